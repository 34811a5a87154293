// Stand-in for the cloud push SDK's CommonCallback: how the push service answers a request.
package com.alibaba.sdk.android.push

interface CommonCallback {
    fun onSuccess(response: String)

    fun onFailed(errorCode: String, errorMessage: String)
}
