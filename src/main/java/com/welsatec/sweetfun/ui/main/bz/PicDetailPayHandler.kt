/*
 * Turns a payment SDK result message into user feedback. A success status clears the unpaid
 * marker, shows a toast, tracks success and queries the order status with a
 * PicDetailPayOrderListener that then refreshes the screen. A 6001 status also reports the pay
 * status, and every other status shows a failure toast and tracks failure.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import app.tracking.MobEventTracker

@SuppressLint("HandlerLeak")
internal class PicDetailPayHandler(private val activity: PicDetailActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Messages with any other what code are ignored.
        if (msg.what == activity.alipaySdkCode) {
            // msg.obj is expected to hold the result as a map of string keys and values.
            val result = AlipayResult(
                msg.obj as Map<String, String>
            )
            val resultInfo = result.result
            val resultStatus = result.resultStatus
            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus == "9000") {
                Log.d(activity.TAG, "支付宝支付成功: ")
                FzPref.unpaidType = ""
                activity.toast("支付成功")
                MobEventTracker.trackPaySucc(activity)
                val orderStatusListener: BaseActivity.OrderStatusListener =
                    PicDetailPayOrderListener(activity, this@PicDetailPayHandler)
                activity.getOrderStatus(orderStatusListener)
            } else if (resultStatus == "6001") {
                activity.reportPayStatus()
                activity.toast("支付失败")
                MobEventTracker.trackPayFail(activity)
            } else {
                activity.toast("支付失败")
                MobEventTracker.trackPayFail(activity)
            }
        }
    }

}
