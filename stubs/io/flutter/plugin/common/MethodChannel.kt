// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel: registers its handler
// on the messenger under the channel's name.
package io.flutter.plugin.common

import io.flutter.view.FlutterView

class MethodChannel(private val messenger: FlutterView, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.methodHandlers[name] = handler
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }
}
