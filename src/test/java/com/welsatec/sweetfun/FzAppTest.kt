package com.welsatec.sweetfun

import android.widget.TextView
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

/** What the application does around its screens: the splash ad on return, the coupon WebSocket. */
@RunWith(RobolectricTestRunner::class)
class FzAppTest {

    @Test
    fun comingBackFromTheLauncherShowsTheSplashAd() = Host().use { h ->
        h.launch().settle(2).step("click:btn_agree").settle(8).step("click:tv_jump").settle(2).step("click:btn_close")
        assertTrue(runCatching { h.find("skip_view") }.isFailure)

        h.step("away")

        assertTrue(h.find("skip_view").isShown)
    }

    @Test
    fun anUnpaidMembershipOrderBringsItsCouponOverTheWebSocket() = Host().use { h ->
        h.launch().settle(2).step("click:btn_agree")
        var ordered = false
        PayRepo.pay(601, 1, FzPref.reportInfoUnionid, "WECHAT").subscribe { ordered = true }

        h.settle(8)

        assertTrue(ordered)
        assertEquals("当前会员价格：298元", (h.find("origin_price_text") as TextView).text.toString())
    }
}
