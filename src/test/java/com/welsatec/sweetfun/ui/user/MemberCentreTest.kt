package com.welsatec.sweetfun.ui.user

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.sweetfun.ui.dialog.VipTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

@RunWith(RobolectricTestRunner::class)
class MemberCentreTest {

    @Test
    fun theMemberCentreListsProductsOrdersRecommendedAppsAndActivities() {
        Host().use { h ->
            val user = h.signIn("13800000005")
            val order = h.server.store.createOrder(mapOf("productId" to "701", "orderTypeId" to "2", "payChannel" to "ALIPAY"), user)
            h.server.payOrder(((order["data"] as Map<*, *>)["orderId"]) as String)
            h.launch(MemberCenterActivity::class.java.name).settle(2)
            assertTrue(h.texts().containsAll(listOf("138****0005", "非会员价15", "会员价12")))

            h.step("click:order_history_view").settle(1)
            assertTrue(h.texts().containsAll(listOf("Video site, one month", "￥15")))
            h.step("back").step("click:huddle_view").settle(1)
            assertEquals(2, (h.find("rv") as RecyclerView).adapter!!.itemCount)
            h.step("back").step("click:activities_view").settle(1)
            assertEquals(1, (h.find("rv_activities") as RecyclerView).adapter!!.itemCount)
        }
    }

    @Test
    fun aRecommendedAppWhoseDownloadFailsClosesItsProgressAndSaysSo() {
        Host().use { h ->
            h.signIn("13800000007")
            h.launch(MemberCenterActivity::class.java.name).settle(2)
            h.step("click:huddle_view").settle(1)
            h.server.shutdown()

            (h.find("rv") as RecyclerView).getChildAt(0).performClick()
            h.settle(2)

            assertEquals("下载失败", h.toast())
            assertNull((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("download"))
        }
    }

    @Test
    fun aMemberPriceOffersANonMemberTheMembershipFirstWhileThePlainPriceIsOrderedAtOnce() {
        Host().use { h ->
            h.install("com.eg.android.AlipayGphone")
            val user = h.signIn("13800000006")
            h.launch(MemberCenterActivity::class.java.name).settle(2)

            h.step("click:tv_vip_price")
            assertTrue((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("VipTipDialog") is VipTipDialog)
            assertTrue(h.texts().contains("¥298/年"))
            h.step("click:ll_open_vip").step("click:tv_alipay")
            h.step("click:tv_passerby_price").step("click:tv_alipay")

            for ((product, type) in listOf("601" to "1", "701" to "2")) {
                assertEquals(0, h.server.store.unpaidOrder(mapOf("productId" to product, "orderTypeId" to type), user)["code"])
                assertEquals(emptyList<Any>(), h.server.store.orders(mapOf("orderTypeId" to type, "orderStatus" to "4"), user)["data"])
            }
        }
    }
}
