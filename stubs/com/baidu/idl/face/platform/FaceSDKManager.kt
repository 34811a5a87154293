// Stand-in for the face liveness SDK's FaceSDKManager. The SDK's licence server and detector are not
// here, so initialize never grants a licence: it records the attempt and logs the refusal.
package com.baidu.idl.face.platform

import android.content.Context
import android.util.Log

class FaceSDKManager private constructor() {

    var faceConfig = FaceConfig()

    val isLicensed = false

    fun initialize(context: Context, licenseId: String, licenseFileName: String) {
        Log.w(TAG, "licence $licenseId ($licenseFileName) not granted: no detection will start")
    }

    companion object {
        const val TAG = "FaceStandIn"

        private val instance = FaceSDKManager()

        fun getInstance(): FaceSDKManager = instance
    }
}
