/*
 * Video and live wallpaper service: each engine request builds a LiveEngine or a VideoEngine
 * depending on FzPref.isLiveWallpaperSet. A minute-tick receiver resets daily flags. When auto
 * switching is on, it advances a stored position in the cached video list, then either broadcasts
 * at once if the file is present or downloads it and broadcasts when done. The VideoEngine listens
 * for that broadcast and rebuilds its MediaPlayer from FzPref.videoWpUrl. The receiver, engines
 * and download callback share state only through FzPref and currentVideoPath.
 */
package com.welsatec.sweetfun.utils.wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult

import java.io.File
import java.util.ArrayList

import com.welsatec.sweetfun.config.Constants
import analytics.agg.DateUtils
import helper.ShortcutHelper
import download.DownloadManager
import app.storage.VideoCacheDbHelper

/**
 * 说明:视频壁纸
 */
class VideoWallpaperService : WallpaperService() {

    private val logTag = "VideoWallpaper"

    /**
     * Lazy, so the database helper is only built on the first tick that reaches the cache query.
     */
    private val videoCacheDb by lazy { VideoCacheDbHelper(this) }

    private var liveEngine: LiveEngine? = null
    private var videoEngine: VideoEngine? = null
    private var currentVideoPath: String? = null

    /**
     * The preference is read each time the system asks for an engine, and the matching field is
     * overwritten with the newest engine.
     */
    override fun onCreateEngine(): Engine {
        return if (FzPref.isLiveWallpaperSet) {
            liveEngine = LiveEngine()
            liveEngine!!
        } else {
            videoEngine = VideoEngine()
            videoEngine!!
        }

    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at runtime, once per minute.
     * Registration is paired with the unregister in onDestroy.
     */
    private fun registerTimeTick() {
        Log.d(logTag, "registerTimeTick: ")
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)// 每分钟变化
        registerReceiver(timeTickBroadcast, filter)
    }

    override fun onCreate() {
        super.onCreate()
        registerTimeTick()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(timeTickBroadcast)
    }

    private val timeTickBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.d(
                logTag,
                "壁纸服务----autoUpdateWpDate: ${FzPref.autoUpdateWpDate} " +
                        "currDate: ${DateUtils.getYearMonthDay()}"
            )
            // On the first tick of a new day, the per-day flags are cleared, so switching and the
            // notification can run again that day.
            if (FzPref.autoUpdateWpDate != DateUtils.getYearMonthDay()) {
                FzPref.autoUpdateWpDate = DateUtils.getYearMonthDay()
                FzPref.isAutoUpdateWp = false
                FzPref.isShowNotification = false
            }
            Log.d(
                logTag,
                "openAutoSwitchWp: ${FzPref.isOpenAutoSwitchWp} isAutoUpdateWp: ${FzPref.isAutoUpdateWp}"
            )
            // isAutoUpdateWp is set before any work, so later ticks skip this block until the flag
            // is cleared. That holds even when the time check below fails, though the position has
            // still been advanced.
            if (FzPref.isOpenAutoSwitchWp && !FzPref.isAutoUpdateWp) {
                FzPref.isAutoUpdateWp = true
                // Only the first cached row is used. Its data field holds the JSON list decoded
                // below.
                val dataList = videoCacheDb.queryAllVideoCaches()
                if (dataList.isNotEmpty()) {
                    val videosCacheData = dataList[0]
                    val videosStr = videosCacheData.data
                    Log.d(logTag, "videosStr: $videosStr")
                    // The token subclass carries the generic list type that Gson needs at runtime.
                    val videos: ArrayList<SourceListResult> =
                        Gson().fromJson(videosStr, SourceListTypeToken().type)
                    Log.d(logTag, "autoUpdateWpPosition: ${FzPref.autoUpdateWpPosition}")
                    // Wraps the index: with 3 videos and position 2 (or more, after the cached
                    // list got shorter), it is reset to -1 and next becomes 0.
                    if (FzPref.autoUpdateWpPosition >= (videos.size - 1)) {// 已经循环到最后一位了，需要重置
                        FzPref.autoUpdateWpPosition = -1
                    }
                    val nextPosition = FzPref.autoUpdateWpPosition + 1
                    FzPref.autoUpdateWpPosition = nextPosition

                    val currTime = System.currentTimeMillis()
                    val isCurrentInTimeScope =
                        DateUtils.isInTimeScope(currTime, 0, 0, 0, 20)
                    if (isCurrentInTimeScope) {
                        Log.d(logTag, "isCurrentInTimeScope: ")
                        // A null URL leaves the wallpaper as it is, with the position already
                        // saved.
                        videos[nextPosition].videoUrl?.let {// 加载下一个视频
                            Log.d(logTag, "videoUrl: $it")
                            playOrDownloadVideo(it)
                        }
                    }
                }
            }
            // add() runs on the first tick after isShowNotification is cleared. Setting the flag
            // first stops the following ticks from repeating it.
            context?.let {
                if (!FzPref.isShowNotification) {
                    FzPref.isShowNotification = true
                    Log.d(logTag, "展示通知栏啦 ")
                    ShortcutHelper.getInstance(it).add()
                }
            }
        }
    }

    /**
     * Draws LiveWallpaperView frames on the surface through a Handler. Each draw is one-shot,
     * because renderFrame clears pending posts and does not repost.
     */
    inner class LiveEngine() : Engine() {

        private val liveView = LiveWallpaperView(baseContext)
        private var surfaceHolder: SurfaceHolder? = getSurfaceHolder()

        private var handler: Handler? = null
        private var drawRunnable: Runnable? = null

        /**
         * Handler() binds to the Looper of the thread creating the engine. The first frame is
         * posted rather than drawn inside construction.
         */
        init {
            liveView.prepare()
            handler = Handler()
            createDrawRunnable()
            handler!!.post(drawRunnable!!)
            setOffsetNotificationsEnabled(true)
        }

        override fun onDestroy() {
            super.onDestroy()
            handler?.removeCallbacks(drawRunnable!!)
        }

        /**
         * A frame is drawn before liveView learns of the surface.
         */
        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            renderFrame()
            liveView.surfaceCreated(holder)
        }

        override fun onSurfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            super.onSurfaceChanged(holder, format, width, height)
            renderFrame()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            handler?.removeCallbacks(drawRunnable!!)
            liveView.surfaceDestroyed(holder)
        }

        /**
         * Becoming visible queues one draw. Hiding drops any draw still queued.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                handler?.post(drawRunnable!!)
            } else {
                handler?.removeCallbacks(drawRunnable!!)
            }
        }

        /**
         * Removing the queued runnable first stops a posted draw from repeating the frame just
         * drawn directly.
         */
        private fun renderFrame() {
            handler!!.removeCallbacks(drawRunnable!!)
            liveView.drawFrame(getSurfaceHolder())
        }

        private fun createDrawRunnable() {
            drawRunnable = Runnable { renderFrame() }
        }

    }

    /**
     * Plays the file at FzPref.videoWpUrl in a loop on the wallpaper surface. It pauses when
     * hidden, resumes at the saved position, and releases the player when the surface goes away.
     */
    inner class VideoEngine() : Engine() {

        private var mediaPlayer: MediaPlayer? = null
        /**
         * Playback position in milliseconds, saved when the wallpaper is hidden and sought to when
         * it is shown again.
         */
        private var playbackPosition: Int = 0

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            setTouchEventsEnabled(true)

            val filter = IntentFilter()
            filter.addAction(Constants.ACTION)
            // Listens for the app's own broadcast sent after FzPref.videoWpUrl points to a ready
            // file (not exported: Android 14 requires the flag); registration is paired with onDestroy.
            ContextCompat.registerReceiver(this@VideoWallpaperService, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        override fun onDestroy() {
            super.onDestroy()
            // Pairs with the registration in onCreate. It is undone only when the engine is
            // destroyed.
            unregisterReceiver(mReceiver)
        }

        private val mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A missing extra yields -1 and a null intent yields null, and neither starts
                // playback.
                val extraValue = intent?.getIntExtra(
                    Constants.BROADCAST_SET_VIDEO_PARAM, -1
                )
                if (extraValue != null && extraValue == Constants.ACTION_SET_VIDEO) {
                    startVideoPlayback()
                }
            }
        }

        /**
         * A new surface always gets a fresh player, because the old one was released with the
         * previous surface.
         */
        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            startVideoPlayback()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            releasePlayer()
        }

        /**
         * Exceptions from the player are printed and swallowed, so a bad player state does not
         * break visibility handling. When the player is null after release, nothing happens.
         */
        override fun onVisibilityChanged(toVisible: Boolean) {
            super.onVisibilityChanged(toVisible)
            try {
                mediaPlayer?.let {
                    if (toVisible) { // 切换到可见
                        if (!it.isPlaying) {
                            if (FzPref.isVideoVolume) {
                                it.setVolume(0.7f, 0.7f)
                            } else {
                                it.setVolume(0.0f, 0.0f)
                            }
                            it.seekTo(playbackPosition)
                            it.start()
                        }
                    } else { // 切换到不可见
                        playbackPosition = it.currentPosition
                        it.pause()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The path is read from preferences on every call, so a broadcast sent after
         * playOrDownloadVideo stores a new path plays the new file. If that file does not exist,
         * the current player keeps running.
         */
        private fun startVideoPlayback() {
            try {
                currentVideoPath = FzPref.videoWpUrl
                currentVideoPath?.let { path ->
                    if (File(path).exists()) {
                        // 释放旧的Media Player
                        mediaPlayer?.release()
                        mediaPlayer = MediaPlayer()
                        // surfaceHolder here is the engine's own holder. The player renders
                        // straight onto the wallpaper surface.
                        mediaPlayer!!.setSurface(surfaceHolder?.surface)
                        mediaPlayer!!.setDataSource(applicationContext, Uri.parse(path))
                        mediaPlayer!!.setOnVideoSizeChangedListener { mediaPlayer, width, height ->
                            onVideoSizeChanged(mediaPlayer, width, height)
                        }
                        mediaPlayer!!.isLooping = true

                        if (FzPref.isVideoVolume) {
                            mediaPlayer?.setVolume(0.7f, 0.7f)
                        } else {
                            mediaPlayer?.setVolume(0f, 0f)
                        }
                        // prepare() is synchronous, so start() runs only once the source is ready
                        // or has thrown into the catch below.
                        mediaPlayer!!.prepare()
                        mediaPlayer!!.start()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * stop() throws IllegalStateException in some player states. Catching it lets reset and
         * release still run, and the field is cleared afterwards.
         */
        private fun releasePlayer() {
            mediaPlayer?.apply {
                try {
                    stop()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                reset()
                release()
            }
            mediaPlayer = null
        }

        private fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        }

    }

    /**
     * Only when status is 1 and t is a File does it send the same set-video broadcast as an
     * existing file would. All other progress calls are ignored.
     */
    private fun onDownloadProgress(
        status: Int, t: Any?,
        progress: Int, current: Long, total: Long
    ) {
        if (status == 1 && t is File) {
            val wallpaperBroadcastIntent = Intent()
            wallpaperBroadcastIntent.action = Constants.ACTION
            wallpaperBroadcastIntent.putExtra(
                Constants.BROADCAST_SET_VIDEO_PARAM,
                Constants.ACTION_SET_VIDEO
            )
            sendBroadcast(wallpaperBroadcastIntent)
            FzPref.isAutoUpdateWp = true
        }
    }

    /**
     * The target path is stored before any download starts, so the broadcast sent when it
     * completes makes the engine load this same file.
     */
    private fun playOrDownloadVideo(videoUrl: String) {
        val file = DownloadManager.getInstance()
            .getFile(videoUrl, Environment.DIRECTORY_MOVIES)
        FzPref.videoWpUrl = file.absolutePath
        if (file.exists()) { // 如果文件存在
            val wallpaperBroadcastIntent = Intent()
            wallpaperBroadcastIntent.action = Constants.ACTION
            wallpaperBroadcastIntent.putExtra(
                Constants.BROADCAST_SET_VIDEO_PARAM,
                Constants.ACTION_SET_VIDEO
            )
            sendBroadcast(wallpaperBroadcastIntent)
            FzPref.isAutoUpdateWp = true
        } else {
            DownloadManager.getInstance()
                .download(
                    videoUrl,
                    Environment.DIRECTORY_MOVIES, true, false
                ) { status, t, progress, current, total ->
                    onDownloadProgress(status, t, progress, current, total)
                }
        }
    }

}
