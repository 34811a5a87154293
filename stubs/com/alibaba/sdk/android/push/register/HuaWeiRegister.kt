// Stand-in for the cloud push SDK's Huawei channel. Huawei's push service is not here: this only
// records and logs the registration.
package com.alibaba.sdk.android.push.register

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService

object HuaWeiRegister {

    var registered = false
        private set

    fun register(context: Context) {
        registered = true
        Log.i(CloudPushService.TAG, "Huawei channel registered")
    }
}
