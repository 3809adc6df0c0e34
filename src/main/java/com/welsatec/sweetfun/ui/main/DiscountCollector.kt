/*
 * Collects strings from a flow and, using the discount held in WsManager, fills MainActivity's
 * discount-rate or coupon views; the tip row is shown only for a non-empty string and stays
 * INVISIBLE, keeping its space, otherwise.
 */
package com.welsatec.sweetfun.ui.main

import android.util.Log
import android.view.View
import app.push.WsManager
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

// 主页接收分享流并刷新折扣按钮
class DiscountCollector(private val activity: MainActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Log.d("WsHelper", "主页接收分享流，如果为true则关闭，false则展示: " + (value.length == 0))
        val bean = WsManager.discount ?: return
        when (bean.couponType) {
            1 -> {
                // Scales the fraction to a tenths-based rate and trims a whole ".0", so 0.85 gives
                // "8.5" and 0.8 gives "8".
                val rate = String.format(Locale.ROOT, "%.1f", (WsManager.discount?.discount ?: 0.5f) * 10).removeSuffix(".0")
                activity.binding.tvDiscountRate.text = rate + "折"
                activity.binding.tvDiscountTip.text = value
                activity.binding.layoutDiscountTip.visibility = if (value.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
            2 -> {
                activity.binding.tvCouponAmount.setText(bean.couponAmount)
                activity.binding.tvCouponTip.text = value
                activity.binding.layoutCouponTip.visibility = if (value.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
