// Stand-in for the cloud push SDK's Huawei channel. Huawei's push service is not here: this only
// logs the registration.
package com.alibaba.sdk.android.push.register

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService

object HuaWeiRegister {

    fun register(context: Context) {
        Log.i(CloudPushService.TAG, "Huawei channel registered")
    }
}
