package com.welsatec.sweetfun.ui.base

import android.app.Dialog
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.dialog.fetchSwitches
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import start.Host

/** The interstitial a detail screen shows on entry (BaseActivity.showEnterDetailCpAd). */
@RunWith(RobolectricTestRunner::class)
class EnterDetailAdTest {
    private val detail = "com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity"

    /** Opens the detail screen once; tells whether the stand-in's ad popped up over it. */
    private fun Host.enter(): Boolean {
        val ads = { ShadowDialog.getShownDialogs().count { it.javaClass == Dialog::class.java } }
        val before = ads()
        launch(detail).settleUntil(4) { ads() > before }
        return ads() > before
    }

    @Test
    fun oddEntriesShowTheAdAtMostThreeTimesADayWithTheSwitchOn() {
        Host().use { h ->
            FzPref.userInfo = ""
            FzPref.showDetailCpCount = 1
            // What an earlier day left: its date and its three ads.
            FzPref.showEnterCpDate = "20000101"
            FzPref.showEnterCpCount = 3
            h.fetchSwitches("tt_exit_detail_switch_code" to 0)
            assertEquals(false, h.enter())

            h.fetchSwitches("tt_exit_detail_switch_code" to 1)
            assertEquals(listOf(true, false, true, false, true, false, false), List(7) { h.enter() })
            FzPref.showEnterCpDate = "20000101"
            assertEquals(true, h.enter())

            // The first three ads shown since install are counted, the fourth no longer.
            assertEquals(listOf("first_show_cp", "second_show_cp", "third_show_cp"),
                ShadowLog.getLogsForTag("MobclickAgent").map { it.msg }.filter { it.endsWith("_show_cp") })
        }
    }
}
