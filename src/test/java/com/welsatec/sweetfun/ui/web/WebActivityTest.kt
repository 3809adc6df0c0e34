package com.welsatec.sweetfun.ui.web

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun aPolicyPageOpensItsUrlFromTheSettings() = Host().use { h ->
        h.launch("com.welsatec.sweetfun.ui.setting.SettingActivity").settle(1)

        h.step("click:btnPrivacy")

        assertTrue(h.activity is WebActivity)
        assertEquals("http://docs.example/statics/app/app_privacy_policy.html",
            shadowOf(h.find("web_view") as WebView).lastLoadedUrl)
    }

    @Test
    fun aPageWithoutUrlIsRefused() = Host().use { h ->
        h.launch(WebActivity::class.java.name).settle(1)
        assertEquals("url 地址有误", ShadowToast.getTextOfLatestToast())
        assertFalse(h.activity.isFinishing)

        h.start(Intent(h.app, ExternalWebActivity::class.java).putExtra("url", "")).settle(1)

        assertTrue(h.activity is WebActivity)
    }
}
