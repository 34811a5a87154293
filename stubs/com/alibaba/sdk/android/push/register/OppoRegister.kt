// Stand-in for the cloud push SDK's Oppo channel. Oppo's push service is not here: this only
// logs the registration.
package com.alibaba.sdk.android.push.register

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService

object OppoRegister {

    fun register(context: Context, appKey: String, appSecret: String) {
        Log.i(CloudPushService.TAG, "Oppo channel registered, app $appKey")
    }
}
