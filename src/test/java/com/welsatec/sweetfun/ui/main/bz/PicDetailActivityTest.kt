package com.welsatec.sweetfun.ui.main.bz

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.TextView
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.db.PictureHelper
import com.welsatec.sweetfun.ui.user.LoginActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.Host
import java.io.File

/** The server's switches are on: each item is gated by its useAccess unless the user is VIP. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PicDetailActivityTest {

    /** The wallpapers the device holds, by WallpaperManager's flag. */
    private fun Host.wallpaper(which: Int) = shadowOf(WallpaperManager.getInstance(app)).getBitmap(which)

    private fun Host.downloaded() = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.toList()

    /** The detail of a card of the home tab's first page, past its guide. */
    private fun Host.detail(title: String): Host = step("tap:$title").settle(2).step("click:tv_jump")

    @Test
    fun aFreeItemIsDownloadedSetOnTheLockAndHomeScreensAndFavouritedAtTheServer() {
        Host().use { h ->
            h.home()
            h.server.makeVip(JSONObject(FzPref.userInfo).getInt("id"))
            h.detail("Dog") // useAccess 2, free to a VIP

            h.step("click:ll_wallpaper")
            assertTrue(h.settleUntil { h.toast() == "下载原图成功" })
            val file = h.downloaded().single()
            assertArrayEquals(File("stubs/server/files/wallpaper.png").readBytes(), file.readBytes())
            assertEquals("已下载", (h.find("tv_download_state") as TextView).text.toString())

            h.step("click:ll_lock").step("click:ll_desktop")
            val picture = BitmapFactory.decodeFile(file.path)
            assertTrue(h.wallpaper(WallpaperManager.FLAG_LOCK)!!.sameAs(picture))
            assertTrue(h.wallpaper(WallpaperManager.FLAG_SYSTEM)!!.sameAs(picture))

            h.step("click:rlLike")
            val user = h.server.store.user(FzPref.token)!!
            assertTrue(h.settleUntil { "1012" in user.collects })
            assertEquals(h.app.getColor(R.color.color_FF0041), (h.find("ivLike") as TextView).currentTextColor)
        }
    }

    @Test
    fun aUseAccess1ItemOpensTheUnlockDialogAndTheRewardVideoUnlocksItForGood() {
        Host().use { h ->
            h.home().detail("Cat")
            h.step("click:ll_lock").settle(1)
            assertTrue(h.find("video_unlock").isShown)
            assertNull(h.wallpaper(WallpaperManager.FLAG_LOCK))
            assertTrue(PictureHelper(h.app).getPicList().isEmpty())

            h.step("click:video_unlock").settle(1).step("tap:关闭")
            val unlocked = PictureHelper(h.app).getPicList().single()
            assertEquals("1011" to 1, unlocked.picId to unlocked.isLock)
            assertTrue(h.wallpaper(WallpaperManager.FLAG_LOCK)!!.sameAs(BitmapFactory.decodeFile(h.downloaded().single().path)))

            h.step("click:ll_desktop").settle(1)
            assertTrue("no second unlock", h.wallpaper(WallpaperManager.FLAG_SYSTEM) != null && h.dialog() == null)
        }
    }

    @Test
    fun aUseAccess2ItemOffersVipOrBuyForEachUseAndStaysLocked() {
        Host().use { h ->
            h.home().detail("Dog")
            for (use in listOf("ll_wallpaper", "ll_lock", "ll_desktop")) {
                h.step("click:$use")
                assertTrue(use, h.find("btn_super_vip").isShown)
                h.step("click:btn_close")
            }
            h.step("click:ll_lock").step("click:btn_super_vip").settle(1)

            assertEquals("a guest logs in before paying", LoginActivity::class.java, h.activity.javaClass)
            assertTrue(h.downloaded().isEmpty())
            assertNull(h.wallpaper(WallpaperManager.FLAG_LOCK))
            assertNull(h.wallpaper(WallpaperManager.FLAG_SYSTEM))
        }
    }
}
