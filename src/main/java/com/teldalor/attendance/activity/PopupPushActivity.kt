/*
 * Turns a tapped system notice into a launch of the main screen, then closes itself.
 */
package com.teldalor.attendance.activity

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.AndroidPopupActivity

class PopupPushActivity:AndroidPopupActivity() {
    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>) {
        val intent=Intent(this, MainActivity::class.java)
        // The extra map travels as one JSON string under the key extraMap.
        intent.putExtra("extraMap",JSON.toJSONString(extMap))
        intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
}
