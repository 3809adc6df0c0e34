/*
 * Once an order finishes, refreshes member status at once and again 2000 ms later through the
 * fragment's handler, where the user-info fragment is also refreshed.
 */
package com.welsatec.sweetfun.ui.main

import android.util.Log

class PayFinishCallback (val fragment: TabMainMemberFragment): TabMainMemberFragment.OrderStatusListener {
    override fun onOrderFinished() {
        // 更新状态
        fragment.updateMemberStatus()
        // 支付成功后，延迟刷新用户信息
        fragment.handler.postDelayed({
            refreshUserInfo(fragment)
        }, 2000) // 延迟2秒
        // The pay callback and hideLoading run right away, before the delayed refresh.
        fragment.payCallback?.invoke()
        fragment.hideLoading()
    }

    private fun refreshUserInfo(fragment: TabMainMemberFragment) {
        Log.d(fragment.logTag, "支付成功后，延迟两个秒后，再次获取用户信息: ")
        fragment.updateMemberStatus()

        fragment.userInfoFragment?.refreshData()

    }

}
