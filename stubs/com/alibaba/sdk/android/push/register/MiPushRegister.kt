// Stand-in for the cloud push SDK's Xiaomi channel. Xiaomi's push service is not here: this only
// records and logs the registration.
package com.alibaba.sdk.android.push.register

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService

object MiPushRegister {

    var appId: String? = null
        private set

    fun register(context: Context, appId: String, appKey: String) {
        this.appId = appId
        Log.i(CloudPushService.TAG, "Mi channel registered, app $appId")
    }
}
