/*
 * Robolectric tests that drive the app through AppHost: every test builds at least one host, which
 * launches MainActivity. It then plays a Dart call, a push broadcast, a WeChat answer or a face
 * completion, and checks the replies, events, logs, toasts or SDK state that follow. wxPay and
 * faceRecognition are answered only when WeChat or the face screen completes, so those tests read
 * host.replies after host.wechat or host.face rather than the return of call. The push service and
 * the face SDK manager are single objects per process, and tests set or read their state directly.
 */
package com.teldalor.attendance

import android.app.NotificationManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.baidu.idl.face.platform.FaceConfig
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.FaceStatusEnum
import com.teldalor.attendance.activity.MainActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.commonsdk.UMConfigure
import java.lang.reflect.Proxy
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JobsTest {

    /** Puts a recorder in place of the WeChat API that MainActivity sends its requests through. */
    private fun weChatRequests(host: AppHost): List<BaseReq> {
        val sent = ArrayList<BaseReq>()
        // Every call on the proxy is recorded as a request, with its first argument taken as the
        // BaseReq. The true from sent.add is what the proxied call returns.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, _, args -> sent.add(args[0] as BaseReq) }
        // This must run after AppHost has set up MainActivity. It overwrites whatever the private
        // api field holds at that point, so only requests sent afterwards are recorded.
        MainActivity::class.java.getDeclaredField("api").apply { isAccessible = true }.set(host.main.get(), api)
        return sent
    }

    @Test
    fun appStartSetsUpAnalyticsChannelAndPushThenVendorChannels() {
        // This is checked before any AppHost is built, so the initialisation has to come from
        // application start, not from MainActivity.
        assertTrue(UMConfigure.getInitStatus())
        val channel = AppHost().app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("1")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertTrue(channel.shouldShowLights())
        assertEquals(Color.RED, channel.lightColor)
        // The vibration pattern means no delay, then 200 ms of vibration.
        assertArrayEquals(longArrayOf(0, 200), channel.vibrationPattern)
        // Each push log message is cut to its first word, which fixes the order: init ("push
        // service initialized"), then register ("registered ..."), then the Mi, Huawei and Oppo
        // channels.
        assertEquals(listOf("push", "registered", "Mi", "Huawei", "Oppo"),
                ShadowLog.getLogsForTag(CloudPushService.TAG).map { it.msg.substringBefore(' ') })
    }

    @Test
    fun wxPaySendsPayReqAndTheWeChatAnswerRepliesItsCode() {
        val host = AppHost()
        val sent = weChatRequests(host)
        host.call("wxPay", mapOf("appId" to "wx1", "partnerId" to "p1", "prepayId" to "pp1", "nonceStr" to "n1",
                "timeStamp" to "170", "package" to "Sign=WXPay", "sign" to "s1"))
        val req = sent.single() as PayReq
        assertEquals(listOf("wx1", "p1", "pp1", "n1", "170", "Sign=WXPay", "s1"),
                listOf(req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign))
        // Sending the PayReq does not answer the call; the reply waits for WeChat's answer.
        assertTrue(host.replies.isEmpty())
        assertTrue(host.wechat(-2).isFinishing)
        // The reply is the PayResp errCode unchanged, here -2.
        assertEquals(listOf<Any?>(-2), host.replies)
    }

    @Test
    fun weChatAnswerOtherThanPayPostsNothingButFinishes() {
        val host = AppHost()
        host.call("wxPay", mapOf("appId" to "wx1"))
        // An answer whose command type is not pay still finishes the screen, but it leaves the
        // wxPay call unanswered.
        assertTrue(host.wechat(0, type = ConstantsAPI.COMMAND_SENDAUTH).isFinishing)
        assertTrue(host.replies.isEmpty())
    }

    @Test
    fun aliPayRepliesTheResultMapAsJson() {
        val reply = AppHost().call("aliPay", mapOf("orderInfo" to "a=1&amp;b=2")) as String
        // call settles only after the Alipay thread ends, so the reply is already there. Only the
        // presence of resultStatus is checked, not its value.
        assertTrue(JSON.parseObject(reply).containsKey("resultStatus"))
    }

    @Test
    fun shareWechatSendsAWebPageWithAThumbnailToAChat() {
        val host = AppHost()
        val sent = weChatRequests(host)
        host.call("shareWechat", mapOf("title" to "t", "description" to "d", "url" to "https://a.example/x"))
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(listOf("t", "d", "https://a.example/x"),
                listOf(req.message.title, req.message.description, (req.message.mediaObject as WXWebpageObject).webpageUrl))
        val thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.size)
        // The thumbnail bytes decode back to a 150 by 150 bitmap.
        assertEquals(listOf(150, 150), listOf(thumb.width, thumb.height))
    }

    @Test
    fun faceRecognitionAppliesSettingsOncePerActivityAndStartsTheLivenessScreen() {
        val manager = FaceSDKManager.getInstance()
        manager.faceConfig = FaceConfig()
        val host = AppHost()
        host.call("faceRecognition")
        assertEquals(0.5f, manager.faceConfig.blurnessValue)
        assertFalse(manager.faceConfig.isLivenessRandom)
        // settle saw the liveness screen being started and built it.
        assertTrue(host.face != null)
        manager.faceConfig.blurnessValue = 0.9f
        host.call("faceRecognition")
        // A second call on the same MainActivity does not apply the settings again, so the changed
        // 0.9 survives.
        assertEquals(0.9f, manager.faceConfig.blurnessValue)
        AppHost().call("faceRecognition")
        // A new host means a new MainActivity, which applies its settings again.
        assertEquals(0.5f, manager.faceConfig.blurnessValue)
    }

    @Test
    fun faceCaptureRepliesTheImageOnlyOnOkAndToastsOnTimeout() {
        val host = AppHost()
        host.call("faceRecognition")
        host.face(FaceStatusEnum.Error_DetectTimeout)
        assertEquals("采集超时", ShadowToast.getTextOfLatestToast())
        // A timeout toasts, leaves the screen open and sends no reply.
        assertFalse(host.face!!.get().isFinishing)
        assertTrue(host.replies.isEmpty())
        host.face(FaceStatusEnum.OK, "abc")
        // The reply is the image string, which AppHost.face passed under bestImage0.
        assertEquals(listOf<Any?>("abc"), host.replies)
    }

    @Test
    fun payAndFaceRepliesGoToTheirOwnCallsWhenOtherCallsComeBetween() {
        val host = AppHost()
        host.call("wxPay", mapOf("appId" to "wx1"))
        host.call("faceRecognition")
        host.call("getUUID")
        host.face(FaceStatusEnum.OK, "abc")
        host.wechat(0)
        // getUUID is answered at once, faceRecognition when the face screen completes, and wxPay
        // when WeChat answers. Each reply lands on its own call despite the calls in between.
        assertEquals(listOf("getUUID", "faceRecognition", "wxPay"), host.repliedTo)
    }

    @Test
    fun bindAndUnbindAccount() {
        val host = AppHost()
        val push = PushServiceFactory.getCloudPushService()
        host.call("bindAccount", mapOf("userId" to "u1"))
        assertEquals("u1", push.account)
        host.call("unbindAccount")
        assertNull(push.account)
    }

    @Test
    fun isImageSizeNeedsBothSidesAtLeast400() {
        val host = AppHost()
        assertEquals(true, host.call("isImageSize", mapOf("path" to "src/test/images/400x500.png")))
        assertEquals(false, host.call("isImageSize", mapOf("path" to "src/test/images/399x800.png")))
        // 400x500 passes; 399x800 fails because one side is under 400; a file that is not an image
        // gives false. Paths are relative to the working directory.
        assertEquals(false, host.call("isImageSize", mapOf("path" to "pom.xml")))
    }

    @Test
    fun getUUIDRepliesANewUUID() {
        val host = AppHost()
        val first = host.call("getUUID") as String
        // Parsing and printing the reply again gives the same text, so it is a UUID in canonical
        // form.
        assertEquals(first, UUID.fromString(first).toString())
        assertFalse(first == host.call("getUUID"))
    }

    @Test
    fun getWifiRepliesTheAccessPointAndTheSsidWithoutQuotes() {
        val host = AppHost()
        host.wifi("office", "11:22:33:44:55:66")
        // mac is the BSSID that was set, not the device's own address.
        assertEquals(mapOf("ssid" to "office", "mac" to "11:22:33:44:55:66"), host.call("getWifi"))
    }

    @Test
    fun unknownCallIsNotImplemented() {
        // AppHost records a notImplemented answer as NOT_IMPLEMENTED.
        assertEquals(AppHost.NOT_IMPLEMENTED, AppHost().call("noSuchCall"))
    }

    @Test
    fun launchExtraIsSentOnTheFirstListenOnlyAndLaterOnesThroughNewIntents() {
        val host = AppHost("{\"id\":\"1\"}")
        // The launch extra was sent when the constructor first listened on the notice channel.
        assertEquals(listOf<Any?>("{\"id\":\"1\"}"), host.notices)
        host.listen("again", AppHost.NOTICE_CHANNEL, host.notices)
        // Listening again does not resend the launch extra.
        assertEquals(1, host.notices.size)
        host.main.newIntent(Intent().putExtra("extraMap", "{\"id\":\"2\"}"))
        // A new intent's extraMap goes out on the notice channel after the launch extra.
        assertEquals(listOf<Any?>("{\"id\":\"1\"}", "{\"id\":\"2\"}"), host.notices)
    }

    @Test
    fun pushMessageAndNotificationExtrasReachTheMessageChannel() {
        val host = AppHost()
        host.push(MessageReceiver.TYPE_MESSAGE, MessageReceiver.EXTRA_CONTENT to "hello")
        host.push(MessageReceiver.TYPE_NOTIFICATION, MessageReceiver.EXTRA_MAP to "{\"a\":\"1\",\"b\":\"2\"}")
        assertEquals("hello", host.messages[0])
        // Message content arrives as plain text. Notification extras arrive as a JSON string, in
        // the order the pushes were sent.
        assertEquals(mapOf("a" to "1", "b" to "2"), JSON.parseObject(host.messages[1] as String))
    }

    @Test
    fun openedNoticeAndClickedNotificationStartMainActivityWithTheirExtras() {
        val host = AppHost()
        host.pushOpen("{\"id\":\"9\"}")
        host.push(MessageReceiver.TYPE_CLICKED_NO_ACTION, MessageReceiver.EXTRA_MAP to "{\"id\":\"8\"}")
        assertEquals(mapOf("id" to "9"), JSON.parseObject(host.notices[0] as String))
        // The opened notice's extras are decoded into a map and encoded again, so they are
        // compared after parsing. The clicked notification's extras string arrives unchanged.
        assertEquals(listOf<Any?>("{\"id\":\"8\"}"), host.notices.drop(1))
    }
}
