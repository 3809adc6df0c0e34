package com.welsatec.sweetfun.ui

import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Host

/** The launcher screen's privacy consent, the guest login and the way to the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun acceptingTheConsentLogsInAsAGuestAndReachesTheMainScreen() = Host().use { h ->
        h.launch().settle(2)
        assertTrue(h.texts().any { "《隐私协议》" in it })

        h.step("click:btn_agree")
        h.find("skip_view")
        h.settle(8)

        assertTrue(h.activity is MainActivity)
        assertTrue(AppEnterConfig.isAgreePrivacy)
        assertTrue(FzPref.token.isNotEmpty())
        assertTrue(FzPref.userInfo.contains("\"userType\":0"))
    }

    @Test
    fun decliningTheConsentEndsTheApp() = Host().use { h ->
        h.launch().settle(2)

        h.step("click:btn_cancel")

        assertTrue(h.finished)
        assertFalse(AppEnterConfig.isAgreePrivacy)
        assertEquals("", FzPref.token)
    }

    @Test
    fun withoutAnAnswerToTheSwitchesTheMainScreenOpensWithoutTheSplashAd() = Host().use { h ->
        h.launch().settle(2)
        h.server.shutdown()

        h.step("click:btn_agree")

        assertTrue(h.activity is MainActivity)
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast())
    }
}
