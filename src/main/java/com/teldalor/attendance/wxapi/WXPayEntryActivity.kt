/*
 * Receives WeChat callback intents, hands them to the SDK for parsing, and for a payment response
 * posts its error code as a PayResultEvent on the default EventBus before closing. The API object
 * is made in onCreate and reused for later intents.
 */
package com.teldalor.attendance.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldalor.attendance.event.PayResultEvent
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, APP_ID)
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the one just handled.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if(resp.type == ConstantsAPI.COMMAND_PAY_BY_WX){
            EventBus.getDefault().post(PayResultEvent(resp.errCode))
        }
        // Finishes after any response, whether it is a payment or not.
        finish();
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"

    }
}
