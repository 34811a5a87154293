// Stand-in for the Flutter embedding's io.flutter.view.FlutterView as a channel messenger. No
// engine or Dart code runs here: invokeMethod and listen play the Dart side's two acts.
package io.flutter.view

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterView {

    internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

    internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    /** The Dart side invokes [method] on [channel]; the reply comes to [result]. */
    fun invokeMethod(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        methodHandlers.getValue(channel).onMethodCall(MethodCall(method, arguments), result)
    }

    /** The Dart side listens on [channel]; what the host sends comes to [events]. */
    fun listen(channel: String, events: EventChannel.EventSink) {
        streamHandlers.getValue(channel).onListen(null, events)
    }
}
