/*
 * Relays push callbacks: a created notification's extra map (as JSON text) and a pushed message's
 * content are both posted on the default EventBus as MessageEvent, and a notification tapped with
 * no set action opens the main screen. The other callbacks do nothing.
 */
package com.teldalor.attendance.receiver

import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.teldalor.attendance.activity.MainActivity
import com.teldalor.attendance.event.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * @Description: 推送消息广播
 */
class MyMessageReceiver : MessageReceiver() {
    /**
     * onNotification:创建通知的回调函数；
     * title:通知的标题；
     * summary:通知的内容；
     * extraMap:创建通知时,附加的额外信息.
     */
    override fun onNotification(context: Context, title: String, summary: String, extraMap: MutableMap<String, String>) {
        // Both this and onMessage post the same event type, so subscribers get JSON text from here
        // and raw content from there, with nothing in the event marking which.
        EventBus.getDefault().post(MessageEvent(JSON.toJSONString(extraMap)))
    }
    /**
     * 推送的消息的接收处理.
     */
    override fun onMessage(context: Context, cPushMessage: CPushMessage) {
        EventBus.getDefault().post(MessageEvent(cPushMessage.content))
    }

    /**
     * 在app内接收消息
     */
    override fun onNotificationReceivedInApp(context: Context,
            title: String,
            summary: String,
            extraMap: MutableMap<String, String>,
        openType: Int,
            openActivity: String,
            openUrl: String
    ) {

    }

    /**
     * 通知被删除的回调函数
     */
    override fun onNotificationRemoved(context: Context, messageId: String) {

    }

    /**
     * 通知被打开之
     * 后的回调函数
     */
    override fun onNotificationOpened(context: Context, title: String, summary: String, extraMap: String) {

    }

    /**
     * 点击时无跳转的回调函数 这里处理为跳转至主界面
     */
    override fun onNotificationClickedWithNoAction(context: Context, title: String, summary: String, extraMap: String) {
        // Here extraMap already arrives as a string, so it is passed on unchanged rather than
        // serialized as in PopupPushActivity.
        val intent = Intent(context,MainActivity::class.java)
        intent.putExtra("extraMap",extraMap)
        // A new task is needed because the start comes from a receiver context, not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
