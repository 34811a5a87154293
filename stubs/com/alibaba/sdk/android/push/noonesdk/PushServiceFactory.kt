// Stand-in for the cloud push SDK's PushServiceFactory: gives the one push service of the process.
package com.alibaba.sdk.android.push.noonesdk

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService

object PushServiceFactory {

    private val service = CloudPushService()

    fun init(context: Context) {
        Log.i(CloudPushService.TAG, "push service initialized for ${context.packageName}")
    }

    fun getCloudPushService(): CloudPushService = service
}
