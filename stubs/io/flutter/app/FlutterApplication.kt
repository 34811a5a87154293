// Stand-in for the Flutter embedding's (v1) io.flutter.app.FlutterApplication: the Application base
// of MyApplication. The Flutter engine is not here; this starts nothing of it.
package io.flutter.app

import android.app.Application

open class FlutterApplication : Application()
