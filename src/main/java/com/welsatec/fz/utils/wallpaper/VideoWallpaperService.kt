/*
 * Sets the home screen to a looping cached video, or to frames drawn by LiveWallpaperView when the
 * isSetLiveWallpaper preference is on. A receiver for the system time tick runs each minute. When
 * the date changes, it clears the daily flags. It then advances to the next video in the first
 * cached source list, downloads the file if it is not already cached, and stores its path in
 * FzPref.fzVideoWpUrl. Finally it broadcasts the action that VideoEngine listens for, so playback
 * restarts from that path. FzPref is the state shared between the receiver, the download callback
 * and the engines.
 */
package com.welsatec.fz.utils.wallpaper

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
import app.storage.VideoCacheDbHelper
import app.tracking.DateUtil
import app.tracking.NotificationHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welsatec.fz.config.ConfigKeys
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.bean.SourceListResult
import download.FileDownloader
import java.io.File

class VideoWallpaperService : WallpaperService() {

    private val tag = "VideoWallpaper"
    /**
     * Each call to onCreateEngine overwrites one of these fields, so only the most recently
     * created engine of each kind is kept.
     */
    private var videoEngine: VideoEngine? = null
    private var liveEngine: LiveWallpaperEngine? = null
    /**
     * Lazy, so the database helper is first built on the tick that reaches the auto-switch branch.
     */
    private val videoCacheDb by lazy { VideoCacheDbHelper(this) }

    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val fzPref = FzPref.instance
            Log.d(tag, "壁纸服务----autoUpdateWpDate: ${fzPref.autoUpdateWpDate} currDate: ${DateUtil.getYearMonthDay()}")
            // A new date clears both flags, so the auto-update and the notification can each run
            // once more on that date.
            if (fzPref.autoUpdateWpDate != DateUtil.getYearMonthDay()) {
                fzPref.autoUpdateWpDate = DateUtil.getYearMonthDay()
                fzPref.isAutoUpdateWp = false
                fzPref.isShowNotification = false
            }
            Log.d(tag, "openAutoSwitchWp: ${fzPref.isAutoSwitchWp} isAutoUpdateWp: ${fzPref.isAutoUpdateWp}")
            if (fzPref.isAutoSwitchWp && !fzPref.isAutoUpdateWp) {
                // The flag is set before the time-window check, so later ticks on the same date
                // skip this block whatever the check returns.
                fzPref.isAutoUpdateWp = true
                val videoCaches = videoCacheDb.queryAllVideoCaches()
                if (videoCaches.isNotEmpty()) {
                    // Only the first cache row is read; its data is a JSON array of
                    // SourceListResult.
                    val data = videoCaches[0].data
                    Log.d(tag, "videosStr: $data")
                    val sourceList = Gson().fromJson<ArrayList<SourceListResult>>(data, object : TypeToken<ArrayList<SourceListResult>>() {}.type)
                    Log.d(tag, "autoUpdateWpPosition: ${fzPref.autoUpdateWpPosition}")
                    // Wrap around to the first video after the last one
                    if (fzPref.autoUpdateWpPosition >= sourceList.size - 1) {
                        fzPref.autoUpdateWpPosition = -1
                    }
                    // The pre-increment writes through the preference setter and then reads the
                    // value back. With 5 sources, a stored 4 is reset to -1 and becomes 0; a
                    // stored 2 becomes 3.
                    val position = ++fzPref.autoUpdateWpPosition
                    // The position has already advanced and been saved, even when this check
                    // fails.
                    if (DateUtil.isCurrentInTimeScope(System.currentTimeMillis(), 0, 0, 0, 20)) {
                        Log.d(tag, "isCurrentInTimeScope: ")
                        // A source with a null videoUrl is skipped without downloading.
                        sourceList[position].videoUrl?.let { videoUrl ->
                            Log.d(tag, "videoUrl: $videoUrl")
                            cacheAndApplyVideo(videoUrl)
                        }
                    }
                }
            }
            context?.let {
                // The flag is set before showing, so the notification appears once until the next
                // date change clears it.
                if (!fzPref.isShowNotification) {
                    fzPref.isShowNotification = true
                    Log.d(tag, "展示通知栏啦 ")
                    NotificationHelper.getInstance(context).showNotification()
                }
            }
        }
    }

    private fun registerTimeTick() {
        Log.d(tag, "registerTimeTick: ")
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        // ACTION_TIME_TICK is only delivered to receivers registered at runtime, so this call is
        // needed for the minute ticks to arrive.
        registerReceiver(timeTickReceiver, intentFilter)
    }

    private fun cacheAndApplyVideo(videoUrl: String) {
        val file = FileDownloader.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
        // The path is saved before the file exists, because startPlayback reads it once the
        // download's broadcast arrives.
        FzPref.instance.fzVideoWpUrl = file.absolutePath
        if (file.exists()) {
            val intent = Intent().apply {
                action = ConfigKeys.getActionKey()
                putExtra(ConfigKeys.getBroadcastSetVideoParam(), ConfigKeys.getFlags())
            }
            // The extra carries ConfigKeys.getFlags(), which is the value wallpaperReceiver
            // compares against before it restarts playback.
            sendBroadcast(intent)
            FzPref.instance.isAutoUpdateWp = true
        } else {
            FileDownloader.getInstance().download(
                videoUrl,
                Environment.DIRECTORY_MOVIES,
                true,
                false
            ) { type, data, fromType, downloadedSize, totalSize ->
                onVideoDownloaded(this, type, data, fromType, downloadedSize, totalSize)
            }
        }
    }

    private fun onVideoDownloaded(
        service: VideoWallpaperService,
        type: Int,
        data: Any?,
        fromType: Int,
        downloadedSize: Long,
        totalSize: Long
    ) {
        // Only a callback with type 1 and a File in data triggers the broadcast; any other
        // callback is ignored.
        if (type == 1 && data is File) {
            val intent = Intent().apply {
                action = ConfigKeys.getActionKey()
                putExtra(ConfigKeys.getBroadcastSetVideoParam(), ConfigKeys.getFlags())
            }
            service.sendBroadcast(intent)
            FzPref.instance.isAutoUpdateWp = true
        }
    }

    /**
     * Written by every startPlayback call from any VideoEngine, because the field belongs to the
     * enclosing service.
     */
    private var currentVideoPath: String? = null

    override fun onCreate() {
        super.onCreate()
        registerTimeTick()
    }

    override fun onCreateEngine(): Engine {
        // The preference is read each time the system asks for an engine, so a change only takes
        // effect for engines created afterwards.
        return if (FzPref.instance.isSetLiveWallpaper) {
            liveEngine = LiveWallpaperEngine()
            liveEngine!!
        } else {
            videoEngine = VideoEngine()
            videoEngine!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(timeTickReceiver)
    }

    inner class VideoEngine : Engine() {
        private var mediaPlayer: MediaPlayer? = null
        /**
         * Playback position in milliseconds, captured on hide and restored on show.
         */
        private var savedPosition = 0

        private val wallpaperReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The default of -1 makes an intent without the extra fall through, unless
                // getFlags() returns -1 itself.
                if (intent?.getIntExtra(ConfigKeys.getBroadcastSetVideoParam(), -1) == ConfigKeys.getFlags()) {
                    startPlayback()
                }
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            setTouchEventsEnabled(true)
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConfigKeys.getActionKey())
            // Each engine registers its own receiver, and its onDestroy unregisters it.
            registerReceiver(wallpaperReceiver, intentFilter)
        }

        override fun onDestroy() {
            super.onDestroy()
            unregisterReceiver(wallpaperReceiver)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)
            startPlayback()
        }

        /**
         * Rebuilds the player from scratch on each call. If the stored path is null or the file is
         * missing, nothing changes and any current player keeps running. Exceptions are only
         * printed, so a failed prepare leaves a player that is not playing.
         */
        private fun startPlayback() {
            try {
                currentVideoPath = FzPref.instance.fzVideoWpUrl
                currentVideoPath?.let { videoPath ->
                    if (File(videoPath).exists()) {
                        // The old player is released first so that two players never hold the
                        // surface at once.
                        mediaPlayer?.release()
                        mediaPlayer = MediaPlayer()
                        mediaPlayer?.setSurface(surfaceHolder?.surface)
                        mediaPlayer?.setDataSource(applicationContext, Uri.parse(videoPath))
                        mediaPlayer?.setOnVideoSizeChangedListener { mp, width, height ->
                            onVideoSizeChanged(mp, width, height)
                        }
                        mediaPlayer?.isLooping = true
                        if (FzPref.instance.isVideoVolume) {
                            mediaPlayer?.setVolume(0.7f, 0.7f)
                        } else {
                            mediaPlayer?.setVolume(0f, 0f)
                        }
                        // prepare() is synchronous, so start() only runs after the data source is
                        // ready.
                        mediaPlayer?.prepare()
                        mediaPlayer?.start()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        }

        /**
         * Releasing here means that the next onSurfaceCreated builds a fresh player through
         * startPlayback.
         */
        override fun onSurfaceDestroyed(holder: SurfaceHolder?) {
            super.onSurfaceDestroyed(holder)
            releasePlayer()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            try {
                mediaPlayer?.let { player ->
                    if (visible) {
                        // The check keeps an already playing player from seeking back to
                        // savedPosition.
                        if (!player.isPlaying) {
                            if (FzPref.instance.isVideoVolume) {
                                mediaPlayer?.setVolume(0.7f, 0.7f)
                            } else {
                                mediaPlayer?.setVolume(0f, 0f)
                            }
                            player.seekTo(savedPosition)
                            player.start()
                        }
                    } else {
                        // Saving the position before pausing lets the next show resume at the same
                        // frame.
                        savedPosition = player.currentPosition
                        player.pause()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun releasePlayer() {
            mediaPlayer?.let { player ->
                try {
                    // stop() throws IllegalStateException in states it does not accept; catching
                    // it lets reset and release still run.
                    player.stop()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                player.reset()
                player.release()
            }
            // Cleared so that visibility changes after release do nothing.
            mediaPlayer = null
        }
    }

    /**
     * Draws LiveWallpaperView frames on the handler's thread. drawTask calls redraw, which draws a
     * single frame and does not repost itself, so each post produces exactly one frame.
     */
    inner class LiveWallpaperEngine : Engine() {
        private val handler: Handler?
        private var drawTask: Runnable? = null
        private var surfaceHolder: SurfaceHolder? = null
        private val liveView: LiveWallpaperView?

        init {
            surfaceHolder = getSurfaceHolder()
            liveView = LiveWallpaperView(baseContext)
            liveView?.setup()
            // Handler() binds to the looper of the thread that constructs the engine.
            handler = Handler()
            // Must run before the post below, because drawTask!! would throw while it is still
            // null.
            initDrawTask()
            handler?.post(drawTask!!)
            setOffsetNotificationsEnabled(true)
        }

        override fun onDestroy() {
            super.onDestroy()
            handler?.removeCallbacks(drawTask!!)
        }

        /**
         * Showing queues one frame; hiding drops any frame still queued.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (handler != null) {
                if (visible) {
                    handler.post(drawTask!!)
                } else {
                    handler.removeCallbacks(drawTask!!)
                }
            }
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
            redraw()
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            redraw()
            // The frame is drawn before the view is told that the surface exists.
            liveView?.surfaceCreated(holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            handler?.removeCallbacks(drawTask!!)
            liveView?.surfaceDestroyed(holder)
        }

        private fun redraw() {
            if (liveView != null) {
                // Any queued drawTask is removed so that it does not repeat the frame drawn
                // directly here.
                handler!!.removeCallbacks(drawTask!!)
                liveView.drawFrame(getSurfaceHolder())
            }
        }

        private fun initDrawTask() {
            drawTask = Runnable {
                this@LiveWallpaperEngine.redraw()
            }
        }
    }
}
