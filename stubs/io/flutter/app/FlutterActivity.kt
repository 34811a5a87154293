// Stand-in for the Flutter embedding's (v1) io.flutter.app.FlutterActivity: an Activity whose
// flutterView, the messenger the channels are built on, exists once its onCreate has run.
package io.flutter.app

import android.app.Activity
import android.os.Bundle
import io.flutter.view.FlutterView

open class FlutterActivity : Activity() {

    lateinit var flutterView: FlutterView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flutterView = FlutterView()
    }
}
