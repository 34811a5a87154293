// Stand-in for the face liveness SDK's capture screen. There is no camera or detector here, and
// without a licence the screen starts no detection; a completion comes only from onLivenessCompletion.
package com.baidu.idl.face.platform.ui

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.FaceStatusEnum

open class FaceLivenessActivity : Activity() {

    protected var mIsCompletion = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!FaceSDKManager.getInstance().isLicensed) {
            Log.w(FaceSDKManager.TAG, "no licence: liveness detection not started")
        }
    }

    open fun onLivenessCompletion(status: FaceStatusEnum, message: String, base64ImageMap: HashMap<String, String>?) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true
        }
        Log.i(FaceSDKManager.TAG, "liveness completed: $status $message")
    }
}
