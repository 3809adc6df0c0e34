package com.welsatec.sweetfun.wxapi

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * The activity WeChat calls back after a payment request (PayReq). The result code goes to the
 * screens that started a payment through the "com.welsatec.sweetfun.wechat.pay" broadcast
 * (errCode: 0 paid, -1 error, -2 cancelled); each checks FzApp.paySource to act only on its own.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("com.welsatec.sweetfun.wechat.pay").putExtra("errCode", resp.errCode))
        }
        finish()
    }
}
