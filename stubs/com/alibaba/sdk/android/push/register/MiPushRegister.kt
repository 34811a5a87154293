// Stand-in for the cloud push SDK's Xiaomi channel. Xiaomi's push service is not here: this only
// logs the registration.
package com.alibaba.sdk.android.push.register

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService

object MiPushRegister {

    fun register(context: Context, appId: String, appKey: String) {
        Log.i(CloudPushService.TAG, "Mi channel registered, app $appId")
    }
}
