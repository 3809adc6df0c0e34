/*
 * Renders each string emitted by a flow into MemberActivity's discount or coupon views, picking
 * the set by the couponType of WsManager.discount; other types change nothing.
 */
package com.welsatec.sweetfun.ui.pay

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import app.push.WsManager
import java.util.Locale

class CouponCollector (private val activity: MemberActivity): FlowCollector<String> {
    override suspend fun emit(value: String) {
        showDiscount(value)
    }

    private suspend fun showDiscount(adId: String) {
        // A null discount returns before any view is touched, so the emitted value is dropped.
        val coupon = WsManager.discount ?: return
        when (coupon.couponType) {
            1 -> {
                // Multiplies the fraction by ten and trims a trailing .0: 0.85 gives 8.5折, 0.8
                // gives 8折.
                activity.binding.tvDiscount.text =
                    String.format(Locale.ROOT, "%.1f", (WsManager.discount?.discount ?: 0.5f) * 10).removeSuffix(".0") + "折"
                activity.binding.tvDiscountTitle.text = adId
                // An empty string hides the button but keeps its layout space.
                activity.binding.btnDiscount.visibility =
                    if (adId.isEmpty()) View.INVISIBLE else View.VISIBLE
            }

            2 -> {
                activity.binding.tvCouponAmount.text = coupon.couponAmount
                activity.binding.tvCoupon.text = adId
                activity.binding.btnMember.visibility =
                    if (adId.isEmpty()) View.INVISIBLE else View.VISIBLE
            }

            else -> {
                // 其他值不显示
            }
        }

    }
}
