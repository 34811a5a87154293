// Stand-in for the cloud push SDK's MessageReceiver: turns the push service's broadcast (ACTION,
// with the extras named below) into the callbacks a receiver overrides.
package com.alibaba.sdk.android.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.notification.CPushMessage
import org.json.JSONObject

abstract class MessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val summary = intent.getStringExtra(EXTRA_SUMMARY).orEmpty()
        val extras = intent.getStringExtra(EXTRA_MAP) ?: "{}"
        val messageId = intent.getStringExtra(EXTRA_MESSAGE_ID).orEmpty()
        when (intent.getStringExtra(EXTRA_TYPE)) {
            TYPE_MESSAGE -> onMessage(context, CPushMessage(messageId, title, intent.getStringExtra(EXTRA_CONTENT)))
            TYPE_NOTIFICATION -> onNotification(context, title, summary, jsonToMap(extras))
            TYPE_IN_APP -> onNotificationReceivedInApp(context, title, summary, jsonToMap(extras),
                    intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY).orEmpty(),
                    intent.getStringExtra(EXTRA_OPEN_URL).orEmpty())
            TYPE_REMOVED -> onNotificationRemoved(context, messageId)
            TYPE_OPENED -> onNotificationOpened(context, title, summary, extras)
            TYPE_CLICKED_NO_ACTION -> onNotificationClickedWithNoAction(context, title, summary, extras)
        }
    }

    abstract fun onNotification(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>)

    abstract fun onMessage(context: Context, cPushMessage: CPushMessage)

    abstract fun onNotificationReceivedInApp(context: Context, title: String, summary: String,
            extraMap: MutableMap<String, String>, openType: Int, openActivity: String, openUrl: String)

    abstract fun onNotificationRemoved(context: Context, messageId: String)

    abstract fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String)

    abstract fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String)

    companion object {
        const val ACTION = "com.alibaba.sdk.android.push.RECEIVE"
        const val EXTRA_TYPE = "type"
        const val EXTRA_TITLE = "title"
        const val EXTRA_SUMMARY = "summary"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_MAP = "extraMap"
        const val EXTRA_MESSAGE_ID = "messageId"
        const val EXTRA_OPEN_TYPE = "openType"
        const val EXTRA_OPEN_ACTIVITY = "openActivity"
        const val EXTRA_OPEN_URL = "openUrl"
        const val TYPE_MESSAGE = "message"
        const val TYPE_NOTIFICATION = "notification"
        const val TYPE_IN_APP = "inApp"
        const val TYPE_REMOVED = "removed"
        const val TYPE_OPENED = "opened"
        const val TYPE_CLICKED_NO_ACTION = "clickedWithNoAction"
    }
}

internal fun jsonToMap(json: String): MutableMap<String, String> {
    val obj = JSONObject(json)
    return obj.keys().asSequence().associateWithTo(LinkedHashMap()) { obj.getString(it) }
}
