/*
 * Shows a picture or video wallpaper delivered as a serialized MiPushExtra and lets the user
 * download it or apply it to the lock screen, the home screen or as a live wallpaper. onCreate
 * runs initPush either directly or after a splash dialog, and initPush routes on mediaType to
 * loadPicture or loadVideo. Those two methods copy the push fields into member variables, toggle
 * the layouts and rebind the three shared buttons. Picture actions flow through savePicture2,
 * updateWallpaper and openPicture, while video actions flow through unlockFunc,
 * updateVideoWallpaper, openVideo, startWallPaper and setDynamicWallpaper; ad switches, VIP status
 * and UnlockDialog decide at each step whether to apply directly, ask for a reward or open
 * MemberActivity. FzPref carries the daily free-use flags, the original-URL-to-local-file map and
 * the video wallpaper path, and onActivityResult finishes flows that come back from MemberActivity
 * or the system live-wallpaper chooser.
 */
package com.welsatec.fz.push

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import storage.PictureDb
import app.storage.PictureDbHelper
import storage.VideoDbHelper
import dialog.DownloadDialog
import util.getYearMonthDay
import app.tracking.DebouncedClickListener
import app.tracking.ImageLoadUtils
import app.tracking.NetworkUtils
import databinding.ActivityMultiMediaPushBinding
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.adui.SplashRawDialog
import com.welsatec.fz.config.ConfigKeys
import com.welsatec.fz.config.FzPref
import com.welsatec.sweetfun.push.bean.MiPushExtra
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.pay.MemberActivity
import com.welsatec.fz.utils.getScreenHeight
import com.welsatec.fz.utils.getScreenWidth
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.utils.showToast
import com.welsatec.fz.utils.wallpaper.VideoWallpaperService
import com.welsatec.fz.widget.video.CustomVideoView
import com.zxy.tiny.Tiny
import callback.SaveBitmapCallback
import download.FileDownloader
import bitmap.BitmapSaver
import core.AdConfig
import core.GlideApp
import wallpaper.WallpaperSetter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

class MultiMediaPushActivity : BaseActivity() {

    /**
     * Request code for MemberActivity, started from openPicture or openVideo; onActivityResult
     * matches it to dismiss the unlock dialog and finish applying the wallpaper after a purchase.
     */
    private val REQUEST_OPEN_VIP_CODE = 998
    /**
     * Request code for the system live-wallpaper chooser launched in setDynamicWallpaper; only a
     * RESULT_OK for it marks today's free dynamic-wallpaper use as spent.
     */
    private val REQUEST_SET_LIVE_WALLPAPER = 667
    /**
     * Picture fields copied from the push extra in loadPicture. openPicture's reward path passes
     * them to insertPicture with picId and the three URLs force-unwrapped, so they must be
     * non-null by the time a reward is earned.
     */
    private var categoryId: String? = ""
    private var picId: String? = ""
    private var currThumbUrl: String? = ""
    private var currDetailUrl: String? = ""
    private var currOriImage: String? = ""
    /**
     * True only when both the global and the wallpaper ad switch are 1; updateWallpaper sends
     * non-VIP users through openPicture only while this is set.
     */
    private var showFuncAd = false
    /**
     * Video counterparts, filled in loadVideo and read by openVideo's insertVideo call, which
     * force-unwraps the thumb, cover and thumb-video URLs.
     */
    private var vCategoryId: String? = ""
    private var vPicId: String? = ""
    private var vThumbUrl: String? = ""
    private var vCoverUrl: String? = ""
    private var vThumbVideoUrl: String? = ""
    private var vVideoUrl: String? = ""
    /**
     * Same rule as showFuncAd but for video; updateVideoWallpaper reads it to decide whether
     * non-VIP users go through openVideo.
     */
    private var showDynamicFuncAd = false
    private val pictureHelper by lazy { PictureDbHelper(this) }
    private val videoHelper by lazy { VideoDbHelper(this) }
    /**
     * Created anew in loadVideo and left null in picture mode, so onResume and onPause only touch
     * a player for video pushes.
     */
    private var videoView: CustomVideoView? = null
    /**
     * Filled from the "from" intent extra; when it is non-empty, leaving through either back path
     * also starts MainActivity.
     */
    private var from: String? = ""
    /**
     * Computed once when the activity is constructed. It is compared with the stored per-day dates
     * and written into inserted rows, so a screen left open past midnight keeps using the earlier
     * day.
     */
    private val currDateStr = getYearMonthDay()

    override val binding: ActivityMultiMediaPushBinding by lazy {
        ActivityMultiMediaPushBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Kept as a field so onActivityResult can dismiss it after a successful purchase. The video
     * download button uses a local dialog instead, so that one is never dismissed from there.
     */
    var unlockDialog: UnlockDialog? = null

    /**
     * Does nothing unless the intent carries a "miPushExtra" extra. A null mediaType, or a value
     * other than "picture" or "video", leaves the layouts as inflated and the three buttons
     * unbound.
     */
    private fun initPush() {
        if (intent.getSerializableExtra("miPushExtra") != null) {

            // The cast throws if the extra is some other Serializable type.
            val miPushExtra = intent.getSerializableExtra("miPushExtra") as MiPushExtra
            from = intent.getStringExtra("from")

            miPushExtra.mediaType?.let { mediaTypeStr ->

                Log.d(TAG, "mediaTypeStr: $mediaTypeStr")
                if (mediaTypeStr == "picture") {
                    loadPicture(miPushExtra)
                } else if (mediaTypeStr == "video") {
                    loadVideo(miPushExtra)
                }
            }
        }
    }

    private fun loadPicture(miPushExtra: MiPushExtra) {
        showFuncAd = AdConfig.adSwitch == 1 && AdConfig.wallpaperAdSwitch == 1
        val fzPref = FzPref
        Log.d(TAG, "currDate: $currDateStr useJtWallpaperDate: ${fzPref.useJtWallpaperDate}")
        // Resets the daily free still-wallpaper use when the stored day differs from today. For
        // example, a day stored earlier than today is overwritten and isUseJtWallpaper is cleared,
        // so openPicture grants one free apply again.
        if (fzPref.useJtWallpaperDate != currDateStr) {
            fzPref.useJtWallpaperDate = currDateStr
            fzPref.isUseJtWallpaper = false
        }

        // Picture mode hides the video layout; the buttons bound below are the same views that
        // loadVideo binds in video mode.
        binding.pictureLayout.visibility = View.VISIBLE
        binding.videoLayout.visibility = View.GONE

        categoryId = miPushExtra.categoryId
        picId = miPushExtra.picId
        if (TextUtils.isEmpty(picId)) {

        }
        Log.d(TAG, "thumbUrl: ${miPushExtra.thumbUrl}")
        // The thumb URL is only kept for the later database insert and is not displayed.
        miPushExtra.thumbUrl?.let {
             var thumbUrl = it;
            currThumbUrl = thumbUrl

        }
        miPushExtra.detailUrl?.let {detailUrl ->
            Log.d(TAG, "showFuncAd: $showFuncAd detailUrl: $detailUrl")
            currDetailUrl = detailUrl

            // The preview depends on whether FileDownloader already has the original image in the
            // Pictures directory. If it does, the local file is shown and the progress bar is
            // hidden; otherwise the detail URL is loaded and its callback drives the progress bar.
            // When oriImage is null, nothing is loaded into the image view.
            miPushExtra.oriImage?.let { oriImage ->
                currOriImage = oriImage
                val downloader = FileDownloader.getInstance()
                val file = downloader.getFile(oriImage, Environment.DIRECTORY_PICTURES)
                if (file.exists()) {
                    binding.tvOriginal.text = "已下载"
                    binding.ivOriginal.setBackgroundResource(R.drawable.ic_original_pic_func)
                    binding.progressBar.visibility = View.GONE
                    val options = q2.e()
                        .y(R.drawable.pic_list_default)
                        .x0(R.drawable.pic_list_default)
                        .m()
                        .w0(getScreenWidth(this), getScreenHeight(this))
                    GlideApp.with(this)
                        .e(file)
                        .k(options)
                        .l1(binding.img)
                } else {
                    binding.tvOriginal.text = "下载原图"
                    binding.ivOriginal.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                    binding.progressBar.visibility = View.VISIBLE
                    binding.img
                        .g(R.drawable.pic_list_default)
                        .x(R.drawable.pic_list_default)
                        .b()
                        .p(detailUrl, R.drawable.pic_list_default) { complete, progress, _, _ ->
                            if (complete) {
                                binding.progressBar.visibility = View.GONE
                            } else {
                                binding.progressBar.visibility = View.VISIBLE
                                binding.progressBar.progress = progress
                            }
                        }
                }
            }
        }

        // The "already downloaded" check here looks up the path that savePicture2 stored in FzPref
        // under the original URL. That path is separate from the FileDownloader file used for the
        // label above.
        binding.btnDownload.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                miPushExtra.oriImage?.let { oriImage ->
                    val fzPref = FzPref
                    val path = fzPref.getStringValue(oriImage)
                    val exists = File(path).exists()
                    Log.d(TAG, "exists: $exists")
                    if (exists) {
                        showToast(this@MultiMediaPushActivity, "目前已经是高清原图")
                    } else {
                        // With ads off, or for VIP users, the picture is saved directly. Other
                        // users get UnlockDialog type 1, where a reward saves the picture and
                        // purchase opens MemberActivity with plain startActivity from the dialog,
                        // so no result comes back to this activity's onActivityResult.
                        if (AdConfig.adSwitch == 1) {
                            if (isVip()) {
                                savePicture2(
                                    this@MultiMediaPushActivity,
                                    oriImage,
                                    WALLPAPER_FLAG_DOWNLOAD
                                )
                            } else {
                                // 1: picture unlock
                                unlockDialog = UnlockDialog.newInstance(1)
                                unlockDialog?.let { dialog ->
                                    dialog.onPurchase = {
                                        val intent = Intent(
                                            this@MultiMediaPushActivity, MemberActivity::class.java
                                        )
                                        dialog.startActivity(intent)
                                    }
                                    dialog.onRewardEarned = {
                                        savePicture2(
                                            this@MultiMediaPushActivity,
                                            oriImage,
                                            WALLPAPER_FLAG_DOWNLOAD
                                        )
                                    }
                                    dialog.show(supportFragmentManager, "UnlockDialog")
                                }
                            }
                        } else {
                            savePicture2(this@MultiMediaPushActivity, oriImage, WALLPAPER_FLAG_DOWNLOAD)
                        }
                    }
                }
            }
        })
        // An existing local copy goes straight to updateWallpaper. Otherwise savePicture2 fetches
        // it first and then calls updateWallpaper itself with the same flag. No unlock dialog is
        // shown here; any gating happens later in updateWallpaper and openPicture.
        binding.btnSetLock.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                miPushExtra.oriImage?.let {
                    val fzPref = FzPref
                    val path = fzPref.getStringValue(it)
                    val file = File(path)
                    Log.d(TAG, "exists: ${file.exists()}")
                    if (file.exists()) {
                        updateWallpaper(it, file, WALLPAPER_FLAG_LOCK)
                    } else {
                        savePicture2(this@MultiMediaPushActivity, it, WALLPAPER_FLAG_LOCK)
                    }
                }
            }

        })
        // Same flow as the lock-screen button, but with the home-screen flag.
        binding.btnSetSystem.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                miPushExtra.oriImage?.let {
                    val fzPref = FzPref
                    val path = fzPref.getStringValue(it)
                    val file = File(path)
                    Log.d(TAG, "exists: ${file.exists()}")
                    if (file.exists()) {
                        updateWallpaper(it, file, WALLPAPER_FLAG_SYSTEM)
                    } else {
                        savePicture2(this@MultiMediaPushActivity, it, WALLPAPER_FLAG_SYSTEM)
                    }
                }
            }
        })
    }

    /**
     * Stores the push fields, resets the daily dynamic-wallpaper flag, shows the cover bitmap and
     * puts a new CustomVideoView into the container. The preview starts only when both videoUrl
     * and thumbVideoUrl are present.
     */
    private fun loadVideo(miPushExtra: MiPushExtra) {
        vCategoryId = miPushExtra.categoryId
        vPicId = miPushExtra.picId
        vThumbUrl = miPushExtra.thumbUrl
        vCoverUrl = miPushExtra.coverUrl
        vThumbVideoUrl = miPushExtra.thumbVideoUrl
        vVideoUrl = miPushExtra.videoUrl

        showDynamicFuncAd = AdConfig.adSwitch == 1 && AdConfig.wallpaperAdSwitch == 1
        val fzPref = FzPref
        Log.d(TAG, "currDate: $currDateStr useDtWallpaperDate: ${fzPref.useDtWallpaperDate}")
        // Same daily reset as in loadPicture, but for isUseDtWallpaper, which openVideo reads.
        if (fzPref.useDtWallpaperDate != currDateStr) {
            fzPref.useDtWallpaperDate = currDateStr
            fzPref.isUseDtWallpaper = false
        }
        binding.pictureLayout.visibility = View.GONE
        binding.videoLayout.visibility = View.VISIBLE

        Log.d(
            TAG,
            "showDynamicFuncAd: $showDynamicFuncAd coverUrl: ${miPushExtra.coverUrl} thumbVideoUrl: ${miPushExtra.thumbVideoUrl} videoUrl: ${miPushExtra.videoUrl}"
        )

        // The cover stays visible behind the video until the player's onInfo callback fades it to
        // transparent.
        GlideApp.with(this)
            .m()
            .j(miPushExtra.coverUrl)
            .i1(object : r2.e<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: s2.f<in Bitmap>?) {
                    Log.d(TAG, "onResourceReady: ")
                    binding.ivCover.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })

        // Clearing the container first means a repeated loadVideo leaves only the newest player in
        // it.
        binding.videoContainer.removeAllViews()
        videoView = CustomVideoView(this)
        // Full width, content height and centered. The onInfo handler later sets the real video
        // size and requests a new layout.
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        videoView?.layoutParams = lp
        binding.videoContainer.addView(videoView)
        miPushExtra.videoUrl?.let { videoUrl ->
            miPushExtra.thumbVideoUrl?.let {
                playVideo(videoUrl, it)
            }
        }

        // If the full video already exists in Movies, only a toast is shown. Otherwise the same ad
        // and VIP gate as for pictures applies, and every branch ends in unlockFunc with
        // downloadOriImage true, which downloads the video and registers it in MediaStore.
        binding.btnDownload.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                miPushExtra.videoUrl?.let { videoUrl ->
                    miPushExtra.thumbVideoUrl?.let {
                        val file = FileDownloader.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
                        Log.d(TAG, "path: ${file.absolutePath} isExist: ${file.exists()}")

                        if (file.exists()) {
                            showToast(this@MultiMediaPushActivity, "目前已经是高清视频")
                        } else {
                            if (AdConfig.adSwitch == 1) {
                                if (isVip()) {
                                    unlockFunc(true, miPushExtra.picId, videoUrl, it)
                                } else {
                                    // 2: video unlock
                                    val unlockDialog = UnlockDialog.newInstance(2)
                                    unlockDialog.onPurchase = {
                                        val intent = Intent(
                                            this@MultiMediaPushActivity, MemberActivity::class.java
                                        )
                                        unlockDialog.startActivity(intent)
                                    }
                                    unlockDialog.onRewardEarned = {
                                        unlockFunc(true, miPushExtra.picId, videoUrl, it)
                                    }
                                    unlockDialog.show(this@MultiMediaPushActivity.supportFragmentManager, "UnlockDialog")
                                }
                            } else {
                                unlockFunc(true, miPushExtra.picId, videoUrl, it)
                            }
                        }
                    }
                }
            }

        })
        // The lock and home buttons both call unlockFunc with false, so in video mode both apply
        // the same live wallpaper. Ad gating for them happens later in updateVideoWallpaper.
        binding.btnSetLock.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                miPushExtra.videoUrl?.let {
                    TextUtils.isEmpty(picId)

                    miPushExtra.videoUrl?.let { videoUrl ->
                        miPushExtra.thumbVideoUrl?.let {
                            unlockFunc(false, miPushExtra.picId, videoUrl, it)
                        }
                    }
                }
            }
        })
        binding.btnSetSystem.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                miPushExtra.videoUrl?.let {
                    val empty = TextUtils.isEmpty(picId)
                    miPushExtra.videoUrl?.let { videoUrl ->
                        miPushExtra.thumbVideoUrl?.let {
                            unlockFunc(false, miPushExtra.picId, videoUrl, it)
                        }
                    }
                }
            }

        })
    }

    /**
     * Reached only for non-VIP users while still-wallpaper ads are on. A row found by original URL
     * with isLock 1 applies at once, and a row with any other isLock value does nothing. With no
     * row, the unlock dialog shows if today's free use is spent or gateSwitch is 1; otherwise the
     * free use is consumed and the wallpaper applied.
     */
    private fun openPicture(oriUrl: String, file: File, flag: Int) {
        val picture: PictureDb? = pictureHelper.findPictureByOriUrl(oriUrl)
        if (picture == null) {
            Log.d(TAG, "picture == null isUseJtWallpaper: ${FzPref.isUseJtWallpaper}")
            val fzPref = FzPref
            // Example with gateSwitch 0: the first picture today finds isUseJtWallpaper false,
            // applies freely and sets the flag; a second new picture the same day finds it true
            // and gets the dialog.
            if (fzPref.isUseJtWallpaper || AdConfig.gateSwitch == 1) {
                unlockDialog = UnlockDialog.newInstance(1)
                // The purchase path sends "path" and "type" to MemberActivity. onActivityResult
                // reads those keys back from the returned Intent, and an empty path there falls
                // through to startWallPaper instead.
                unlockDialog?.let { dialog ->
                    dialog.onPurchase = {
                        val intent = Intent(this@MultiMediaPushActivity, MemberActivity::class.java)
                        intent.putExtra("path", file.absolutePath)
                        intent.putExtra("type", flag)
                        this@MultiMediaPushActivity.startActivityForResult(intent, REQUEST_OPEN_VIP_CODE)
                    }
                    // The reward inserts a row with isLock 1, so a later apply of the same URL
                    // takes the found-row branch and skips the dialog.
                    dialog.onRewardEarned = {
                        pictureHelper.insertPicture(categoryId, picId!!, currThumbUrl!!, currDetailUrl!!, currOriImage!!, 1, currDateStr)
                        toastWallpaperTip(flag)
                        WallpaperSetter.setWallpaper(this@MultiMediaPushActivity, file.absolutePath, flag)
                    }
                    dialog.show(supportFragmentManager, "UnlockDialog")
                }
            } else {
                fzPref.isUseJtWallpaper = true
                toastWallpaperTip(flag)
                WallpaperSetter.setWallpaper(this, file.absolutePath, flag)

            }
        } else {
            val isLock = picture.isLock
            if (isLock == 1) {
                Log.d(TAG, "picture isLock: $isLock")
                toastWallpaperTip(flag)
                WallpaperSetter.setWallpaper(this, file.absolutePath, flag)
            }
        }
    }

    /**
     * Mirrors openPicture, keyed by video URL and isUseDtWallpaper. Its purchase Intent carries no
     * extras, so a returned result with no path makes onActivityResult call startWallPaper.
     */
    private fun openVideo(vPictureId: String?, videoUrl: String) {
        val video = videoHelper.findVideoByUrl(videoUrl)
        if (video == null) {
            val fzPref = FzPref
            if (fzPref.isUseDtWallpaper || AdConfig.gateSwitch == 1) {
                val unlockDialog = UnlockDialog.newInstance(2)
                // Stored in the field so onActivityResult can dismiss it after a purchase.
                this@MultiMediaPushActivity.unlockDialog = unlockDialog
                unlockDialog.onPurchase = {
                    val intent = Intent(this@MultiMediaPushActivity, MemberActivity::class.java)
                    this@MultiMediaPushActivity.startActivityForResult(intent, REQUEST_OPEN_VIP_CODE)
                }
                // The reward inserts a row with isLock 1 keyed by the video URL, then applies, so
                // the same video skips the dialog next time.
                unlockDialog.onRewardEarned = {
                    videoHelper.insertVideo(
                        vCategoryId,
                        vPictureId,
                        vThumbUrl!!,
                        vCoverUrl!!,
                        vThumbVideoUrl!!,
                        videoUrl,
                        1,
                        currDateStr
                    )
                    startWallPaper(this)
                }
                unlockDialog.show(supportFragmentManager, "UnlockDialog")

            } else {
                // The free branch does not set isUseDtWallpaper here; onActivityResult sets it
                // only when the chooser returns RESULT_OK.
                startWallPaper(this)
            }
        } else {
            // A found row whose isLock is not 1 leads to nothing being applied.
            if (video.isLock == 1) {
                startWallPaper(this)
            }
        }
    }

    /**
     * Plays the full video from Movies if it exists. Otherwise it streams thumbVideoUrl through
     * the app's proxy cache and shows the loading view only when that URL is not cached yet.
     * unlockFunc calls this again after a download so the player switches to the local file.
     */
    private fun playVideo(videoUrl: String, thumbVideoUrl: String) {

        try {
            val file = FileDownloader.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
            Log.d(TAG, "exists: ${file.exists()}")
            if (file.exists()) {
                binding.tvOriginal.text = "已下载"
                binding.ivOriginal.setBackgroundResource(R.drawable.ic_original_pic_func)
                Log.d(TAG, "加载本地视频文件: ${file.absolutePath}")
                videoView?.setVideoURI(Uri.parse(file.absolutePath))
            } else {
                binding.tvOriginal.text = "下载原图"
                binding.ivOriginal.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                Log.d(TAG, "加载网络视频文件: $thumbVideoUrl")
                // With a null proxy cache, no path is set and the loading view is left as it was.
                val proxyCache = FzApp.getInstance().getProxyCache(this)
                val proxyUrl = proxyCache?.getProxyUrl(thumbVideoUrl)

                proxyUrl?.let {
                    videoView?.setVideoPath(it)
                }

                proxyCache?.let {
                    val cached = it.isCached(thumbVideoUrl)
                    if (cached) {
                        binding.loadingView.visibility = View.GONE
                        binding.loadingAnim.k()
                    } else {
                        binding.loadingView.visibility = View.VISIBLE
                        binding.loadingAnim.z()
                    }
                }

            }
            var mediaPlayer: MediaPlayer? = null
            // Preparation hides the loading view whatever the cache state was.
            videoView?.setOnPreparedListener {
                binding.loadingView.visibility = View.GONE
                binding.loadingAnim.k()
            }

            videoView?.setPlayPauseListener(object : CustomVideoView.PlayPauseListener {
                override fun onPlay() {

                }

                override fun onPause() {
                }
            })
            // Each info event sets both channels to volume 0.3, hides the cover instantly and
            // resizes the view when the reported width and height are both positive. Returning
            // false leaves the event otherwise unhandled.
            videoView?.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    mp.setVolume(0.3f, 0.3f)
                    mediaPlayer = mp
                    binding.ivCover.animate()?.alpha(0f)?.setDuration(0)?.start()
                    if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                        videoView?.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight())
                        videoView?.requestLayout()
                    }
                    return false
                }
            })
            // Restarting on completion makes the preview loop.
            videoView?.setOnCompletionListener {
                videoView!!.start()
            }
            // Returning true marks the error as handled, so the completion listener does not
            // restart playback after an error.
            videoView?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                    videoView!!.stopPlayback()
                    return true
                }
            })
            videoView?.start()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing if the context is no longer alive. It shows a progress dialog and hands the
     * original URL to Tiny, whose callback reports success, a bitmap and an output path. On
     * success, the path is stored in FzPref under the URL, which is what the picture buttons check
     * later. Then either a copy is saved to DCIM or the wallpaper is applied.
     */
    fun savePicture2(context: Context, oriUrl: String, flag: Int) {
        if (ImageLoadUtils.isContextAlive(context)) {
            val tiny: Tiny = Tiny.getInstance()
            showProgressDialog()
            val options = Tiny.c_2()
            options.a = Bitmap.Config.ARGB_8888
            options.e = 90
            Log.d(TAG, "screenWidth: ${getScreenWidth(context)} " + "screenHeight: ${getScreenHeight(context)}")
            tiny.source(oriUrl.toUri()).b().v(options).p { isSuccess, bitmap, outfile, t ->
                hideProgressDialog()
                if (isSuccess) {
                    Log.d(TAG, "outfile: $outfile")
                    val fzPref = FzPref
                    // This mapping is what btnDownload, btnSetLock and btnSetSystem read back with
                    // getStringValue.
                    fzPref.putStringValue(oriUrl, outfile)
                    binding.tvOriginal.text = "已下载"
                    binding.ivOriginal.setBackgroundResource(R.drawable.ic_original_pic_func)
                    if (flag == WALLPAPER_FLAG_DOWNLOAD) {
                        // Download mode also writes a copy under DCIM with the "cloudwp_" prefix.
                        // The success toast is shown from onSuccess, a failure toast from the
                        // failure callbacks.
                        BitmapSaver.saveBitmap(
                            this,
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
                            "cloudwp_",
                            bitmap,
                            true,
                            object : SaveBitmapCallback {
                                override fun onCreateDirFailed() {
                                    Log.d(TAG, "onCreateDirFailed: ")
                                    runOnUiThread { showToast(this@MultiMediaPushActivity, "下载原图失败") }
                                }

                                override fun onIOFailed(e: IOException?) {
                                    Log.d(TAG, "onIOFailed: ")
                                    runOnUiThread { showToast(this@MultiMediaPushActivity, "下载原图失败") }
                                }

                                override fun onSuccess(file: File?) {
                                    Log.d(TAG, "onSuccess: ${file?.absolutePath}")
                                    runOnUiThread { showToast(this@MultiMediaPushActivity, "下载原图成功") }
                                }
                            })
                    } else {
                        // Lock and home flags apply the wallpaper from Tiny's output file through
                        // the usual ad and VIP gate.
                        val file = File(outfile)
                        updateWallpaper(oriUrl, file, flag)
                    }
                } else {
                    // The progress dialog is already hidden at the top of the callback, so failure
                    // only needs the toast.
                    showToast(this, "下载原图失败")
                }
            }
        }
    }

    /**
     * clearWallpaper runs before the check, so it happens even when no activity can handle the
     * chooser Intent. The chooser is opened with VideoWallpaperService preselected, and the
     * app-level setup flag is set just before launch.
     */
    private fun setDynamicWallpaper() {
        clearWallpaper()
        val changeLiveWallpaper = Intent()
        changeLiveWallpaper.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
        if (changeLiveWallpaper.resolveActivity(packageManager) != null) {
            FzApp.getInstance().setEnterWallpaperSetup(true)
            changeLiveWallpaper.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(
                    this,
                    VideoWallpaperService::class.java
                )
            )
            startActivityForResult(changeLiveWallpaper, REQUEST_SET_LIVE_WALLPAPER)
        } else {
            showToast(this, "设置异常")
        }
    }

    /**
     * isSetLiveWallpaper is a one-shot flag: when it is set, the chooser opens and the flag is
     * cleared. Otherwise, if the active live wallpaper is already VideoWallpaperService, a
     * ConfigKeys.ACTION broadcast is sent instead of reopening the chooser; any other wallpaper
     * leads to the chooser.
     */
    private fun startWallPaper(context: Context) {
        val fzPref = FzPref
        if (fzPref.isSetLiveWallpaper) {
            setDynamicWallpaper()
            fzPref.isSetLiveWallpaper = false
        } else {
            val wallpaperManager = WallpaperManager.getInstance(context)
            val mWallpaperInfo = wallpaperManager.wallpaperInfo
            // A null wallpaperInfo means no live wallpaper is active, so the chooser path is
            // taken.
            if (mWallpaperInfo != null && VideoWallpaperService::class.java.name == mWallpaperInfo.serviceName) {
                Log.d(TAG, "当前壁纸服务已经在运行: ")
                val intent = Intent()
                intent.action = ConfigKeys.ACTION
                intent.putExtra(ConfigKeys.BROADCAST_SET_VIDEO_PARAM, ConfigKeys.FLAGS)
                context.sendBroadcast(intent)
                showToast(this, "设置成功")
            } else {
                setDynamicWallpaper()
            }
        }
    }

    /**
     * The back button is bound before any push content loads. When both the ad switch and the gate
     * switch are 1, initPush waits for the splash dialog's finish callback; otherwise it runs
     * immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener(object : DebouncedClickListener() {

            override fun onPreventDoubleClick(view: View?) {
                if (!TextUtils.isEmpty(from)) {
                    startActivity(Intent(this@MultiMediaPushActivity, MainActivity::class.java))
                }
                finish()
            }
        })

        if (AdConfig.adSwitch == 1 && AdConfig.gateSwitch == 1) {
            val splashDialog = SplashRawDialog.newInstance(false)
            splashDialog.onFinish {
                initPush()
            }
            splashDialog.show(supportFragmentManager, "splash_multi")
        } else {
            initPush()
        }
    }

    /**
     * The MainActivity start still runs after super has begun finishing this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!TextUtils.isEmpty(from)) {
            startActivity(Intent(this@MultiMediaPushActivity, MainActivity::class.java))
        }
    }


    /**
     * The toast is delayed 100 ms inside lifecycleScope, so it is dropped if the activity is
     * destroyed first. Only the lock and home flags show a toast; the download flag or a -1 type
     * shows nothing.
     */
    private fun toastWallpaperTip(flag: Int) {

        lifecycleScope.launch {
            delay(100)
            if (flag == WALLPAPER_FLAG_LOCK) {
                Log.d(TAG, "锁屏壁纸设置成功: ")
                showToast(this@MultiMediaPushActivity, "设置成功")
            } else if (flag == WALLPAPER_FLAG_SYSTEM) {
                Log.d(TAG, "桌面壁纸设置成功: ")
                showToast(this@MultiMediaPushActivity, "设置成功")
            }
        }
    }

    /**
     * downloadOriImage true means a download request and false means apply as wallpaper. An
     * existing file in Movies either applies at once or only toasts. Otherwise a DownloadDialog
     * tracks FileDownloader.download, whose callback states are handled as described below.
     */
    fun unlockFunc(downloadOriImage: Boolean, picId: String?, videoUrl: String, thumbUrl: String) {

        val downloader = FileDownloader.getInstance()
        val file = downloader.getFile(videoUrl, Environment.DIRECTORY_MOVIES)
        Log.d(TAG, "path: ${file.absolutePath} isExist: ${file.exists()}")
        if (file.exists()) {
            if (!downloadOriImage) {
                updateVideoWallpaper(file, picId, videoUrl)
            } else {
                showToast(this, "目前已经是高清视频")
            }
        } else {
            Log.d(TAG, "videoUrl: $videoUrl")
            val xDialog = DownloadDialog()
            xDialog.show(supportFragmentManager, "download")
            // The progress update is posted with runOnUiThread. Only state 1 with a File body
            // counts as finished; state 0 just updates progress, and any other state is a failure.
            downloader.download(videoUrl, Environment.DIRECTORY_MOVIES, true, false) { state, body, percent, _, _ ->
                runOnUiThread { xDialog.updateProgress(percent) }
                // state 1: download finished, body holds the file
                if (state == 1 && body is File) {
                    // dismissAllowingStateLoss does not throw if the activity's state has already
                    // been saved when the download ends.
                    val result = body
                    Log.d(TAG, "file length: ${result.length()}")
                    xDialog.dismissAllowingStateLoss()
                    Log.d(TAG, "file absolutePath: ${result.absolutePath}")

                    // Now that the file exists, playVideo switches the preview to the local copy
                    // and registers the listeners again on the same view.
                    playVideo(videoUrl, thumbUrl)

                    if (downloadOriImage) {
                        toast("已下载到" + result.absolutePath, Toast.LENGTH_LONG)
                        // The DATA column row lets the downloaded file show up in the MediaStore
                        // video collection.
                        val values = ContentValues()
                        values.put(MediaStore.Video.Media.DATA, result.absolutePath)
                        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    } else {
                        updateVideoWallpaper(result, picId, videoUrl)
                    }
                } else if (state != 0) {
                    xDialog.dismissAllowingStateLoss()
                    toast("下载失败")
                }
            }
        }
    }

    /**
     * The path is stored in videoWpUrl before any gate runs, so it already points to the new file
     * even if the unlock dialog is later dismissed. With ads off or for VIP users it goes straight
     * to startWallPaper; other users go through openVideo.
     */
    private fun updateVideoWallpaper(file: File, picId: String?, videoUrl: String) {
        val fzPref = FzPref
        fzPref.videoWpUrl = file.absolutePath
        if (showDynamicFuncAd) {
            if (isVip()) {
                startWallPaper(this)
            } else {
                openVideo(picId, videoUrl)
            }
        } else {
            startWallPaper(this)
        }
    }

    /**
     * With ads off, the wallpaper applies without a toast. VIP users with ads on get the toast and
     * the wallpaper; non-VIP users go through openPicture.
     */
    fun updateWallpaper(oriUrl: String, file: File, flag: Int) {
        if (showFuncAd) {
            if (isVip()) {
                toastWallpaperTip(flag)
                WallpaperSetter.setWallpaper(this, file.absolutePath, flag)
            } else {
                openPicture(oriUrl, file, flag)
            }
        } else {
            WallpaperSetter.setWallpaper(this, file.absolutePath, flag)
        }
    }

    /**
     * A chooser RESULT_OK spends today's free dynamic use. A purchase RESULT_OK dismisses the
     * stored unlock dialog and then uses the returned data: an empty path leads to startWallPaper,
     * while a path applies a still wallpaper. For example, a lock-screen purchase from openPicture
     * returns type 1 and the file path, giving the toast and a lock-screen wallpaper. A null data
     * Intent does nothing further.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "requestCode: $requestCode resultCode: $resultCode")
        if (requestCode == REQUEST_SET_LIVE_WALLPAPER) {
            if (resultCode == RESULT_OK) {
                FzPref.isUseDtWallpaper = true
                showToast(this, "设置成功")
            }
        } else if (requestCode == REQUEST_OPEN_VIP_CODE) {
            if (resultCode == RESULT_OK) {
                unlockDialog?.dismissAllowingStateLoss()
                data?.let {
                    val type = it.getIntExtra("type", -1)
                    val path = it.getStringExtra("path")
                    Log.d(TAG, "type: $type path: $path")
                    if (TextUtils.isEmpty(path)) {
                        startWallPaper(this)
                    } else {
                        toastWallpaperTip(type)
                        WallpaperSetter.setWallpaper(this, path, type)
                    }

                }

            } else {
                Log.d(TAG, "会员开通失败: ")
            }
        }
    }

    /**
     * Playback restarts only when a network is available, even if the player is showing the local
     * file.
     */
    override fun onResume() {
        super.onResume()
        videoView?.let {
            if (NetworkUtils.isNetworkAvailable(this)) it.start()
        }
    }

    /**
     * Pauses only a player that is currently playing.
     */
    override fun onPause() {
        super.onPause()
        videoView?.let {
            if (it.isPlaying) {
                Log.d(TAG, "onPause isPlaying: ${it.isPlaying}")
                it.pause()
            }
        }
    }

    /**
     * Flags passed to WallpaperSetter and compared in savePicture2 and toastWallpaperTip: 1 is the
     * lock screen, 2 is the home screen, and 0 means download only. They are initialized at
     * construction, so they are set before onCreate runs.
     */
    internal val WALLPAPER_FLAG_LOCK = 1
    internal val WALLPAPER_FLAG_SYSTEM = 2
    internal var WALLPAPER_FLAG_DOWNLOAD = 0
}
