/*
 * Runs the same steps as PayFinishCallback, but posts the 2000 ms delayed refresh on the
 * PayResultHandler that created it, so the refresh runs on that handler's looper.
 */
package com.welsatec.sweetfun.ui.main

import android.util.Log

class PaySuccessCallback(
    val fragment: TabMainMemberFragment,
    private val handler: PayResultHandler
) : TabMainMemberFragment.OrderStatusListener {
    override fun onOrderFinished() {
        // 支付成功刷新会员信息
        fragment.updateMemberStatus()
        // 支付成功后，延迟刷新用户信息
        handler.postDelayed({
            refreshUserInfo(fragment)
        }, 2000) // 延迟2秒
        fragment.payCallback?.invoke()
        fragment.hideLoading()
    }

    private fun refreshUserInfo(fragment: TabMainMemberFragment) {
        Log.d(fragment.logTag, "支付成功后，延迟两个秒后，再次获取用户信息: ")
        fragment.updateMemberStatus()
        fragment.userInfoFragment?.refreshData()
    }
}
