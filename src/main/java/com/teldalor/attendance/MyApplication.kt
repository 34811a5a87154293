/*
 * Sets up process-wide services when the app starts: multidex, analytics, a notification channel
 * and cloud push. onCreate runs these steps in that order on the main thread. Push registration is
 * asynchronous and returns before it finishes. The vendor push channels are registered only from
 * its success callback.
 */
package com.teldalor.attendance

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.multidex.MultiDex

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.HuaWeiRegister
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.flutter.app.FlutterApplication

class MyApplication : FlutterApplication() {

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)

        initUMeng()
        initNotificationChannel()
        initCloudChannel(this)
    }

    private fun initUMeng() {
        UMConfigure.setEncryptEnabled(true)
        // Analytics is registered as a phone device under the channel name "Umeng", with no push
        // secret.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
        // Automatic mode collects page views without manual calls from each screen.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    private fun initNotificationChannel() {
        // init channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so older versions skip this block
            // entirely.
            val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notifications must name channel id "1" to get these settings; high importance lets
            // them appear as heads-up alerts.
            val mChannel = NotificationChannel("1", "notification channel", NotificationManager.IMPORTANCE_HIGH)
            mChannel.description = "notification description"
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // No delay, then one vibration of 200 ms.
            mChannel.vibrationPattern = longArrayOf(0, 200)
            // Once a channel exists, code can change only its name and description, so later edits
            // to lights or vibration apply only where the channel has not been created yet.
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * 初始化云推送通道
     *
     * @param applicationContext
     */
    private fun initCloudChannel(applicationContext: Context) {

        // init has to run before getCloudPushService is called.
        PushServiceFactory.init(applicationContext)

        val pushService = PushServiceFactory.getCloudPushService()

        pushService.register(applicationContext, object : CommonCallback {

            override fun onSuccess(response: String) {
                // Init choice channel
                MiPushRegister.register(applicationContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
                HuaWeiRegister.register(applicationContext)
                OppoRegister.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
            }

            // If registration fails, the failure is logged but not retried, and the vendor
            // channels stay unregistered.
            override fun onFailed(errorCode: String, errorMessage: String) {
                Log.e("MyApplication", "push registration failed: $errorCode $errorMessage")
            }
        })
    }

}
