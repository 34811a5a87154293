/*
 * Extends the face liveness screen to return its outcome. After a completed successful check it
 * hands back the best image as base64 and closes. On any of the three timeout statuses it only
 * shows a toast and stays open.
 */
package com.teldalor.attendance.activity

import android.content.Intent
import android.widget.Toast

import com.baidu.idl.face.platform.FaceStatusEnum
import com.baidu.idl.face.platform.ui.FaceLivenessActivity

class FaceLivenessExpActivity : FaceLivenessActivity() {
    override fun onLivenessCompletion(status: FaceStatusEnum, message: String,
                                      base64ImageMap: HashMap<String, String>?) {
        super.onLivenessCompletion(status, message, base64ImageMap)
        // 根据SDK返回的活体检测结果回调，最终的成功结果回调，包含活体检测通过后最优人脸图片
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            val intent = Intent()
            // The map must hold "bestImage0"; MainActivity reads the "base64" extra set here.
            intent.putExtra("base64", base64ImageMap!!.get("bestImage0"))
            // MainActivity.onActivityResult accepts only result code 11.
            setResult(11, intent)
            finish()
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, "采集超时", Toast.LENGTH_SHORT).show()
        }
    }
}
