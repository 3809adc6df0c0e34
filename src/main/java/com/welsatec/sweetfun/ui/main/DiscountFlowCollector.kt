/*
 * Collects strings from a flow and, when the discount held by WsManager has coupon type 1 or 2,
 * toggles the member fragment's refresh state, resets its pay type and hides its pending-order
 * view; otherwise each value is only logged.
 */
package com.welsatec.sweetfun.ui.main

import android.util.Log
import android.view.View
import app.push.WsManager
import kotlinx.coroutines.flow.FlowCollector

class DiscountFlowCollector(private val fragment: TabMainMemberFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collectDiscount(value)
    }

    suspend fun collectDiscount(it: String) {
        Log.d(fragment.logTag, "WsHelper discountFlow: " + it)
        val discountBean = WsManager.discount
        discountBean?.let { bean ->
            val couponType = bean.couponType
            if (couponType == 1 || couponType == 2) {
                // An empty value sets isRefreshing; a later non-empty value resets once and clears
                // it, so of two non-empty values in a row only the first acts.
                if (it.isEmpty()) {
                    Log.d(fragment.logTag, "重置刷新状态: ")
                    fragment.isRefreshing = true
                    fragment.resetPayType()
                    fragment.binding.pendingOrderView.visibility = View.GONE
                } else if (fragment.isRefreshing) {
                    // 刷新待支付状态
                    Log.d(fragment.logTag, "刷新待支付订单: ")
                    fragment.resetPayType()
                    fragment.isRefreshing = false
                    fragment.binding.pendingOrderView.visibility = View.GONE
                }
            }
        }
    }
}
