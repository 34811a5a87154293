// Stand-in for the cloud push SDK's CPushMessage: a push message, its content the message text.
package com.alibaba.sdk.android.push.notification

class CPushMessage(val messageId: String?, val title: String?, val content: String?)
