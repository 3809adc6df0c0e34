/*
 * Shows a charging screen over the lock screen. onCreate wakes the display and lifts it above the
 * keyguard, parses the saved charge-animation JSON into a SourceListResult and hands it to
 * loadImage or loadVideo. It then fills in the clock and date, registers the battery receiver and
 * starts a timer that dims the screen and closes the activity. loadVideo prefers a downloaded
 * local file and falls back to the proxy-cached stream, recording which one is active in
 * playingLocal so the error listener and onResume can act on it. onPause and onResume pause and
 * restart that same video view, and onDestroy removes the receiver registered in onCreate.
 */
package com.welsatec.fz.ui.main.f_charge

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import databinding.ActivityDesktopChargeBinding
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.DisplayUtil
import app.tracking.DateUtil
import app.tracking.NetworkUtils
import app.tracking.ScreenUtils
import download.FileDownloader
import image.ImageLoader
import com.welsatec.fz.utils.getScreenHeight
import com.welsatec.fz.utils.getScreenWidth
import com.welsatec.fz.widget.video.CustomVideoView
import kotlinx.coroutines.delay
import java.io.File
import java.util.Calendar

class DesktopChargeActivity: BaseActivity() {
    override val binding: ActivityDesktopChargeBinding by lazy { ActivityDesktopChargeBinding.inflate(LayoutInflater.from(this)) }
    /**
     * Stays null until loadVideo runs, so the pause and resume handlers do nothing for image-only
     * content.
     */
    private var customVideoView:CustomVideoView? = null
    // True while the local file is the video source; false once playback streams.
    private var playingLocal = false

    /**
     * 电池监听
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        // Writes the raw EXTRA_LEVEL value with a percent sign, and a missing extra shows as 0%.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives as soon as
        // onCreate registers this receiver, not only on the next change.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)

                binding.batteryText.text = "${level}%"
            }
        }
    }

    /**
     * Shows a cached image when FzPref maps oriImage to the path of an existing file. Otherwise it
     * loads oriImage through the image view's chained calls. Nothing happens when oriImage is
     * null.
     */
    private fun loadImage(sourceListResult: SourceListResult) {
        sourceListResult?.oriImage?.let {
            val filePath = FzPref.getStringValue(it)
            val file = File(filePath)
            if (file.exists()){
                binding.progressView.visibility = View.GONE
                // Decodes the bitmap at full screen width and height, and uses the default list
                // picture as both placeholder and error image.
                val requestOptions: RequestOptions = RequestOptions()
                    .placeholder(R.drawable.pic_list_default)
                    .error(R.drawable.pic_list_default)
                    .dontAnimate()
                    .override(getScreenWidth(this), getScreenHeight(this))

                ImageLoader.with(this)
                    .load(file)
                    .apply(requestOptions)
                    .into(binding.img)
            }
            else{
                binding.img.g(R.drawable.pic_list_default)
                    .x(R.drawable.pic_list_default)
                    .b()
                    .p(it, R.drawable.pic_list_default) { isComplete, percentage, bytesRead, contentLength ->
                        if (isComplete){
                            binding.progressView.visibility = View.GONE
                        }else{
                            // While the load runs, the progress view shows the reported
                            // percentage, for example 40. It is hidden once the callback reports
                            // completion.
                            binding.progressView.visibility = View.VISIBLE
                            binding.progressView.progress = percentage
                        }
                    }
            }
        }
    }

    /**
     * 加载视频
     */
    private fun loadVideo(sourceListResult: SourceListResult) {
        // Each call creates and adds a new video view. It fills the width (-1, MATCH_PARENT),
        // wraps its height (-2, WRAP_CONTENT) and is centered in videoContainer.
        customVideoView = CustomVideoView(this)
        val layoutParams = FrameLayout.LayoutParams(-1, -2)
        layoutParams.gravity = Gravity.CENTER
        customVideoView?.layoutParams = layoutParams
        binding.videoContainer.addView(customVideoView)

        try {
            // Looks up where videoUrl would be downloaded under the Movies directory. Only an
            // existing file at that path counts as a local copy.
            val file = FileDownloader.getInstance()
                .getFile(sourceListResult.videoUrl, Environment.DIRECTORY_MOVIES)
            Log.d(TAG, "exists: ${file.exists()}")
            if (file.exists()) {
                Log.d(TAG, "加载本地视频文件: ${file.absolutePath}")
                try {
                    // If the local file cannot be set as the source or fails to play, playback
                    // falls back to streaming thumbVideoUrl through the proxy cache.
                    customVideoView?.setVideoURI(Uri.parse(file.absolutePath))
                    playingLocal = true
                } catch (e: Exception) {
                    //代理视频地址
                    Log.d(TAG, "加载网络视频文件: ${sourceListResult.thumbVideoUrl}")
                    val proxyCache = FzApp.instance.getProxyCache(this)
                    var proxyUrl = proxyCache?.getProxyUrl(sourceListResult.thumbVideoUrl)
                    proxyUrl?.let { customVideoView?.setVideoPath(it) }

                    // When the proxy already holds thumbVideoUrl, playback can start at once, so
                    // the loading layout is hidden. Otherwise it stays visible until onPrepared
                    // hides it.
                    proxyCache?.let {
                        if (it.isCached(sourceListResult.thumbVideoUrl)) {
                            binding.loadingLayout.visibility = View.GONE
                            binding.loadingView.k()
                        }
                        else {
                            binding.loadingLayout.visibility = View.VISIBLE
                            binding.loadingView.z()
                        }
                    }
                }
            } else {
                Log.d(TAG, "加载网络视频文件: ${sourceListResult.thumbVideoUrl}")
                //代理视频地址
                val proxyCache = FzApp.instance.getProxyCache(this)
                var proxyUrl = proxyCache?.getProxyUrl(sourceListResult.thumbVideoUrl)
                proxyUrl?.let { customVideoView?.setVideoPath(it) }

                // Same cache check as in the fallback branch above, applied when no local file
                // exists.
                proxyCache?.let {
                    if (it.isCached(sourceListResult.thumbVideoUrl)) {
                        binding.loadingLayout.visibility = View.GONE
                        binding.loadingView.k()
                    }
                    else {
                        binding.loadingLayout.visibility = View.VISIBLE
                        binding.loadingView.z()
                    }
                }
            }

            val mMediaPlayer = arrayOfNulls<MediaPlayer>(1)
            // Hides the loading layout once the source is ready, which covers the uncached
            // streaming case.
            customVideoView?.setOnPreparedListener {
                    mediaPlayer ->
                binding.loadingLayout.visibility = View.GONE
                binding.loadingView.k()
            }
            // On an info event the volume drops to 30% on both channels and the cover fades at
            // once (duration 0). The view is resized to the reported video size when both
            // dimensions are positive. Returning false leaves the event to default handling.
            customVideoView?.setOnInfoListener { mediaPlayer, i, i2 ->
                mediaPlayer!!.setVolume(0.3f, 0.3f)
                mMediaPlayer[0] = mediaPlayer!!

                binding.coverView.animate()?.alpha(0f)?.setDuration(0)?.start()
                if (mediaPlayer.videoWidth > 0 && mediaPlayer.videoHeight> 0) {
                     customVideoView?.adjustVideoSize(mediaPlayer.videoWidth, mediaPlayer.videoHeight)
                     customVideoView?.requestLayout()
                 }
                false
            }

            // Restarting on completion makes the video loop.
            customVideoView?.setOnCompletionListener {
                customVideoView!!.start()
            }

            // A failure while the local file plays switches to the proxied thumbVideoUrl stream
            // once. playingLocal is cleared first, so a later error from the stream only stops
            // playback. Returning true marks the error as handled, so VideoView shows no error
            // dialog and the completion listener does not restart it.
            customVideoView?.setOnErrorListener { mediaPlayer, i, i2 ->
                customVideoView!!.stopPlayback()
                if (playingLocal) {
                    playingLocal = false
                    FzApp.instance.getProxyCache(this@DesktopChargeActivity)
                        ?.getProxyUrl(sourceListResult.thumbVideoUrl)?.let {
                            customVideoView?.setVideoPath(it)
                            customVideoView?.start()
                        }
                }
                true
            }

            customVideoView?.start()
        } catch (e: Exception) {
            // Any exception is only printed, and the added view is left without a started source.
            e.printStackTrace()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 27 the activity methods show it over the lock screen and wake the display, and
        // the keyguard is asked to dismiss. Older versions use the equivalent window flags
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }

        val pref = FzPref
        // An empty preference loads nothing and leaves customVideoView null.
        if (pref.chargeAnimData.isNotEmpty()){
            val sourceListResult = Gson().fromJson(pref.chargeAnimData, SourceListResult::class.java)
            Log.d(TAG,"sourceListResult isNotEmpty ")

            if (sourceListResult != null) {
                if (!sourceListResult?.oriImage.isNullOrEmpty()){
                    binding.videoLayout.visibility = View.GONE
                    binding.imageLayout.visibility = View.VISIBLE
                    loadImage(sourceListResult)
                }
            }

            // This check runs after the image check, so when both oriImage and videoUrl are set
            // the video layout ends up visible and the image layout hidden, even though the image
            // was still loaded.
            if (sourceListResult != null) {
                if (!sourceListResult?.videoUrl.isNullOrEmpty()){
                    binding.videoLayout.visibility = View.VISIBLE
                    binding.imageLayout.visibility = View.GONE

                    loadVideo(sourceListResult)
                }
            }
        }

        // The screen lives about 21 seconds: after 20 s the brightness is set to 0, and 1 s later
        // the activity finishes. lifecycleScope cancels this coroutine on destroy, so closing
        // earlier stops it.
        lifecycleScope.launchWhenCreated  {
            delay(20000)
            ScreenUtils.setScreenBrightness(this@DesktopChargeActivity,0)
            delay(1000)
            finish()
        }

            binding.timeText.text = "${DateUtil.getTimeText()}"
            binding.dateText.text = "${DateUtil.getDateText()}  ${DateUtil.getWeekText()}"
            val instance = Calendar.getInstance()
            val year = instance.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so March (2) becomes 3.
            val month = instance.get(Calendar.MONTH)+1
            val day = instance.get(Calendar.DAY_OF_MONTH)
            val suffix = DateUtil.getDayText("$year", "$month", "$day")
            binding.dayText.text = suffix

            // Scale the margin from a 2400px-high design to the actual screen height
            val bottomMarginVal = (DisplayUtil.getScreenHeight() / 2400f * 660).toInt()

            // A 1600px-high screen gets 1600 / 2400 * 660 = 440px, and a 2400px screen gets
            // exactly 660px.
            Log.d(TAG, "bottomMarginVal: $bottomMarginVal")
            val layoutParams1 = binding.bottomLayout.layoutParams as ConstraintLayout.LayoutParams
            layoutParams1.bottomMargin = bottomMarginVal
            binding.bottomLayout.layoutParams = layoutParams1


            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_BATTERY_CHANGED)
            }
            // Paired with the unregister call in onDestroy. Unregistering a receiver that was
            // never registered throws, so the two calls must stay in step.
            registerReceiver(batteryReceiver, filter)

            binding.closeView.setOnClickListener {
                finish()
            }
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(batteryReceiver)
        Log.d(TAG,"onDestroy: ")
    }

    /**
     * Pauses the video only if it is playing.
     */
    override fun onPause() {
        super.onPause()
        customVideoView?.let {
            if (it.isPlaying){
                Log.d(TAG,"onPause isPlaying: ${it.isPlaying}")
                it.pause()
            }
        }
    }

    /**
     * A streamed video stays paused while offline, until a later resume finds the network
     * available.
     */
    override fun onResume() {
        super.onResume()
        // Playback resumes when the video comes from a local file, or else when the network is
        // reported available.
        customVideoView?.let {
            if (playingLocal || NetworkUtils.isNetworkAvailable(this@DesktopChargeActivity)){
                it.start()
            }
        }
    }

    /**
     * Not calling super keeps the back key from finishing the activity, so the only ways out are
     * closeView and the timer.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
