/*
 * Shows a wallpaper picture or video that arrives in a push intent, and lets the user download it
 * or set it as lock-screen, desktop or live wallpaper. onCreate either shows a splash ad dialog
 * whose fallback calls initPush, or calls initPush directly. initPush reads the MiPushExtra and
 * hands it to loadPicture or loadVideo, which fill the shared fields, render the media and bind
 * the three action buttons. Picture actions run through savePicture2, updateWallpaper and
 * openPicture to PictureOpener; video actions run through unlockFunc, updateVideoWallpaper,
 * openVideo and startWallPaper. Access depends on feature switches, VIP status, a daily free-use
 * flag in FzPref and records kept by PictureHelper and VideoHelper, with purchase and
 * live-wallpaper results returning through onActivityResult.
 */
package com.welsatec.sweetfun.push

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.getXqyDetailFunSwitch
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.adui.SplashAllDialog
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.push.bean.MiPushExtra
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.ui.pay.MemberActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.getScreenHeight
import com.welsatec.sweetfun.utils.getScreenWidth
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService
import com.welsatec.sweetfun.widget.video.CustomVideoView
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileWithBitmapCallback
import java.io.File
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.huantansheng.easyphotos.callback.SaveBitmapCallBack
import com.welsatec.sweetfun.config.Constants
import databinding.MultiMediaPushBinding
import app.dialog.DownloadDialog
import download.DownloadManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welsatec.sweetfun.db.PictureHelper
import com.welsatec.sweetfun.db.VideoHelper
import com.huantansheng.easyphotos.EasyPhotos
import analytics.agg.DateUtils
import app.tracking.DebouncedClickListener
import wallpaper.PictureOpener

class MultiMediaPushActivity : BaseActivity() {

    /**
     * Created on first access from this activity's inflater, so every later use of binding refers
     * to the same view tree.
     */
    override val binding: MultiMediaPushBinding by lazy { MultiMediaPushBinding.inflate(LayoutInflater.from(this)) }

    /**
     * Request code for the system live-wallpaper picker; onActivityResult matches on it to mark
     * the dynamic wallpaper as used and show the success toast.
     */
    private val REQUEST_SET_LIVE_WALLPAPER = 667
    /**
     * Request code for MemberActivity launches made from openPicture and openVideo; on RESULT_OK,
     * onActivityResult dismisses the unlock dialog and applies the wallpaper.
     */
    private val REQUEST_OPEN_VIP_CODE = 998
    /**
     * Set in loadPicture from the general switch and the detail function switch being 1;
     * updateWallpaper reads it to decide whether picture use is gated at all.
     */
    private var showFuncAd = false
    /**
     * The video counterpart of showFuncAd, set in loadVideo and read by updateVideoWallpaper.
     */
    private var showDynamicFuncAd = false
    /**
     * Type values passed through savePicture2, updateWallpaper, PictureOpener.open and
     * toastWallpaperTip; WALLPAPER_FLAG_DOWNLOAD (0) means save to the gallery only, and 1 or 2
     * pick the lock screen or the desktop.
     */
    val WALLPAPER_FLAG_LOCK = 1
    val WALLPAPER_FLAG_SYSTEM = 2
    var WALLPAPER_FLAG_DOWNLOAD = 0

    /**
     * Source tag from the intent; when it is neither null nor empty, leaving the page also starts
     * MainActivity, which suits an entry made from a notification.
     */
    private var from: String? = ""

    /**
     * Does nothing when the intent has no "miPushExtra". A mediaType of "picture" or "video" picks
     * the loader; null or any other value leaves both layouts as the XML sets them.
     */
    fun initPush() {
        if (intent.getSerializableExtra("miPushExtra") == null) {
            return
        } else {
            // An unchecked cast: an extra of another Serializable type throws ClassCastException
            // here.
            val miPushExtra: MiPushExtra =
                intent.getSerializableExtra("miPushExtra") as MiPushExtra
            from = intent.getStringExtra("from")
            val mediaTypeStr = miPushExtra.mediaType
            if (mediaTypeStr != null) {
                Log.d(TAG, "mediaTypeStr: $mediaTypeStr")
                if (mediaTypeStr == "picture") {
                    loadPicture(miPushExtra)
                } else if (mediaTypeStr == "video") {
                    loadVideo(miPushExtra)
                }
            }
        }
    }

    /**
     * Prepares the picture page: it computes the gating flag, resets the daily free-use flag,
     * copies extras into fields used later by openPicture, shows a local copy or streams detailUrl
     * with progress, then binds the download, lock and desktop buttons.
     */
    private fun loadPicture(miPushExtra: MiPushExtra) {
        showFuncAd = (isGeneralSwitchOn() && getXqyDetailFunSwitch() == 1)
        val fzPref = FzPref
        Log.d(TAG, "currDate: $currDate useJtWallpaperDate: ${fzPref.useJtWallpaperDate}")
        // Daily reset: if the stored date is from an earlier day than currDate, the free-use flag
        // is cleared, so the first new picture each day can be set without the unlock dialog.
        if (fzPref.useJtWallpaperDate != currDate) {
            fzPref.useJtWallpaperDate = currDate
            fzPref.isUseJtWallpaper = false
        }
        binding.pictureLayout.visibility = View.VISIBLE
        binding.videoLayout.visibility = View.GONE
        categoryId = miPushExtra.categoryId
        picId = miPushExtra.picId
        if (TextUtils.isEmpty(picId)) {
        }
        Log.d(TAG, "thumbUrl: ${miPushExtra.thumbUrl}")
        // thumbUrl only replaces currThumbUrl when present; otherwise the field keeps its empty
        // default.
        miPushExtra.thumbUrl?.let {
            currThumbUrl = it
        }
        val detailUrl = miPushExtra.detailUrl
        // With no detailUrl nothing is loaded into img, the download labels keep their layout
        // values, and currDetailUrl stays empty.
        if (detailUrl != null) {
            Log.d(TAG, "showFuncAd: $showFuncAd detailUrl: $detailUrl")
            currDetailUrl = detailUrl
            val oriImage = miPushExtra.oriImage
            if (oriImage != null) {
                currOriImage = oriImage

                // The label and image state here come from DownloadManager's location for oriImage
                // in the Pictures directory, whereas the button handlers below check the path that
                // savePicture2 recorded in FzPref.
                val destFile =
                    DownloadManager.getInstance().getFile(oriImage, Environment.DIRECTORY_PICTURES)
                if (destFile.exists()) {
                    binding.tvOriginal.text = "已下载"
                    binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                    binding.progressView.visibility = View.GONE
                    // Limits the decoded size to the screen size, and uses the same default
                    // drawable while loading and on error.
                    val options: RequestOptions =
                        RequestOptions().error(R.drawable.pic_list_default)
                            .placeholder(R.drawable.pic_list_default)
                            .dontAnimate()
                            .override(getScreenWidth(this), getScreenHeight(this))
                    Glide.with(this)
                        .load(destFile)
                        .apply(options)
                        .into(binding.img)
                } else {
                    binding.tvOriginal.text = "下载原图"
                    binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                    binding.progressView.visibility = View.VISIBLE
                    // Streams the detail image with a progress callback; progressView tracks the
                    // percentage and is hidden once isComplete is true.
                    binding.img.placeholder(R.drawable.pic_list_default)
                        .error(R.drawable.pic_list_default)
                        .centerCrop()
                        .load(detailUrl, R.drawable.pic_list_default) { isComplete, percentage, bytesRead, totalBytes ->
                            if (isComplete) {
                                binding.progressView.visibility = View.GONE
                            } else {
                                binding.progressView.visibility = View.VISIBLE
                                binding.progressView.setProgress(percentage)
                            }
                        }
                }
            }
        }
        // Download: a recorded file that still exists only shows a toast. Otherwise the general
        // switch off, or a VIP user, saves at once, and a non-VIP user with the switch on gets the
        // unlock dialog.
        binding.btnDownload.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                val url = miPushExtra.oriImage
                if (url != null) {
                    // The key is the original image URL, and its value is the compressed file path
                    // written by savePicture2 on success.
                    val path = FzPref.getStringForKey(url)
                    val destFile = File(path)
                    Log.d(TAG, "exists: ${destFile.exists()}")
                    if (destFile.exists()) {//已经下载
                        showToast(this@MultiMediaPushActivity, "目前已经是高清原图")
                    } else if (isGeneralSwitchOn()) {
                        if (isVip()) {
                            savePicture2(this@MultiMediaPushActivity, url, WALLPAPER_FLAG_DOWNLOAD)
                        } else {
                            // Kept in the field so that onActivityResult can dismiss it after a
                            // successful purchase through REQUEST_OPEN_VIP_CODE.
                            unlockDialog = UnlockDialog.newInstance(1)
                            unlockDialog?.let {
                                it.purchaseListener = { v ->
                                    //开通会员
                                    it.startActivity(
                                        Intent(
                                            this@MultiMediaPushActivity,
                                            MemberActivity::class.java
                                        )
                                    )
                                }
                                // Watching an ad grants the same save a VIP user gets.
                                it.adCallback = {
                                    savePicture2(this@MultiMediaPushActivity, url, WALLPAPER_FLAG_DOWNLOAD)
                                }
                                it.show(supportFragmentManager, "UnlockDialog")
                            }
                        }
                    } else {
                        savePicture2(this@MultiMediaPushActivity, url, WALLPAPER_FLAG_DOWNLOAD)
                    }
                }
            }
        })
        // Lock screen: a recorded, existing file goes straight to updateWallpaper; otherwise
        // savePicture2 compresses first and then calls updateWallpaper with the same flag.
        binding.btnSetLock.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                if (TextUtils.isEmpty(picId)) {
                }
                val oriImage = miPushExtra.oriImage
                if (oriImage != null) {
                    val path = FzPref.getStringForKey(oriImage)
                    val destFile = File(path)
                    Log.d(TAG, "exists: ${destFile.exists()}")
                    if (destFile.exists()) {//已经下载
                        updateWallpaper(oriImage, destFile, WALLPAPER_FLAG_LOCK)
                    } else {
                        savePicture2(this@MultiMediaPushActivity, oriImage, WALLPAPER_FLAG_LOCK)
                    }
                }
            }
        })
        // The desktop button follows the same path as the lock-screen one, with
        // WALLPAPER_FLAG_SYSTEM as the type.
        binding.btnSetDesktop.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                if (TextUtils.isEmpty(picId)) {
                }
                val oriImage = miPushExtra.oriImage
                if (oriImage != null) {
                    val path = FzPref.getStringForKey(oriImage)
                    val destFile = File(path)
                    Log.d(TAG, "exists: ${destFile.exists()}")
                    if (destFile.exists()) {//已经下载
                        updateWallpaper(oriImage, destFile, WALLPAPER_FLAG_SYSTEM)
                    } else {
                        savePicture2(this@MultiMediaPushActivity, oriImage, WALLPAPER_FLAG_SYSTEM)
                    }
                }
            }
        })
    }

    /**
     * Prepares the video page. The v* fields copied here are what openVideo stores when an ad
     * unlock succeeds, and the new CustomVideoView replaces any earlier one before playback
     * starts.
     */
    private fun loadVideo(miPushExtra: MiPushExtra) {
        vCategoryId = miPushExtra.categoryId
        vPicId = miPushExtra.picId
        vThumbUrl = miPushExtra.thumbUrl
        vCoverUrl = miPushExtra.coverUrl
        vThumbVideoUrl = miPushExtra.thumbVideoUrl
        vVideoUrl = miPushExtra.videoUrl
        if (TextUtils.isEmpty(picId)) {
        }
        // Computed the same way as showFuncAd, but read by updateVideoWallpaper instead of
        // updateWallpaper.
        showDynamicFuncAd = (isGeneralSwitchOn() && getXqyDetailFunSwitch() == 1)
        val fzPref = FzPref
        Log.d(TAG, "currDate: $currDate useDtWallpaperDate: ${fzPref.useDtWallpaperDate}")
        // Daily reset for dynamic wallpapers, the counterpart of the picture reset in loadPicture.
        if (fzPref.useDtWallpaperDate != currDate) {
            fzPref.useDtWallpaperDate = currDate
            fzPref.isUseDtWallpaper = false
        }
        binding.pictureLayout.visibility = View.GONE
        binding.videoLayout.visibility = View.VISIBLE
        Log.d(
            TAG,
            "showDynamicFuncAd: $showDynamicFuncAd coverUrl: ${miPushExtra.coverUrl} thumbVideoUrl: ${miPushExtra.thumbVideoUrl} videoUrl: ${miPushExtra.videoUrl}"
        )
        // The cover bitmap stays visible until the video's info listener fades ivCover to alpha 0;
        // onLoadCleared leaves the view unchanged.
        Glide.with(this).asBitmap().load(miPushExtra.coverUrl).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(p0: Drawable?) {

            }

            override fun onResourceReady(bitmap: Bitmap, p1: Transition<in Bitmap>?) {
                Log.d(TAG, "onResourceReady: ")
                binding.ivCover.setImageBitmap(bitmap)
            }
        })
        // Clearing the container first keeps a single video view, and the videoView field always
        // points at the one just added.
        binding.videoContainer.removeAllViews()
        videoView = CustomVideoView(this).apply {
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER
            layoutParams = lp
        }
        binding.videoContainer.addView(videoView)
        // Playback starts only when both the full and the preview video URLs are present.
        miPushExtra.videoUrl?.let { videoUrl ->
            miPushExtra.thumbVideoUrl?.let { thumbVideoUrl ->
                playVideo(videoUrl, thumbVideoUrl)
            }
        }
        // Download for video: an existing file in the Movies directory only shows a toast.
        // Otherwise the same switch, VIP and unlock-dialog gating as for pictures leads to
        // unlockFunc with isUnlock true, which downloads without setting a wallpaper.
        binding.btnDownload.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                miPushExtra.videoUrl?.let { videoUrl ->
                    miPushExtra.thumbVideoUrl?.let { thumbVideoUrl ->
                        val path =
                            DownloadManager.getInstance()
                                .getFile(videoUrl, Environment.DIRECTORY_MOVIES)
                        Log.d(TAG, "path: ${path.absolutePath} isExist: ${path.exists()}")
                        if (path.exists()) {//已经有高清视频
                            showToast(this@MultiMediaPushActivity, "目前已经是高清视频")
                        } else {//还没有高清视频
                            if (isGeneralSwitchOn()) {
                                if (isVip()) {
                                    unlockFunc(true, miPushExtra.picId, videoUrl, thumbVideoUrl)
                                } else {
                                    // The video dialog is a local, not the unlockDialog field, so
                                    // onActivityResult cannot dismiss it.
                                    val unlockDialog =
                                        UnlockDialog.newInstance(2)
                                    unlockDialog.purchaseListener = { v ->
                                        //开通会员
                                        unlockDialog.startActivity(
                                            Intent(
                                                this@MultiMediaPushActivity,
                                                MemberActivity::class.java
                                            )
                                        )
                                    }
                                    unlockDialog.adCallback = {
                                        unlockFunc(true, miPushExtra.picId, videoUrl, thumbVideoUrl)
                                    }
                                    unlockDialog.show(supportFragmentManager, "UnlockDialog")
                                }
                            } else {
                                unlockFunc(true, miPushExtra.picId, videoUrl, thumbVideoUrl)
                            }
                        }
                    }
                }
            }
        })
        // The lock and desktop buttons both call unlockFunc with isUnlock false; a live wallpaper
        // is set the same way whichever button is pressed.
        binding.btnSetLock.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                if (miPushExtra.videoUrl != null) {
                    if (TextUtils.isEmpty(picId)) {
                    }
                    miPushExtra.videoUrl?.let { videoUrl ->
                        miPushExtra.thumbVideoUrl?.let { thumbVideoUrl ->
                            unlockFunc(false, miPushExtra.picId, videoUrl, thumbVideoUrl)
                        }
                    }
                }
            }
        })
        binding.btnSetDesktop.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(p0: View?) {
                miPushExtra.videoUrl?.let {
                    if (TextUtils.isEmpty(picId)) {
                    }
                    miPushExtra.videoUrl?.let { videoUrl ->
                        miPushExtra.thumbVideoUrl?.let { thumbVideoUrl ->
                            unlockFunc(false, miPushExtra.picId, videoUrl, thumbVideoUrl)
                        }
                    }
                }
            }
        })
    }

    /**
     * When showFuncAd is false the picture opens with no check and no toast. When it is true, VIP
     * users get the toast and the opener, and everyone else goes through openPicture's record and
     * daily-flag checks.
     */
    private fun updateWallpaper(oriImage: String, destFile: File, type: Int) {
        if (showFuncAd) {
            if (isVip()) {
                toastWallpaperTip(type)
                PictureOpener.open(this, destFile.absolutePath, type)
            } else {
                openPicture(oriImage, destFile, type)

            }
        } else {
            PictureOpener.open(this, destFile.absolutePath, type)
        }
    }

    /**
     * The gating is keyed by the original image URL. No record plus today's free use still
     * available opens the picture at once. No record with the free use spent, or with the
     * ad-version switch on, shows the unlock dialog. A record with isLock 1 opens the picture; any
     * other isLock value does nothing.
     */
    private fun openPicture(oriImage: String, downloadFile: File, type: Int) {
        val picture = pictureHelper.getPicture(oriImage)
        if (picture == null) { //从来没有使用过
            Log.d(TAG, "picture == null isUseJtWallpaper: ${FzPref.isUseJtWallpaper}")
            // Example: on the first new picture of a day the flag is false and, with the
            // ad-version switch off, the else branch sets it true; a second new picture that day
            // then reaches the unlock dialog.
            if (FzPref.isUseJtWallpaper || isAdVersionSwitchOn()) {
                unlockDialog =
                    UnlockDialog.newInstance(1)
                unlockDialog?.let {
                    it.purchaseListener = { v ->
                        //开通会员
                        val memberIntent =
                            Intent(
                                this@MultiMediaPushActivity,
                                MemberActivity::class.java
                            )
                        memberIntent.putExtra("path", downloadFile.absolutePath)
                        memberIntent.putExtra("type", type)
                        this@MultiMediaPushActivity.startActivityForResult(memberIntent, REQUEST_OPEN_VIP_CODE)
                    }
                    // Stores a record with isLock 1, so the same picture later takes the record
                    // branch and opens without the dialog; the !! assertions throw if any of these
                    // fields were set to null from the extra.
                    it.adCallback = {
                        pictureHelper.insertPicture(
                            categoryId,
                            picId!!,
                            currThumbUrl!!,
                            currDetailUrl!!,
                            currOriImage!!, 1, currDate
                        )
                        toastWallpaperTip(type)
                        PictureOpener.open(this, downloadFile.absolutePath, type)
                    }
                    it.show(supportFragmentManager, "UnlockDialog")
                }
            } else {//直接使用，并且记录
                FzPref.isUseJtWallpaper = true
                toastWallpaperTip(type)
                PictureOpener.open(this, downloadFile.absolutePath, type)
            }
        } else {
            if (picture.isLock == 1) {
                Log.d(TAG, "picture isLock: ${picture.isLock}")
                toastWallpaperTip(type)
                PictureOpener.open(this, downloadFile.absolutePath, type)
            }
        }
    }

    /**
     * The toast is posted 100 ms later in lifecycleScope, so it is dropped if the activity is
     * destroyed first; only the lock and desktop flags show it, so type 0 or the -1 default does
     * nothing.
     */
    private fun toastWallpaperTip(type: Int) {
        lifecycleScope.launch {
            //增加一些延迟
            delay(100)
            if (type == WALLPAPER_FLAG_LOCK) {
                Log.d(TAG, "锁屏壁纸设置成功: ")
                showToast(this@MultiMediaPushActivity, "设置成功")
            } else if (type == WALLPAPER_FLAG_SYSTEM) {
                Log.d(TAG, "桌面壁纸设置成功: ")
                showToast(this@MultiMediaPushActivity, "设置成功")
            }
        }
    }

    /**
     * Same gating as openPicture, keyed by videoUrl and using the dynamic daily flag; every
     * allowed path ends in startWallPaper, and the member intent carries no path.
     */
    private fun openVideo(picId: String?, videoUrl: String) {
        val videoRecord = videoHelper.getVideo(videoUrl)
        if (null == videoRecord) { //从来没有使用过
            if (FzPref.isUseDtWallpaper || isAdVersionSwitchOn()) {
                val unlockDialog =
                    UnlockDialog.newInstance(2)
                unlockDialog.purchaseListener = { v ->
                    //开通会员
                    val memberIntent =
                        Intent(
                            this@MultiMediaPushActivity,
                            MemberActivity::class.java
                        )
                    this@MultiMediaPushActivity.startActivityForResult(memberIntent, REQUEST_OPEN_VIP_CODE)
                }
                // The record uses the v* fields copied in loadVideo; vThumbUrl, vCoverUrl and
                // vThumbVideoUrl must be non-null or the !! assertions throw.
                unlockDialog.adCallback = {
                    videoHelper.insertVideo(
                        vCategoryId,
                        picId,
                        vThumbUrl!!,
                        vCoverUrl!!,
                        vThumbVideoUrl!!,
                        videoUrl,
                        1,
                        currDate
                    )
                    startWallPaper(this)
                }
                unlockDialog.show(supportFragmentManager, "UnlockDialog")
            } else {//直接使用，并且记录
                startWallPaper(this)
            }
        } else {
            if (videoRecord.isLock == 1) {
                startWallPaper(this)
            }
        }
    }

    /**
     * isUnlock true means download only, with a toast if the file already exists. False means make
     * sure the file exists and then set it as wallpaper through updateVideoWallpaper.
     */
    fun unlockFunc(isUnlock: Boolean, picId: String?, videoUrl: String, thumbVideoUrl: String) {
        val path = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
        Log.d(TAG, "path: ${path.absolutePath} isExist: ${path.exists()}")
        if (path.exists()) {//已经有高清视频
            if (isUnlock) {
                showToast(this@MultiMediaPushActivity, "目前已经是高清视频")
            } else {
                updateVideoWallpaper(path, picId, videoUrl)
            }
        } else { //没有高清视频
            Log.d(TAG, "videoUrl: $videoUrl")
            // The progress dialog is shown before the download starts and is dismissed on success
            // or on any status other than 0.
            val downloadDialog = DownloadDialog()
            downloadDialog.show(supportFragmentManager, "download")
            DownloadManager.getInstance().download(
                videoUrl,
                Environment.DIRECTORY_MOVIES,
                true,
                false
            ) { status, obj, progress, bytesRead, contentLength ->
                runOnUiThread {
                    // runOnUiThread keeps dialog updates on the main thread, whatever thread the
                    // download callback uses.
                    downloadDialog.setProgress(progress)
                }
                // Only status 1 with a File result counts as finished. Status 0 only moves the
                // progress bar; any other status is a failure.
                if (status == 1 && obj is File) {
                    val file = obj
                    Log.d(TAG, "file length: ${file.length()}")
                    downloadDialog.dismissAllowingStateLoss()
                    Log.d(TAG, "file absolutePath: ${file.absolutePath}")
                    // Replaying picks up the newly downloaded file in Movies, switching the player
                    // to local playback and updating the download labels.
                    playVideo(videoUrl, thumbVideoUrl)
                    if (isUnlock) {
                        toast("已下载到${file.absolutePath}", Toast.LENGTH_LONG)
                        // Has the media scanner add the downloaded file so it shows up among
                        // the device's videos.
                        MediaScannerConnection.scanFile(this@MultiMediaPushActivity, arrayOf(file.absolutePath), null, null)
                    } else {
                        // For wallpaper actions the new file goes through the same gating as an
                        // already-existing file.
                        updateVideoWallpaper(file, picId, videoUrl)
                    }
                } else if (status != 0) {
                    downloadDialog.dismissAllowingStateLoss()
                    toast("下载失败")
                }
            }
        }
    }

    /**
     * The path is written to FzPref.videoWpUrl before any gating, so it holds the newest file even
     * when the unlock dialog is later dismissed without unlocking.
     */
    private fun updateVideoWallpaper(path: File, picId: String?, videoUrl: String) {
        val fzPref = FzPref
        fzPref.videoWpUrl = path.absolutePath
        if (showDynamicFuncAd) {
            if (isVip()) {
                startWallPaper(this@MultiMediaPushActivity)
            } else {
                openVideo(picId, videoUrl)
            }
        } else {
            startWallPaper(this)
        }
    }

    /**
     * A pending isLiveWallpaperSet flag is consumed here and forces the system picker. Otherwise,
     * if VideoWallpaperService is already the active live wallpaper, a broadcast asks it to switch
     * video without the picker; any other wallpaper state opens the picker.
     */
    private fun startWallPaper(context: Context) {
        if (FzPref.isLiveWallpaperSet) {
            setDynamicWallpaper()
            FzPref.isLiveWallpaperSet = false
        } else {
            val wpInfo = WallpaperManager.getInstance(context).wallpaperInfo
            if (wpInfo != null && "com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService" == wpInfo.serviceName) {
                Log.d(TAG, "当前壁纸服务已经在运行: ")
                val actionIntent = Intent()
                actionIntent.action = Constants.ACTION
                actionIntent.putExtra(
                    Constants.BROADCAST_SET_VIDEO_PARAM,
                    Constants.ACTION_SET_VIDEO
                )
                context.sendBroadcast(actionIntent)
                showToast(this@MultiMediaPushActivity, "设置成功")
            } else {
                setDynamicWallpaper()
            }
        }
    }

    /**
     * Clears the current wallpaper, then opens the system live-wallpaper chooser preset to
     * VideoWallpaperService. The resolveActivity check avoids an ActivityNotFoundException on
     * devices without that screen, showing an error toast instead.
     */
    private fun setDynamicWallpaper() {
        clearWallpaper()
        val intent = Intent()
        intent.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
        if (intent.resolveActivity(packageManager) != null) {
            // Set just before leaving for the system picker, so app-level code can tell this
            // excursion apart.
            FzApp.instance.enterWallpaperSetup = true
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this, VideoWallpaperService::class.java)
            )
            // The result comes back in onActivityResult, where RESULT_OK marks today's dynamic
            // free use as spent.
            startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER)
        } else {
            showToast(this@MultiMediaPushActivity, "设置异常")
        }
    }

    /**
     * With no network the call does nothing and shows no message. Otherwise it shows a progress
     * dialog while Tiny fetches and compresses the URL to a file (ARGB_8888, quality 90), and the
     * callback hides the dialog before handling the result.
     */
    fun savePicture2(
        context: Context, url: String, type: Int
    ) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            showProgressDialog()
            val options = Tiny.FileCompressOptions()
            options.config = Bitmap.Config.ARGB_8888
            options.quality = 90
            Log.d(
                TAG,
                "screenWidth: ${getScreenWidth(context)} screenHeight: ${getScreenHeight(context)}"
            )
            Tiny.getInstance().source(Uri.parse(url)).asFile().withOptions(options)
                .compress(FileWithBitmapCallback { isSuccess, bitmap, outfile, t ->
                    hideProgressDialog()
                    if (isSuccess) {
                        Log.d(TAG, "outfile: $outfile")
                        // Recording the output path under the source URL is what lets the button
                        // handlers later find the file and skip another download.
                        FzPref.setStringForKey(url, outfile)
                        binding.tvOriginal.text = "已下载"
                        binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                        // A plain download also saves the bitmap into DCIM with the file prefix
                        // given here; lock or desktop types pass the compressed file to
                        // updateWallpaper instead.
                        if (type == WALLPAPER_FLAG_DOWNLOAD) {
                            EasyPhotos.saveBitmapToDir(
                                this,
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
                                "cloudwp_", bitmap, true, object : SaveBitmapCallBack {
                                    // These save callbacks wrap their toasts in runOnUiThread,
                                    // which keeps them on the main thread whatever thread the
                                    // library calls them from.
                                    override fun onCreateDirFailed() {
                                        Log.d(TAG, "onCreateDirFailed: ")
                                        runOnUiThread { showToast(this@MultiMediaPushActivity, "下载原图失败") }
                                    }

                                    override fun onIOFailed(exp: IOException?) {
                                        Log.d(TAG, "onIOFailed: ")
                                        runOnUiThread { showToast(this@MultiMediaPushActivity, "下载原图失败") }
                                    }

                                    override fun onSuccess(savedFile: File?) {
                                        Log.d(TAG, "onSuccess: ${savedFile?.absolutePath}")
                                        runOnUiThread { showToast(this@MultiMediaPushActivity, "下载原图成功") }
                                    }
                                })
                        } else {
                            updateWallpaper(url, File(outfile), type)
                        }
                    } else {
                        showToast(this@MultiMediaPushActivity, "下载原图失败")
                    }
                })
        }
    }

    /**
     * Plays the local Movies file if it exists; otherwise it plays thumbVideoUrl through the app's
     * proxy cache and shows the loading animation until the data is cached or the player is
     * prepared. The listeners set here control looping, volume and sizing, and any exception is
     * only printed.
     */
    private fun playVideo(videoUrl: String, thumbVideoUrl: String) {
        try {
            val path = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
            Log.d(TAG, "exists: ${path.exists()}")
            if (path.exists()) {//已经下载
                binding.tvOriginal.text = "已下载"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                Log.d(TAG, "加载本地视频文件: ${path.absolutePath}")
                videoView?.setVideoURI(Uri.parse(path.absolutePath))
            } else { //没有下载
                binding.tvOriginal.text = "下载原图"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                Log.d(TAG, "加载网络视频文件: $thumbVideoUrl")
                // If there is no proxy cache, no path is set and the loading overlay keeps its
                // current visibility.
                val proxyCacheUtils = FzApp.instance.getProxyCache(this)
                var proxyUrl: String? = null
                if (null != proxyCacheUtils) {
                    proxyUrl = proxyCacheUtils.getProxyUrl(thumbVideoUrl)
                }
                if (null != proxyUrl) {
                    videoView?.setVideoPath(proxyUrl)
                }
                if (null != proxyCacheUtils) {
                    if (proxyCacheUtils.isCached(thumbVideoUrl)) {
                        binding.loadingLayout.visibility = View.GONE
                        binding.loadingView.cancelAnimation()
                    } else {
                        binding.loadingLayout.visibility = View.VISIBLE
                        binding.loadingView.playAnimation()
                    }
                }

            }
            val mediaPlayer = arrayOfNulls<MediaPlayer>(1)
            videoView?.setOnPreparedListener {
                binding.loadingLayout.visibility = View.GONE
                binding.loadingView.cancelAnimation()
            }
            videoView?.setPlayPauseListener(object : CustomVideoView.PlayPauseListener {
                override fun onPause() {
                }

                override fun onPlay() {
                }
            })
            // On the first info event the volume is set to 30%, the cover is hidden at once and
            // the view is resized to the real video size when both dimensions are positive;
            // returning false leaves the event to other handlers.
            videoView?.setOnInfoListener { player, what, extra ->
                player.setVolume(0.3f, 0.3f)
                mediaPlayer[0] = player
                binding.ivCover.animate()?.alpha(0.0f)?.setDuration(0)?.start()
                if (player.videoWidth > 0 && player.videoHeight > 0) {
                    videoView?.updateVideoSize(player.videoWidth, player.videoHeight)
                    videoView?.requestLayout()
                }
                false
            }
            // Restarting on completion makes the video loop.
            videoView?.setOnCompletionListener {
                videoView!!.start()
            }
            // Returning true marks the error as handled, so the completion listener is not called
            // and the loop above does not restart a failed video.
            videoView?.setOnErrorListener { mp, what, extra ->
                videoView!!.stopPlayback()
                true
            }
            videoView?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the two request codes defined above are handled. A failed purchase is just logged, and
     * a result with no data skips the wallpaper step.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "requestCode: $requestCode resultCode: $resultCode")
        if (requestCode == REQUEST_SET_LIVE_WALLPAPER) {
            if (resultCode == Activity.RESULT_OK) {
                FzPref.isUseDtWallpaper = true
                showToast(this@MultiMediaPushActivity, "设置成功")
            }
        } else if (requestCode == REQUEST_OPEN_VIP_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                unlockDialog?.let {
                    it.dismissAllowingStateLoss()
                }
                data?.let {
                    // An empty path means the purchase came from the video dialog, so the live
                    // wallpaper is started; otherwise the picture at path is opened with the
                    // returned type, which defaults to -1 and then shows no toast.
                    val type = it.getIntExtra("type", -1)
                    val path = it.getStringExtra("path")
                    Log.d(TAG, "type: $type path: $path")
                    if (TextUtils.isEmpty(path)) {
                        startWallPaper(this)
                    } else {
                        toastWallpaperTip(type)
                        PictureOpener.open(this, path, type)
                    }
                }
            } else {
                Log.d(TAG, "会员开通失败: ")
            }
        }
    }

    /**
     * super finishes the activity first; a non-empty from then also starts MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!TextUtils.isEmpty(from)) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    /**
     * The back button behaves like onBackPressed. Content loads only once the splash ad dialog
     * calls its fallback; with either switch off, it loads at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                if (!TextUtils.isEmpty(from)) {
                    startActivity(
                        Intent(
                            this@MultiMediaPushActivity,
                            MainActivity::class.java
                        )
                    )
                }
                finish()
            }
        })
        if (isGeneralSwitchOn() && isAdVersionSwitchOn()) {
            val splashAllDialog = SplashAllDialog.create(
                "tt_kp_splash_code1",
                "tt_kp_xxl_code1",
                "tt_kp_splash_code2",
                "tt_kp_xxl_code2",
                false,
                "开屏广告"
            )
            // The fallback is the only place initPush runs on this branch, so the page stays empty
            // until the dialog invokes it.
            splashAllDialog.fallbackAction = {
                splashAllDialog.dismissAllowingStateLoss()
                initPush()
            }
            splashAllDialog.show(supportFragmentManager, "splashAll")
        } else {
            initPush()
        }
    }

    private var currDetailUrl: String? = ""
    private var categoryId: String? = ""

    //-----------------------------------picture-----------------------------------
    var picId: String? = ""
        private set
    private var currThumbUrl: String? = ""

    private var currOriImage: String? = ""
    /**
     * Captured once when the activity is created; the daily checks compare FzPref dates against
     * this value for the page's whole lifetime.
     */
    private val currDate = DateUtils.getYearMonthDay()
    /**
     * Lazy, so the helper is created only when a picture gating check first needs it.
     */
    private val pictureHelper by lazy {
        PictureHelper(this)
    }
    //-----------------------------------video-----------------------------------

    private var videoView: CustomVideoView? = null

    private var vCategoryId: String? = ""

    private var vPicId: String? = ""

    private var vThumbUrl: String? = ""

    private var vCoverUrl: String? = ""

    private var vThumbVideoUrl: String? = ""

    private var vVideoUrl: String? = ""

    /**
     * Lazy for the same reason as pictureHelper, used only by openVideo.
     */
    private val videoHelper by lazy {
        VideoHelper(this)
    }

    /**
     * Only picture unlock dialogs are stored here; onActivityResult dismisses this one after a
     * successful purchase.
     */
    var unlockDialog: UnlockDialog? = null

    /**
     * Playback resumes only with a network connection, which also holds when the video plays from
     * a local file.
     */
    override fun onResume() {
        super.onResume()
        videoView?.let {
            if (NetworkUtils.isNetworkAvailable(this)) {
                it.start()
            }
        }
    }

    /**
     * Pauses only a video that is playing, so onResume can call start again.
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
}
