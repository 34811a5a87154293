// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, which the Flutter tool generates from
// the Dart side's plugin list. That side is not part of this project, so it registers no plugin.
package io.flutter.plugins

import io.flutter.app.FlutterActivity

object GeneratedPluginRegistrant {

    fun registerWith(registry: FlutterActivity) {}
}
