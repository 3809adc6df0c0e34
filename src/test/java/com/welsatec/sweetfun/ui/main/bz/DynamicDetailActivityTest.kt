package com.welsatec.sweetfun.ui.main.bz

import android.app.WallpaperManager
import android.content.ComponentName
import android.widget.TextView
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.db.VideoHelper
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import start.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DynamicDetailActivityTest {

    @Test
    fun aLiveWallpaperIsDownloadedUnlockedAndGivenToVideoWallpaperServiceWhichPlaysIt() {
        Host().use { h ->
            h.home().step("click:btnB").settle(2).step("tap:Stars").settle(2).step("click:tv_jump")
            h.step("click:ll_download").settle(1).step("click:video_unlock").settle(1).step("tap:关闭").settle(2)
            assertTrue(h.toast()!!.startsWith("已下载到"))
            assertTrue(h.activity is DynamicDetailActivity)

            h.step("click:ll_set_wallpaper").settle(2)
            val video = File(FzPref.videoWpUrl)
            assertArrayEquals(File("stubs/server/files/clip.mp4").readBytes(), video.readBytes())
            assertEquals(listOf("2011"), h.server.store.user(FzPref.token)!!.uses.toList())
            assertTrue("useAccess 1", h.find("video_unlock").isShown)
            assertTrue(h.outside.none { it.action == WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER })

            h.step("click:video_unlock").settle(1).step("tap:关闭")
            val source = (h.activity as DynamicDetailActivity).pendingSource!!
            assertEquals(1, VideoHelper(h.app).getVideo(source.videoUrl!!)!!.isLock)
            val asked = h.outside.last()
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.action)
            assertEquals(ComponentName(h.app, VideoWallpaperService::class.java),
                asked.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

            val players = h.step("allow:wallpaper").players
            assertEquals(DataSource.toDataSource(video.path), players.single().dataSource)
            assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        }
    }

    @Test
    fun aDownloadThatFailsClosesItsProgressAndSaysSo() {
        Host().use { h ->
            h.home().step("click:btnB").settle(2).step("tap:Stars").settle(2).step("click:tv_jump")
            h.step("click:ll_download").settle(1).step("click:video_unlock").settle(1)
            h.server.shutdown()
            h.step("tap:关闭").settle(2)

            assertEquals("下载失败", h.toast())
            assertNull((h.activity as DynamicDetailActivity).supportFragmentManager.findFragmentByTag("download"))
        }
    }

    @Test
    fun withDrawAdsOnButTheirSlotOffTheRestOfTheCategoryStillLoads() {
        Host().use { h ->
            h.server.setSwitch("tt_xqy_detail_list_switch", 1)
            h.server.setSwitch("tt_dt_list_draw_code", 0)
            h.home().step("click:btnB").settle(2).step("tap:Stars").settle(3)

            assertEquals(listOf("Fire", "Lights", "Stars"),
                (h.activity as DynamicDetailActivity).videoAdapter!!.data.map { it.title }.sortedBy { it })
        }
    }

    @Test
    fun aMembersOnlyLiveWallpaperSendsAGuestToLogInInsteadOfBeingSet() {
        Host().use { h ->
            h.home().step("click:btnB").settle(2).step("tap:Lights").settle(2).step("click:tv_jump")
            h.step("click:ll_set_wallpaper").settle(2)
            assertEquals("会员专属壁纸", (h.find("t_title") as TextView).text.toString())

            h.step("click:btn_super_vip").settle(1)

            assertTrue(h.activity is LoginActivity)
            assertTrue(h.outside.none { it.action == WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER })
        }
    }
}
