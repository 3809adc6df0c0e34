package com.welsatec.sweetfun.ui.main.charge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChargeAnimationTest {

    /** The colour at the middle of a view as it is drawn on the screen. */
    private fun centre(view: View): Int = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        .also { view.draw(Canvas(it)) }.getPixel(view.width / 2, view.height / 2)

    @Test
    fun aPictureSetAsTheChargeAnimationShowsWithTheBatteryLevelWhenPowerIsConnected() {
        Host().use { h ->
            h.home().step("click:btnBzMain3").settle(2)
            assertTrue(h.texts().containsAll(listOf("Neon ring", "Neon bolt", "Neon bar")))

            h.step("tap:Neon ring")
            assertEquals(ChargePicDetailActivity::class.java, h.activity.javaClass)
            h.step("allow:overlay").step("allow:wallpaper")
            // useAccess 1: unlocked by watching the rewarded video to its end, then the permission wizard
            h.step("click:ll_set_charge").step("click:video_unlock").settle(2).step("back").settle(3)
            assertEquals(PermissionActivity::class.java, h.activity.javaClass)
            h.step("click:tv_open_lock_screen").step("click:btnOk").step("click:tv_open").step("click:iv_back").settle(2)
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast())

            h.step("power:57").settle(2)

            assertEquals(DesktopChargeActivity::class.java, h.activity.javaClass)
            assertEquals("57%", (h.find("tv_battery") as TextView).text.toString())
            // charge.png of the server, amber
            assertEquals(0xFFF9A825.toInt(), centre(h.find("img")))
        }
    }

    @Test
    fun aChargeVideoWhoseDownloadFailsClosesItsProgressAndSaysSo() {
        Host().use { h ->
            h.server.setSwitch("tt_general_switch", 0)
            h.home().step("click:btnBzMain3").settle(2).step("tap:Neon bolt").settle(2)
            assertEquals(ChargeVideoDetailActivity::class.java, h.activity.javaClass)
            h.server.shutdown()

            h.step("click:download_button").settle(2)

            assertEquals("下载失败", ShadowToast.getTextOfLatestToast())
            assertNull((h.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("download"))
        }
    }
}
