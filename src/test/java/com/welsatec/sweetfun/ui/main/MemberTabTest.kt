package com.welsatec.sweetfun.ui.main

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.utils.isVip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class MemberTabTest {

    /** Alipay's answer comes from its own thread, after a few seconds. */
    private fun Host.awaitToast(text: String) = apply {
        repeat(10) { if (ShadowToast.getTextOfLatestToast() != text) settle(1) }
    }

    private fun Host.text(id: String) = (find(id) as TextView).text.toString()

    @Test
    fun aMembershipPaidByAlipayIsOrderedAndStaysUnpaidWhileWechatIsAbsent() {
        Host().use { h ->
            h.install("com.eg.android.AlipayGphone")
            val user = h.signIn("13800000002")
            h.home().step("tap:我的").step("wait:2")
            assertEquals("开通超级会员298.0/年", h.text("tv_vip_price"))

            h.step("click:iv_check").step("click:tv_alipay")
            assertEquals("请先阅读并同意服务条款", ShadowToast.getTextOfLatestToast())
            h.step("click:iv_check").step("click:tv_wechat_pay")
            assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
            assertEquals(1, h.server.store.unpaidOrder(mapOf("productId" to "601", "orderTypeId" to "1"), user)["code"])
            h.step("click:tv_alipay").awaitToast("支付失败").settle(1)

            val unpaid = h.server.store.unpaidOrder(mapOf("productId" to "601", "orderTypeId" to "1"), user)
            assertEquals(0, unpaid["code"])
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
            assertEquals(View.VISIBLE, h.find("ll_pay_again").visibility)
            // the countdown's first tick comes a second after the unpaid order is found
            assertTrue(h.settleUntil(5) { h.text("tv_order_timeout").matches(Regex("1[0-5]:\\d\\d 后失效")) })
            assertFalse(isVip())
        }
    }

    @Test
    fun aUserTheServerRecordsAsVipSeesItAndOpensGatedItemsWithoutUnlocking() {
        Host().use { h ->
            shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val user = h.signIn("13800000003")
            val planet = listOf("tap:3D壁纸", "wait:2", "tap:Planet", "wait:2", "click:ll_desktop")
            h.home()
            planet.forEach { h.step(it) }
            assertTrue(unlockDialog(h) is UnlockDialog)

            h.server.makeVip(user.id)
            listOf("click:close_button", "click:iv_back", "tap:我的", "wait:2").forEach { h.step(it) }
            assertEquals(R.drawable.ic_gold_crown, shadowOf(h.find("iv_crown").background).createdFromResId)
            assertTrue(h.text("tv_due_date").startsWith("会员截止日期："))
            h.step("tap:首页")
            planet.forEach { h.step(it) }
            assertNull(unlockDialog(h))
            assertTrue(isVip())
        }
    }

    private fun unlockDialog(h: Host) =
        (h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("UnlockDialog")
}
