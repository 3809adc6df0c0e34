package com.welsatec.sweetfun.ui.test

import com.welsatec.sweetfun.ui.setting.MysteriousActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Host

@RunWith(RobolectricTestRunner::class)
class TestScreensTest {

    @Test
    fun theDebugAndTestScreensOpen() = Host().use { h ->
        h.launch(MysteriousActivity::class.java.name).settle(1)
        assertTrue(h.texts().toString(), h.texts().any { it.startsWith("版本号") && it.endsWith("4.9.0") })

        h.step("back").launch(TestNativeAdActivity::class.java.name).settle(1)
        assertTrue("Ad" in h.texts())

        for (screen in listOf(TestPexelsActivity::class.java, TestVideoWpActivity::class.java)) {
            h.step("back").launch(screen.name).settle(1)
            assertTrue(screen.isInstance(h.activity) && !h.activity.isFinishing)
        }
    }
}
