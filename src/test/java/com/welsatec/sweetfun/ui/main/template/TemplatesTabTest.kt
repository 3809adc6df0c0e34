package com.welsatec.sweetfun.ui.main.template

import android.Manifest
import android.os.Environment
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.Host

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplatesTabTest {

    private val dcim get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    private fun saved() = dcim.listFiles { f -> f.name.startsWith("cloudwp_") }.orEmpty()

    @Test
    fun theTabListsTemplatesAndPuzzlesAndAPuzzleIsComposedFromPickedPhotos() {
        Host().use { h ->
            shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            h.home().step("tap:朋友圈模板")
            assertTrue(h.screen(), h.texts().containsAll(listOf("Birthday", "Travel", "Coffee", "Nine grid", "Four grid", "Six grid")))

            h.step("click:btnB").step("tap:Nine grid")
            assertEquals(PuzzleDetailActivity::class.java, h.activity.javaClass)
            // useAccess 1: unlocked by watching the rewarded video to its end
            h.step("click:tv_save").step("click:video_unlock").settle(2).step("back").settle(3)
            assertEquals(EasyPhotosActivity::class.java, h.activity.javaClass)
            h.step("pick:2")
            assertEquals(GestureImageActivity::class.java, h.activity.javaClass)
            h.step("click:iv_thumb#1").settle(2).step("click:tv_save").settle(3)

            assertEquals(PuzzleSuccActivity::class.java, h.activity.javaClass)
            assertEquals(1, saved().size)
        }
    }
}
