package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import helper.ShortcutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Host

/** The main screen, its tabs, its quit dialog and the notification it is opened with. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun Host.toHomeTab() = launch().settle(2).step("click:btn_agree").settle(8).step("click:tv_jump").settle(2)
        .step("click:btn_close")

    @Test
    fun eachTabShowsTheServersContentAndBackAsksOnceBeforeQuitting() = Host().use { h ->
        h.toHomeTab()
        assertTrue("Cat" in h.texts())
        for ((tab, shown) in listOf("透明皮肤" to "Pink skin", "3D壁纸" to "Planet", "朋友圈模板" to "Birthday", "我的" to "未登录")) {
            h.step("tap:$tab").settle(2)
            assertTrue("$tab shows $shown", shown in h.texts())
        }
        // recreated (e.g. the device turned; its popup closed), the screen shows the home tab, the restored others hidden
        h.step("recreate").settle(2).step("click:btn_close").settle(4)
        assertEquals(listOf("Cat"), listOf("Cat", "Pink skin", "Planet", "Birthday", "未登录").filter { it in h.texts() })

        h.step("back")
        h.step("click:btn_confirm").settle(2)
        assertTrue(h.activity is MainActivity)
        h.step("back")

        assertTrue(h.finished)
    }

    @Test
    fun withTheAdSwitchesOffNoAdShowsAndTheMeTabIsHidden() = Host().use { h ->
        h.server.setSwitch("tt_general_switch", 0)
        h.launch().settle(2).step("click:btn_agree")
        assertTrue(h.activity is MainActivity)
        h.step("click:tv_jump").settle(2)

        val texts = h.texts()
        assertTrue("首页" in texts && "朋友圈模板" in texts)
        assertFalse("我的" in texts)
        assertFalse("Ad" in texts)
        h.step("back")
        assertTrue(h.finished)
    }

    @Test
    fun theRecommendedWallpaperNotificationOpensItsDetailScreen() = Host().use { h ->
        h.toHomeTab()
        val helper = ShortcutHelper.getInstance(h.app).apply { add() }
        val tapped = shadowOf(helper.notificationManager).getNotification(ShortcutHelper.notificationId).contentIntent

        h.start(shadowOf(tapped).savedIntent).settle(2)

        assertTrue(h.activity is PicDetailActivity)
        assertEquals("Lake", (h.activity.intent.getSerializableExtra("result") as SourceListResult).title)
    }
}
