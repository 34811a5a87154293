/*
 * Bridges the Flutter UI to native services. One method channel dispatches calls for WeChat and
 * Alipay payment, WeChat sharing, face capture, push account binding, image size checks, UUIDs and
 * Wi-Fi details, and two event channels carry notification extras and bus messages back to Dart.
 * Most calls reply at once or from their own callback, but wxPay and faceRecognition park their
 * reply in a field until onWXPayEvent or onActivityResult answers it. The event sinks exist only
 * after Dart starts listening on each stream. onCreate wires up the channels, EventBus, the WeChat
 * API and the face SDK, and onDestroy unregisters from EventBus.
 */
package com.teldalor.attendance.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alipay.sdk.app.PayTask
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldalor.attendance.Config
import com.teldalor.attendance.R
import com.teldalor.attendance.event.MessageEvent
import com.teldalor.attendance.event.PayResultEvent
import com.teldalor.attendance.utils.ThumbUtil
import com.teldalor.attendance.utils.WifiUtil

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : FlutterActivity() {

    /**
     * Lets the launch intent's extraMap reach Dart at most once, even if the notice stream is
     * listened to again.
     */
    private var isFirst: Boolean = true

    /**
     * The replies still waiting for WeChat's pay answer and for the face capture. Other calls
     * answer through their own result, so they don't replace these.
     */
    private lateinit var payResult: MethodChannel.Result

    private lateinit var faceResult: MethodChannel.Result

    /**
     * Set when Dart listens on the notice stream; onNewIntent writes to it, so it must be set by
     * then.
     */
    private lateinit var noticeEvents: EventChannel.EventSink

    /**
     * Set when Dart listens on the message stream; onMessageEvent writes every posted MessageEvent
     * to it.
     */
    private lateinit var messageEvents: EventChannel.EventSink

    /**
     * Created in onCreate; wxPay and shareWechat both send through it.
     */
    private lateinit var api: IWXAPI

    /**
     * Makes setFaceConfig run only on the first faceRecognition call of this activity instance.
     */
    private var isInitFace = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        // Branches answer their result right away or from a callback, except wxPay and
        // faceRecognition, which store it for onWXPayEvent and onActivityResult.
        MethodChannel(flutterView, METHOD_CHANNEL).setMethodCallHandler { call, result ->

            when (call.method) {
                "wxPay" -> {
                    val appId = call.argument<String>("appId")
                    val partnerId = call.argument<String>("partnerId")
                    val prepayId = call.argument<String>("prepayId")
                    val nonceStr = call.argument<String>("nonceStr")
                    val timeStamp = call.argument<String>("timeStamp")
                    // Dart sends this under the key "package"; it becomes the request's
                    // packageValue.
                    val packageValue = call.argument<String>("package")
                    val sign = call.argument<String>("sign")
                    // Stored before sending; a second wxPay call before the answer replaces the
                    // stored reply, and the first one is then never answered.
                    payResult = result
                    wxPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign)
                }

                "aliPay" -> {
                    val orderInfo = call.argument<String>("orderInfo")
                    // orderInfo is required; without it the call throws instead of replying.
                    aliPay(orderInfo!!, result)
                }

                "shareWechat" -> {
                    val title = call.argument<String>("title")
                    val description = call.argument<String>("description")
                    val url = call.argument<String>("url")
                    shareWechat(title!!, description!!, url!!)
                    // Answered as soon as the request is handed to WeChat, not when the user
                    // finishes sharing.
                    result.success(null)
                }

                "faceRecognition" -> {
                    if (!isInitFace) {
                        isInitFace = true
                        setFaceConfig()
                    }
                    faceResult = result
                    // onActivityResult matches on the same request code.
                    startActivityForResult(Intent(this, FaceLivenessExpActivity::class.java), FACE_REQUEST_CODE)
                }

                "bindAccount" -> {
                    val userId = call.argument<String>("userId")
                    bindAccount(userId!!, result)
                }

                "unbindAccount" -> unbindAccount(result)

                "isImageSize" -> {
                    val path = call.argument<String>("path")
                    getImageSize(path, result)
                }

                "getUUID" -> {
                    val uuid = UUID.randomUUID().toString()
                    // randomUUID gives a new random version 4 UUID on each call; nothing is
                    // stored.
                    result.success(uuid)
                }

                "getWifi" -> {
                    val ssid = WifiUtil.getSsid(this)
                    val resultMap = HashMap<String, String>()
                    resultMap["mac"] = WifiUtil.getMacAddr(this)
                    // Drops the first and last character, so "\"Office\"" becomes "Office"; a
                    // string shorter than two characters throws.
                    resultMap["ssid"] = ssid.substring(1, ssid.length - 1)
                    result.success(resultMap)
                }

                else -> result.notImplemented()
            }

        }


        EventChannel(flutterView, NOTICE_EVENT_CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(args: Any?, events: EventChannel.EventSink?) {
                // The sink is kept for onNewIntent, and onCancel leaves it in place.
                noticeEvents = events!!
                val extraMap = intent.getStringExtra("extraMap")
                if (extraMap != null && isFirst) {
                    isFirst = false
                    events.success(extraMap)
                }
            }

            override fun onCancel(args: Any?) {

            }

        })


        EventChannel(flutterView, MESSAGE_EVENT_CHANNEL).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(args: Any?, events: EventChannel.EventSink?) {
                messageEvents = events!!
            }

            override fun onCancel(args: Any?) {

            }
        })

        // Registration lets the two @Subscribe methods receive posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        // The app id is registered with WeChat before any pay or share request is sent.
        api.registerApp(APP_ID)

        // 初始化人脸识别SDK
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName)
    }

    private fun getImageSize(path: String?, result: MethodChannel.Result) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and returns no
        // bitmap; for example 400x399 gives false and 400x400 gives true, and a file that cannot
        // be decoded leaves no positive size, so the answer is false.
        BitmapFactory.decodeFile(path, options)
        // 获取图片高度
        val height = options.outHeight
        // 获取图片宽度
        val width = options.outWidth
        // 宽高均不小于400时返回true
        result.success(!(width < 400 || height < 400))
    }

    /**
     * 微信支付
     */
    private fun wxPay(appId: String?, partnerId: String?, prepayId: String?, nonceStr: String?, timeStamp: String?, packageValue: String?, sign: String?) {
        // Each field is copied unchanged from the Dart arguments, including null for a missing
        // key.
        val req = PayReq()

        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = packageValue
        req.sign = sign

        // sendReq only hands the request to WeChat; its boolean is not used, and Dart gets its
        // answer from onWXPayEvent.
        api.sendReq(req)
    }

    /**
     * 支付宝支付
     */
    @SuppressLint("CheckResult")
    private fun aliPay(orderInfo: String, result: MethodChannel.Result) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the reply is
        // switched back to the main thread.
        Flowable.just(orderInfo)
                .observeOn(Schedulers.newThread())
                .map(object : Function<String, Map<String, String>> {
                    override fun apply(orderInfo: String): Map<String, String> {
                        // Turns "&amp;" into "&", so "a=1&amp;b=2" becomes "a=1&b=2".
                        return PayTask(this@MainActivity).payV2(orderInfo.replace("amp;", ""), true)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Map<String, String>> {
                    override fun accept(map: Map<String, String>) {
                        // The whole result map is sent to Dart as one JSON string.
                        result.success(JSON.toJSONString(map))
                    }

                })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Forwards extraMap from intents delivered to the running activity; the launch intent's
        // extras go out in the notice onListen instead.
        val extraMap = intent!!.getStringExtra("extraMap")
        if (extraMap != null) {
            noticeEvents.success(extraMap)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // 人脸识别回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a success from FaceLivenessExpActivity answers; a cancelled capture leaves
        // faceResult waiting.
        if (requestCode == FACE_REQUEST_CODE && resultCode == 11) {
            faceResult.success(data!!.getStringExtra("base64"))
        }
    }

    /**
     * Main-thread delivery matters because Flutter event sinks must be called on the platform
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        messageEvents.success(event.getMessage())
    }

    /**
     * Runs on the main thread, so the stored wxPay reply is answered there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXPayEvent(event: PayResultEvent) {
        // Replies to the waiting wxPay call with the code carried by the posted event.
        payResult.success(event.getCode())
    }

    private fun shareWechat(title: String, description: String, url: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        val thumb = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        // The launcher icon is scaled to 150x150 to serve as the share thumbnail.
        val thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true)
        thumb.recycle()
        msg.thumbData = ThumbUtil.bmpToByteArray(thumbBmp, true)
        val req = SendMessageToWX.Req()
        // The timestamp suffix gives each share request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        // WXSceneSession sends the link into a chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    /**
     * 绑定账号
     */
    private fun bindAccount(userId: String, result: MethodChannel.Result) {

        PushServiceFactory.getCloudPushService().bindAccount(userId, object : CommonCallback {

            override fun onSuccess(response: String) {
                // Replies go through the UI thread because the push SDK callback may arrive on
                // another thread; unbindAccount does the same.
                runOnUiThread { result.success(response) }
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                runOnUiThread { result.error(errorCode, errorMessage, null) }
            }
        })
    }

    /**
     * 解绑账号
     */
    private fun unbindAccount(result: MethodChannel.Result) {
        PushServiceFactory.getCloudPushService().unbindAccount(object : CommonCallback {
            override fun onSuccess(response: String) {
                runOnUiThread { result.success(response) }
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                runOnUiThread { result.error(errorCode, errorMessage, null) }
            }
        })
    }

    /**
     * 设置人脸识别配置信息
     */
    private fun setFaceConfig() {
        // 获取SDK参数配置
        val config = FaceSDKManager.getInstance().faceConfig
        // SDK初始化已经设置完默认参数（推荐参数），您也根据实际需求进行数值调整
        // 模糊度范围 (0-1) 推荐小于0.7
        config.blurnessValue = 0.5f
        // 光照 推荐大于40
        config.brightnessValue = 40f
        // 裁剪人脸大小
        config.cropFaceValue = 400
        // 人脸yaw,pitch,row 角度，范围（-45，45），推荐-15-15
        config.headPitchValue = 10
        config.headRollValue = 10
        config.headYawValue = 10
        // 最小检测人脸（在图片人脸能够被检测到最小值）80-200
        config.minFaceSize = 200
        // 非人脸阈值
        config.notFaceValue = 0.6f
        // 人脸遮挡范围 （0-1） 推荐小于0.5
        config.occlusionValue = 0.5f
        // 是否进行质量检测
        config.isCheckFaceQuality = true
        // 配置需要的活体动作
        config.livenessTypeList = listOf(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadLeftOrRight)
        // 设置动作是否随机
        config.isLivenessRandom = false

        // 人脸检测的线程数,范围1-4,默认为1
        config.faceDecodeNumberOfThreads = 2
        // The edited config is written back for the SDK to use; initialize already ran in
        // onCreate, before any faceRecognition call can reach here.
        FaceSDKManager.getInstance().faceConfig = config
    }

    companion object {

        /**
         * These three channel names must match the names used on the Dart side.
         */
        private const val METHOD_CHANNEL = "com.teldalor.attendance.method/plugin"

        private const val MESSAGE_EVENT_CHANNEL = "com.teldalor.attendance.message.event/plugin"

        private const val NOTICE_EVENT_CHANNEL = "com.teldalor.attendance.notice.event/plugin"

        private const val APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * Shared by startActivityForResult and onActivityResult to recognize the face capture.
         */
        private const val FACE_REQUEST_CODE = 0

    }
}
