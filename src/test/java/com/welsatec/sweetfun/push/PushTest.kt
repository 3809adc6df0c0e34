package com.welsatec.sweetfun.push

import android.app.WallpaperManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.Host

/** A pushed picture, opened from the notification, set as the wallpaper behind the same gates. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val picture = "http://api.wallpaper.example/files/wallpaper.png"

    /** The app used once (consent given, switches fetched), then the push the vendor channel opens. */
    private fun Host.pushedPicture(funSwitch: Int) {
        server.setSwitch("tt_xqy_detail_fun_switch", funSwitch)
        launch().settle(2).step("click:btn_agree").settle(8)
        val body = """{"body":{"title":"Lake","text":"A new wallpaper"},"extra":{"type":"1","mediaType":"picture",
            "categoryId":"101","picId":"1001","thumbUrl":"$picture","detailUrl":"$picture","oriImage":"$picture"}}"""
        launch(OfflinePushActivity::class.java.name, mapOf("body" to body)).settle(8)
    }

    private fun Host.wallpaper() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun aPushedPictureIsSetAsTheHomeScreenWallpaper() = Host().use { h ->
        h.pushedPicture(funSwitch = 0)
        assertTrue(h.activity is MultiMediaPushActivity)
        assertTrue(h.find("pic_layout").isShown)

        h.step("click:ll_desktop").settle(3)

        assertNotNull(h.wallpaper())
    }

    @Test
    fun withTheDetailUnlockSwitchOnAGuestMustUnlockThePictureFirst() = Host().use { h ->
        h.pushedPicture(funSwitch = 1)

        h.step("click:ll_desktop").settle(3)

        assertTrue(h.find("video_unlock").isShown)
        assertNull(h.wallpaper())
    }

    @Test
    fun anOnlinePushOpensThePictureOnlyForTheScreenItNames() = Host().use { h ->
        val extras = Intent(h.app, OnlinePushActivity::class.java).putExtra("type", "1").putExtra("mediaType", "picture")
            .putExtra("oriImage", picture).putExtra("detailUrl", picture)

        h.start(Intent(extras).putExtra("goActivity", "MainActivity")).settle(1)
        assertTrue(h.activity is OnlinePushActivity)
        h.start(Intent(extras).putExtra("goActivity", "MultiMediaPushActivity")).settle(2)

        assertTrue(h.activity is MultiMediaPushActivity)
        assertTrue(h.find("pic_layout").isShown)
    }

    @Test
    fun aPushedVideoWhoseDownloadFailsClosesItsProgressAndSaysSo() = Host().use { h ->
        h.server.setSwitch("tt_general_switch", 0)
        h.launch().settle(2).step("click:btn_agree").settle(8)
        val video = "http://api.wallpaper.example/files/clip.mp4"
        val body = """{"body":{"title":"Rain","text":"A new live wallpaper"},"extra":{"type":"1","mediaType":"video",
            "categoryId":"201","picId":"2001","coverUrl":"$picture","thumbVideoUrl":"$video","videoUrl":"$video"}}"""
        h.launch(OfflinePushActivity::class.java.name, mapOf("body" to body)).settle(8).step("click:tv_jump")
        assertTrue(h.activity is MultiMediaPushActivity)
        h.server.shutdown()

        h.step("click:ll_original_pic").settle(2)

        assertEquals("下载失败", h.toast())
        assertNull((h.activity as MultiMediaPushActivity).supportFragmentManager.findFragmentByTag("download"))
    }
}
