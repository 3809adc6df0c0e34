package com.welsatec.sweetfun

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class DiscountDialogTest {

    @Test
    fun theCouponOfAnUnpaidMembershipOrderOpensTheDiscountDialogAndItsPaymentStaysUnpaid() {
        Host().use { h ->
            h.install("com.eg.android.AlipayGphone")
            val user = h.signIn("13800000004")
            h.server.store.createOrder(mapOf("productId" to "601", "orderTypeId" to "1", "payChannel" to "ALIPAY"), user)
            h.launch().settle(2).step("click:btn_agree").settle(8)

            val dialog = (h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("discount")
            assertTrue(dialog is DiscountDialog)
            assertTrue(h.texts().containsAll(listOf("送8折优惠券", "仅限于当前会员", "当前会员价格：298元", "优惠后价格：238.40元")))
            assertTrue((h.find("expire_time_text") as TextView).text.matches(Regex("当前优惠券将于00:0\\d:\\d\\d后失效")))

            h.step("click:buy_now").step("click:tv_alipay").settle(2)
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
            assertNull((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("discount"))
            val orders = h.server.store.orders(mapOf("orderTypeId" to "1", "orderStatus" to "1"), user)["data"] as List<*>
            assertEquals(2, orders.size)
            assertEquals(0, h.server.store.orders(mapOf("orderTypeId" to "1", "orderStatus" to "4"), user).let { (it["data"] as List<*>).size })
        }
    }

    @Test
    fun aVipIsOfferedNoCoupon() {
        Host().use { h ->
            val user = h.signIn("13800000007")
            h.server.store.createOrder(mapOf("productId" to "601", "orderTypeId" to "1", "payChannel" to "ALIPAY"), user)
            h.server.makeVip(user.id)
            h.launch().settle(2).step("click:btn_agree").settle(8)

            assertNull((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("discount"))
        }
    }
}
