package com.teldalor.attendance

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import com.alibaba.sdk.android.push.MessageReceiver
import com.baidu.idl.face.platform.FaceStatusEnum
import com.teldalor.attendance.activity.FaceLivenessExpActivity
import com.teldalor.attendance.activity.MainActivity
import com.teldalor.attendance.activity.PopupPushActivity
import com.teldalor.attendance.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Starts MainActivity as Android does (Robolectric has already created MyApplication from the
 * manifest) and plays the hosts that are not here: the Dart side of the channels, the push
 * service, the WeChat app and the face SDK's capture. Used by the tests and by StartApp.
 */
class AppHost(launchExtra: String? = null, private val out: (String) -> Unit = {}) {

    val app = RuntimeEnvironment.getApplication()

    val replies = ArrayList<Any?>()

    /** The method each reply in [replies] went to. */
    val repliedTo = ArrayList<String>()

    val notices = ArrayList<Any?>()

    val messages = ArrayList<Any?>()

    val main: ActivityController<MainActivity>

    var face: ActivityController<FaceLivenessExpActivity>? = null

    private var faceRequest: Intent? = null

    init {
        val intent = Intent(app, MainActivity::class.java)
        if (launchExtra != null) intent.putExtra("extraMap", launchExtra)
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        listen("notice", NOTICE_CHANNEL, notices)
        listen("message", MESSAGE_CHANNEL, messages)
    }

    fun listen(name: String, channel: String, into: MutableList<Any?>) {
        main.get().flutterView.listen(channel, object : EventChannel.EventSink {
            override fun success(event: Any?) {
                into.add(event)
                out("$name event: $event")
            }
        })
    }

    /** The Dart side invokes [method]; returns the reply that came before the work settled, if any. */
    fun call(method: String, args: Map<String, Any?>? = null): Any? {
        val before = replies.size
        main.get().flutterView.invokeMethod(METHOD_CHANNEL, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) = reply(method, result)

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = reply(method, "error $errorCode")

            override fun notImplemented() = reply(method, NOT_IMPLEMENTED)
        })
        settle()
        return if (replies.size > before) replies.last() else null
    }

    private fun reply(method: String, value: Any?) {
        replies.add(value)
        repliedTo.add(method)
        out("reply to $method: $value")
    }

    fun wifi(ssid: String, bssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setBSSID(bssid)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /** The push service broadcasts [type] (MessageReceiver.TYPE_*) with these extras. */
    fun push(type: String, vararg extras: Pair<String, String>) {
        val intent = Intent(MessageReceiver.ACTION).setPackage(app.packageName)
        intent.putExtra(MessageReceiver.EXTRA_TYPE, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        app.sendBroadcast(intent)
        settle()
    }

    /** The push service opens a system notice with these extras. */
    fun pushOpen(extraMap: String) {
        Robolectric.buildActivity(PopupPushActivity::class.java,
                Intent(app, PopupPushActivity::class.java).putExtra(MessageReceiver.EXTRA_MAP, extraMap)).setup()
        settle()
    }

    /** WeChat answers a pay request to WXPayEntryActivity, as its app sends it. */
    fun wechat(errCode: Int, type: Int = ConstantsAPI.COMMAND_PAY_BY_WX): WXPayEntryActivity {
        val answer = Bundle()
        PayResp().apply { this.errCode = errCode }.toBundle(answer)
        answer.putInt("_wxapi_command_type", type)
        val content = "weixin://sendresp"
        val intent = Intent(app, WXPayEntryActivity::class.java).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", WECHAT_SDK_VERSION)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(content, WECHAT_SDK_VERSION, "com.tencent.mm"))
        val screen = Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get()
        settle()
        return screen
    }

    /** The face SDK completes the open liveness screen; its result goes back to MainActivity. */
    fun face(status: FaceStatusEnum, image: String? = null) {
        val screen = face!!.get()
        screen.onLivenessCompletion(status, status.name, image?.let { hashMapOf("bestImage0" to it) })
        if (screen.isFinishing) {
            shadowOf(main.get()).receiveResult(faceRequest, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        }
        settle()
    }

    /**
     * Runs what waits on the main thread until the Alipay thread is done, then hands the activities
     * that were started to Android's part: MainActivity (single task) gets a new intent, the
     * liveness screen is opened.
     */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        do {
            looper.idle()
            Thread.sleep(5)
        } while (Thread.getAllStackTraces().keys.any { it.isAlive && it.name.startsWith("RxNewThreadScheduler") })
        looper.idle()
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: break
            when (started.component?.className) {
                MainActivity::class.java.name -> main.newIntent(started)
                FaceLivenessExpActivity::class.java.name -> {
                    faceRequest = started
                    face = Robolectric.buildActivity(FaceLivenessExpActivity::class.java, started).setup()
                }
            }
            looper.idle()
        }
    }

    companion object {
        const val METHOD_CHANNEL = "com.teldalor.attendance.method/plugin"
        const val MESSAGE_CHANNEL = "com.teldalor.attendance.message.event/plugin"
        const val NOTICE_CHANNEL = "com.teldalor.attendance.notice.event/plugin"
        const val NOT_IMPLEMENTED = "notImplemented"
        private const val WECHAT_SDK_VERSION = 0x27000D00
    }
}
