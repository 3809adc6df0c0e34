/*
 * Shows a full-screen charging screen over the lock screen, with the clock, date and live battery
 * percentage on top of a background image or looping video. The background comes from JSON stored
 * in FzPref.chargeAnimData and parsed into SourceListResult; showOriImage and playVideo each try a
 * local file first and fall back to the network. onCreate starts a timer that dims and closes the
 * screen after about 21 seconds, and registers the battery receiver that onDestroy unregisters.
 * Back presses are ignored, so the close button and the timer end the screen. onPause and onResume
 * pause and restart the video, and isLocalVideo decides whether a restart needs the network.
 */
package com.welsatec.sweetfun.ui.main.charge

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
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

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.HttpProxyCacheServer
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.getScreenHeight
import com.welsatec.sweetfun.utils.getScreenWidth
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.widget.video.CustomVideoView

import analytics.agg.DateUtils
import app.tracking.ScreenUtils
import databinding.DesktopChargeBinding
import download.DownloadManager

import java.io.File
import java.util.Calendar

import kotlinx.coroutines.delay

class DesktopChargeActivity : BaseActivity() {

    override val binding: DesktopChargeBinding by lazy { DesktopChargeBinding.inflate(LayoutInflater.from(this@DesktopChargeActivity)) }

    private var videoView: CustomVideoView? = null
    private var isLocalVideo = false
    /**
     * Updates tvBattery from ACTION_BATTERY_CHANGED. Because that broadcast is sticky, the current
     * level is delivered right after registration, so the text fills in without waiting for a
     * change. A missing "level" extra shows as 0%.
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                binding.tvBattery.text = "$level%"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 27 and later use the activity methods, while older versions get the same
        // show-over-lock-screen and wake behaviour from window flags.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            km.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }
        // Nothing is shown from this data when the stored string is null or empty. When both
        // fields are set, both blocks run and the video block runs second, so its visibility
        // choice wins and the video layout is the one shown.
        FzPref.chargeAnimData?.let {
            if (it.isNotEmpty()) {
                val sourceListResult =
                    Gson().fromJson(it, SourceListResult::class.java)
                Log.d(TAG, "sourceListResult isNotEmpty ")
                if (!sourceListResult?.oriImage.isNullOrEmpty()) {
                    binding.videoLayout.visibility = View.GONE
                    binding.imageLayout.visibility = View.VISIBLE
                    showOriImage(sourceListResult)
                }
                if (!sourceListResult?.videoUrl.isNullOrEmpty()) {
                    binding.videoLayout.visibility = View.VISIBLE
                    binding.imageLayout.visibility = View.GONE
                    playVideo(sourceListResult)
                }
            }
        }
        // lifecycleScope cancels this when the activity is destroyed, so closing early stops the
        // timer. Otherwise the screen stays for 20 seconds, brightness is set to 0, and the
        // activity finishes one second later.
        lifecycleScope.launchWhenCreated {
            delay(20000)
            ScreenUtils.setScreenBrightness(this@DesktopChargeActivity, 0)
            delay(1000)
            finish()
        }
        binding.tvTime.text = DateUtils.timeText()
        binding.tvWeek.text = "${DateUtils.weekText()}  ${DateUtils.dateText()}"
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // Calendar months start at 0, so March reads 2 and becomes 3 here.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        binding.tvDate.text = DateUtils.dayText(
            year.toString(),
            month.toString(),
            day.toString()
        )
        // The bottom margin scales with screen height against a 2400 px reference. On a 1200 px
        // screen it is 1200 / 2400 * 660 = 330 px. The float division keeps the fraction until
        // toInt truncates it.
        val value = 660
        val screenHeightPx = DisplayUtil.screenHeight
        val bottomMarginVal = (screenHeightPx / 2400f * value).toInt()
        Log.d(TAG, "bottomMarginVal: $bottomMarginVal")
        val layoutParams =
            binding.bottomLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = bottomMarginVal
        binding.bottomLayout.layoutParams = layoutParams
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(batteryReceiver, filter)
        binding.btnClose.setOnClickListener {
            finish()
        }
    }

    /**
     * Looks up a local path saved under the image URL. If that file exists, it is loaded at screen
     * size and the progress bar is hidden. Otherwise the image view's own loader fetches the URL
     * and drives progressBar from its percent callback until done.
     */
    private fun showOriImage(sourceListResult: SourceListResult?) {
        sourceListResult?.oriImage?.let { url ->
            val originImagePath: String = FzPref.getStringForKey(url)
            val originImageFile = File(originImagePath)
            if (originImageFile.exists()) {
                binding.progressBar.visibility = View.GONE
                Glide.with(this)
                    .load(originImageFile)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.pic_list_default)
                            .error(R.drawable.pic_list_default)
                            .dontAnimate()
                            .override(getScreenWidth(this), getScreenHeight(this))
                    )
                    .into(binding.img)
            } else {
                binding.img.placeholder(R.drawable.pic_list_default)
                    .error(R.drawable.pic_list_default)
                    .centerCrop()
                    .load(url, R.drawable.pic_list_default) { done, percent, _, _ ->
                        if (done) {
                            binding.progressBar.visibility = View.GONE
                        } else {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.progressBar.progress = percent
                        }
                    }
            }
        }
    }

    /**
     * Adds a fresh CustomVideoView to videoContainer before checking the URL, so a null videoUrl
     * returns with an empty view in place. A downloaded file for videoUrl is tried first. Only if
     * no file exists, or setting it throws, does playback go through the proxy cache, and that
     * path uses thumbVideoUrl rather than videoUrl.
     */
    private fun playVideo(sourceListResult: SourceListResult?) {
        videoView = CustomVideoView(this)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        layoutParams.gravity = Gravity.CENTER // 设置居中对齐
        videoView?.layoutParams = layoutParams
        binding.videoContainer.addView(videoView)
        try {
            val videoUrl: String = sourceListResult?.videoUrl ?: return
            // DownloadManager maps videoUrl to a file under the movies directory, and whether that
            // file exists decides if the local path is tried.
            val localPath: File = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
            var isLoadLocal = false
            Log.d(TAG, "exists: " + localPath.exists())
            if (localPath.exists()) {
                Log.d(TAG, "加载本地视频文件: " + localPath.absolutePath)
                try {
                    val localUri: Uri = Uri.parse(localPath.absolutePath)
                    videoView?.setVideoURI(localUri)
                    isLoadLocal = true
                    // isLocalVideo outlives this method so that onResume can restart playback
                    // without checking the network.
                    isLocalVideo = true
                } catch (e: java.lang.Exception) {
                    //加载异常换成网络
                    isLoadLocal = false
                }
            }
            if (!isLoadLocal) {
                Log.d(TAG, "加载网络视频文件: " + sourceListResult?.thumbVideoUrl)
                val proxy: HttpProxyCacheServer? =
                    FzApp.instance.getProxyCache(this)
                val proxyUrl = proxy?.getProxyUrl(sourceListResult?.thumbVideoUrl)
                if (proxyUrl != null) {
                    //代理接管
                    videoView?.setVideoPath(proxyUrl)
                }
                // The loading animation shows only while the proxy has not yet cached the clip,
                // and the prepared listener below hides it again.
                if (proxy != null) {
                    if (proxy.isCached(sourceListResult?.thumbVideoUrl)) {
                        //已缓存则隐藏加载提示
                        binding.loadingLayout.visibility = View.GONE
                        binding.loadingView.cancelAnimation()
                    } else {
                        binding.loadingLayout.visibility = View.VISIBLE
                        binding.loadingView.playAnimation()
                    }
                }
            }

            var mediaPlayer: MediaPlayer? = null
            videoView?.setOnPreparedListener { mp ->
                binding.loadingLayout.visibility = View.GONE
                binding.loadingView.cancelAnimation()
            }

            // Each info event sets the volume to 0.3, hides the cover at once, and resizes the
            // view to the video's own dimensions when both are positive. Returning false leaves
            // the event unhandled.
            videoView?.setOnInfoListener { mp, what, extra ->
                mp?.setVolume(0.3f, 0.3f)
                mediaPlayer = mp
                binding.cover.animate()
                    ?.alpha(0.0f)?.setDuration(0)
                    ?.start()
                if (mp?.videoWidth ?: 0 > 0 && mp?.videoHeight ?: 0 > 0) {
                    videoView?.setVideoSize(mp!!.videoWidth, mp.videoHeight)
                    videoView?.requestLayout()
                }
                false
            }

            // Restarting on completion loops the video for as long as the screen is up.
            videoView?.setOnCompletionListener {
                videoView?.start()
            }
            // Returning true marks the error as handled, so the completion listener does not fire
            // and the looping restart does not run after a failure.
            videoView?.setOnErrorListener { mp, what, extra ->
                videoView?.stopPlayback()
                true
            }
            videoView?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate, so battery updates stop reaching
        // binding once the activity is destroyed.
        unregisterReceiver(batteryReceiver)
        Log.d(TAG, "onDestroy: ")
    }

    override fun onPause() {
        super.onPause()
        // Only a playing video is paused, and onResume restarts it.
        videoView?.let {
            if (it.isPlaying()) {
                Log.d(TAG, "onPause isPlaying: ${it.isPlaying()}")
                it.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.let {
            // Playback resumes when a local file is playing, or else while a network is available.
            if (isLocalVideo || NetworkUtils.isNetworkAvailable(this)) {
                it.start()
            }
        }
    }

    /**
     * Leaving super uncalled keeps back presses from closing the screen, so it ends through
     * btnClose or the timer.
     */
    override fun onBackPressed() {
        // 屏蔽返回按键事件
    }
}
