package com.welsatec.sweetfun.utils.wallpaper

import android.os.Environment
import app.storage.VideoCacheDbHelper
import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult
import download.DownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import start.Host

@RunWith(RobolectricTestRunner::class)
class VideoWallpaperServiceTest {
    /** The live wallpapers the live list cached (as DynamicListFragment stores a page). */
    private fun Host.cache(vararg ids: String): List<String> {
        val urls = ids.map { "http://api.wallpaper.example/files/clip.mp4?id=$it" }
        val videos = urls.map { SourceListResult(wallType = 2, videoUrl = it) }
        VideoCacheDbHelper(app).insert(Gson().toJson(videos))
        return urls.map { DownloadManager.getInstance().getFile(it, Environment.DIRECTORY_MOVIES).path }
    }

    /** A day has passed since the service last changed the wallpaper (the date it stored is another). */
    private fun nextDay() {
        FzPref.autoUpdateWpDate = "the day before"
    }

    /** The minute tick at that local time. */
    private fun Host.minuteTicks(time: String = "00:10"): Host = step("clock:$time").settle(1)

    @Test
    fun withTheAutoSwitchOnTheDailyChangePlaysTheNextCachedVideo() {
        Host().use { h ->
            val files = h.cache("2011", "2012", "2013")
            FzPref.isOpenAutoSwitchWp = true
            h.allow("wallpaper")

            h.minuteTicks()
            assertEquals(files[0], FzPref.videoWpUrl)
            nextDay()
            h.minuteTicks()

            assertEquals(files[1], FzPref.videoWpUrl)
            assertTrue(h.settleUntil { h.players.lastOrNull()?.dataSource == DataSource.toDataSource(files[1]) })
            assertEquals(ShadowMediaPlayer.State.STARTED, h.players.last().state)

            // screen off and on: the surface comes back and the video plays again
            h.step("screen:off").step("screen:on")
            assertEquals(DataSource.toDataSource(files[1]), h.players.last().dataSource)
            assertEquals(ShadowMediaPlayer.State.STARTED, h.players.last().state)
        }
    }

    @Test
    fun theChangeWaitsForTheSwitchComesOnceADayInTheFirstMinutesAndWrapsAround() {
        Host().use { h ->
            val files = h.cache("2011", "2012")
            h.allow("wallpaper")
            h.minuteTicks()
            assertEquals("switch off", "", FzPref.videoWpUrl)

            FzPref.isOpenAutoSwitchWp = true
            nextDay()
            h.minuteTicks("12:00")
            assertEquals("at noon", "", FzPref.videoWpUrl)

            nextDay()
            h.minuteTicks()
            assertEquals("the position moved at noon", files[1], FzPref.videoWpUrl)
            h.minuteTicks()
            assertEquals("once a day", files[1], FzPref.videoWpUrl)

            nextDay()
            h.minuteTicks()
            assertEquals("after the last, the first", files[0], FzPref.videoWpUrl)
            assertTrue(java.io.File(files[0]).exists())
        }
    }
}
