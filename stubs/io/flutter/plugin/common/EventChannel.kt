// Stand-in for the Flutter embedding's io.flutter.plugin.common.EventChannel: registers its stream
// handler on the messenger under the channel's name.
package io.flutter.plugin.common

import io.flutter.view.FlutterView

class EventChannel(private val messenger: FlutterView, private val name: String) {

    fun setStreamHandler(handler: StreamHandler) {
        messenger.streamHandlers[name] = handler
    }

    interface StreamHandler {
        fun onListen(args: Any?, events: EventSink?)

        fun onCancel(args: Any?)
    }

    interface EventSink {
        fun success(event: Any?)
    }
}
