// Stand-in for the cloud push SDK's AndroidPopupActivity: opened by the push service for a system
// notice, it reads the notice's title, summary and extras (MessageReceiver's extra names) from its
// intent and hands them to onSysNoticeOpened.
package com.alibaba.sdk.android.push

import android.app.Activity
import android.os.Bundle

abstract class AndroidPopupActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSysNoticeOpened(intent.getStringExtra(MessageReceiver.EXTRA_TITLE).orEmpty(),
                intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY).orEmpty(),
                jsonToMap(intent.getStringExtra(MessageReceiver.EXTRA_MAP) ?: "{}"))
    }

    abstract fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>)
}
