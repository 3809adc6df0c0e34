package com.welsatec.sweetfun.utils.wallpaper

import android.content.Intent
import android.os.Environment
import app.storage.VideoCacheDbHelper
import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult
import download.DownloadManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import start.Host
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * The system showing the app's video wallpaper: VideoWallpaperService created, its engine on a
 * surface (its receiver checked for Android 14's export flags); the players it makes, in order.
 */
internal fun showVideoWallpaper(): List<ShadowMediaPlayer> {
    val players = ArrayList<ShadowMediaPlayer>()
    ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
    val engine = Robolectric.setupService(VideoWallpaperService::class.java).onCreateEngine()
    System.setProperty("robolectric.validateReceiverExportFlags", "true")
    try {
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
    } finally {
        System.clearProperty("robolectric.validateReceiverExportFlags")
    }
    return players
}

@RunWith(RobolectricTestRunner::class)
class VideoWallpaperServiceTest {
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** A time zone in which it is now that many minutes past midnight. */
    private fun clockAt(minutes: Int) {
        val day = 24 * 3600_000L
        val offset = Math.floorMod(minutes * 60_000L - System.currentTimeMillis() % day + day / 2, day) - day / 2
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "at $minutes"))
    }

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

    private fun Host.minuteTicks(): Host = also { app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK)) }.settle(2)

    @Test
    fun withTheAutoSwitchOnTheDailyChangePlaysTheNextCachedVideo() {
        Host().use { h ->
            val files = h.cache("2011", "2012", "2013")
            FzPref.isOpenAutoSwitchWp = true
            val players = showVideoWallpaper()
            clockAt(10)

            h.minuteTicks()
            assertEquals(files[0], FzPref.videoWpUrl)
            nextDay()
            h.minuteTicks()

            assertEquals(files[1], FzPref.videoWpUrl)
            assertTrue(h.settleUntil { players.lastOrNull()?.dataSource == DataSource.toDataSource(files[1]) })
            assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        }
    }

    @Test
    fun theChangeWaitsForTheSwitchComesOnceADayInTheFirstMinutesAndWrapsAround() {
        Host().use { h ->
            val files = h.cache("2011", "2012")
            showVideoWallpaper()
            clockAt(10)
            h.minuteTicks()
            assertEquals("switch off", "", FzPref.videoWpUrl)

            FzPref.isOpenAutoSwitchWp = true
            nextDay()
            clockAt(12 * 60)
            h.minuteTicks()
            assertEquals("at noon", "", FzPref.videoWpUrl)

            nextDay()
            clockAt(10)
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
