/*
 * Handles Alipay result messages whose what equals the fragment's alipayFlag by parsing them into
 * an AlipayResult and branching on resultStatus. Success clears the stored unpaid type, shows a
 * tip, tracks the event and has the fragment check order status with a PaySuccessCallback bound to
 * this handler; any other status shows an error and tracks failure.
 */
package com.welsatec.sweetfun.ui.main

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.AlipayResult
import app.tracking.MobEventTracker

@SuppressLint("HandlerLeak")
class PayResultHandler(val fragment: TabMainMemberFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        if (msg.what == fragment.alipayFlag) {
            // Unchecked cast: obj must be a String-to-String map, or this throws
            // ClassCastException.
            val resultObj = msg.obj as Map<String, String>
            val payResult = AlipayResult(resultObj)
            val resultInfo = payResult.result
            val resultStatus = payResult.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus == "9000") {
                Log.d(fragment.logTag, "支付宝支付成功: ")
                FzPref.unpaidType = ""
                if (fragment.payType == 1) {
                    fragment.resetPayType()
                }
                fragment.showTip("支付成功", 1)
                MobEventTracker.trackPaySucc(fragment.mContext)
                // 刷新会员状态布局
                fragment.checkOrderStatus(PaySuccessCallback(fragment, this))
            } else {

                // Status 6001 cancels the pay progress and keeps payType; any other failure resets
                // payType only when it is 1.
                if (resultStatus == "6001") {
                    fragment.cancelPayProgress()
                    fragment.showError("支付失败")
                    MobEventTracker.trackPayFail(fragment.mContext)
                } else {
                    if (fragment.payType == 1) {
                        fragment.resetPayType()
                    }
                    fragment.showError("支付失败")
                    MobEventTracker.trackPayFail(fragment.mContext)
                }
            }
        }
    }
}
