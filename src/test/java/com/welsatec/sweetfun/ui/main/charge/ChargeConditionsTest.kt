package com.welsatec.sweetfun.ui.main.charge

import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChargeConditionsTest {

    @Test
    fun aMembersOnlyItemOrAPermissionLeftOffSavesNoChargeAnimationAndPowerShowsNone() {
        Host().use { h ->
            h.home().step("click:btnBzMain3").settle(2).step("allow:overlay").step("allow:wallpaper")

            // a video item opens the video detail screen
            h.step("tap:Neon bolt").step("click:share_button")
            assertEquals(ChargeVideoDetailActivity::class.java, h.activity.javaClass)
            assertTrue((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("vip_or_buy") is VipOrBuyDialog)

            h.step("back").step("back").step("tap:Neon ring")
            h.step("click:ll_set_charge").step("click:video_unlock").settle(2).step("back").settle(3)
            // the user leaves the wizard with the lock screen permission off
            h.step("click:iv_back").settle(2)
            assertEquals("部分权限未开启，设置失败", ShadowToast.getTextOfLatestToast())
            assertEquals("", FzPref.chargeAnimData)

            h.step("power:57").settle(2)
            assertEquals(ChargePicDetailActivity::class.java, h.activity.javaClass)
        }
    }
}
