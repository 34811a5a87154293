// Stand-in for the cloud push SDK's push service. The push server is not here: the service keeps
// what the server would keep for this device (its id and bound account), logs each request and
// answers it through the callback.
package com.alibaba.sdk.android.push

import android.content.Context
import android.util.Log
import java.util.UUID

class CloudPushService internal constructor() {

    private var deviceId: String? = null

    var account: String? = null
        private set

    fun register(context: Context, callback: CommonCallback) {
        val id = deviceId ?: UUID.randomUUID().toString().replace("-", "")
        deviceId = id
        Log.i(TAG, "registered ${context.packageName}, device $id")
        callback.onSuccess(id)
    }

    fun bindAccount(account: String, callback: CommonCallback) {
        this.account = account
        Log.i(TAG, "bound account $account to device $deviceId")
        callback.onSuccess(account)
    }

    fun unbindAccount(callback: CommonCallback) {
        Log.i(TAG, "unbound account $account from device $deviceId")
        account = null
        callback.onSuccess("")
    }

    companion object {
        const val TAG = "PushStandIn"
    }
}
