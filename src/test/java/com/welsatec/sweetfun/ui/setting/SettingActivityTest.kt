package com.welsatec.sweetfun.ui.setting

import android.content.ClipboardManager
import android.content.Context
import android.widget.CompoundButton
import android.widget.TextView
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private val settings = SettingActivity::class.java.name

    @Test
    fun aToggleFlippedStaysFlippedAfterReopening() = Host().use { h ->
        h.launch(settings).settle(1)
        val was = (h.find("switch_wp") as CompoundButton).isChecked

        h.step("click:switch_wp").step("back")
        h.launch(settings).settle(1)

        assertEquals(!was, (h.find("switch_wp") as CompoundButton).isChecked)
        assertEquals(!was, FzPref.isOpenAutoSwitchWp)
    }

    @Test
    fun theLogoOpensTheDebugScreenOnTheSixthTap() = Host().use { h ->
        h.launch(settings).settle(1)
        repeat(5) { h.find("ivLogo").performClick() }
        h.settle(1)
        assertTrue(h.activity is SettingActivity)

        h.step("click:ivLogo")

        assertTrue(h.activity is MysteriousActivity)
    }

    @Test
    fun feedbackWithTextReachesTheServer_blankOrTooLongIsRefused() = Host().use { h ->
        h.launch(settings).settle(1).step("click:btnFeedback")

        h.step("type:et_feedback=   ").step("click:btn_submit")
        assertEquals("请留下您的宝贵意见或建议", ShadowToast.getTextOfLatestToast())
        h.step("type:et_feedback=${"x".repeat(201)}").step("click:btn_submit")
        assertEquals("最大输入字数为200", ShadowToast.getTextOfLatestToast())
        assertTrue(h.server.store.feedback.isEmpty())

        h.step("type:et_feedback= More call shows ").step("type:et_contact=13800000001").step("click:btn_submit")
        h.settle(1)

        assertEquals(listOf("More call shows (13800000001)"), h.server.store.feedback)
        assertEquals("", (h.find("et_feedback") as TextView).text.toString())
    }

    @Test
    fun aPhoneUserCopiesTheIdAndLogsOut_thenIsAGuestAgain() = Host().use { h ->
        h.home().loginByPhone("13800000002")
        val token = FzPref.token
        val user = h.server.store.user(token)!!
        h.step("tap:我的").step("click:iv_settings")

        h.step("click:tv_copy")
        val clipboard = h.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.id.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        h.step("click:tv_logout").step("click:tv_yes")

        assertNull(h.server.store.user(token))
        assertEquals("注销帐户成功", ShadowToast.getTextOfLatestToast())
        assertTrue(h.activity is MainActivity)
        assertTrue(h.settleUntil { h.server.store.user(FzPref.token)?.userType == 0 })
        h.step("away").settleUntil { h.dialog() == null }
        assertEquals("未登录", (h.find("tv_nickname") as TextView).text.toString())
    }

    @Test
    fun aLogoutTheServerRefusesKeepsTheDialogOpen() = Host().use { h ->
        h.launch(settings).settle(1)

        h.step("click:tv_logout").step("click:tv_yes")

        assertEquals("注销帐户失败", ShadowToast.getTextOfLatestToast())
        assertNotNull(h.dialog())
        assertFalse(h.activity.isFinishing)
    }

    /** A phone login through the program, with the code the server sent. */
    private fun Host.loginByPhone(phone: String) {
        launch("com.welsatec.sweetfun.ui.user.PhoneLoginActivity").settle(1).step("type:et_phone=$phone")
        step("click:tv_obtain_code").step("type:et_code=sms:$phone").step("click:tv_login")
    }
}
