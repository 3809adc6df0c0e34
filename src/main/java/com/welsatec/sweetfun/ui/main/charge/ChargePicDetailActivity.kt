/*
 * Shows one charging-animation picture full screen with the clock, date and tags, and lets the
 * user collect it, download the original, or set it as the charging animation. Both download and
 * set are gated by VIP status, a past purchase or a video unlock. The picture arrives as a
 * serialized SourceListResult extra and populateDetail binds it. Download and set go through
 * requestPermission, then checkUnlockOrVip, then downloadOrSetWallpaper, which reuses a compressed
 * file whose path FzPref keeps under the original image URL. Purchases go through PayRepo and
 * finish on the Alipay handler or a WeChat local broadcast; both mark the picture bought and set
 * RESULT_OK.
 */
package com.welsatec.sweetfun.ui.main.charge

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.load.MultiTransformation
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.PermissionPref
import com.welsatec.sweetfun.config.ReportPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.getScreenHeight
import com.welsatec.sweetfun.utils.getScreenWidth
import com.welsatec.sweetfun.utils.showToast
import com.welsatec.sweetfun.utils.wallpaper.LiveWallpaperView
import com.welsatec.sweetfun.widget.FlowLayoutManager
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.zxy.tiny.Tiny

import app.ui.setDebouncedClickListener

import com.welsatec.sweetfun.ui.dialog.PayDialog

import com.bumptech.glide.load.resource.bitmap.CircleCrop

import com.huantansheng.easyphotos.callback.SaveBitmapCallBack

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import com.welsatec.sweetfun.utils.NetworkUtils
import app.tracking.DebouncedClickListener
import utils.PermissionChecker

import com.welsatec.sweetfun.databinding.ChargePicDetailBinding
import app.databinding.ItemTagBinding

import com.welsatec.sweetfun.db.PictureHelper

import com.huantansheng.easyphotos.EasyPhotos

import kotlinx.coroutines.delay

import org.json.JSONObject

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The displayed SourceListResult is shared state: the collect toggle, the unlock checks, the
 * purchase callbacks and saveChargeAnimData all read or change the same instance.
 */
class ChargePicDetailActivity : BaseActivity() {

    override val binding: ChargePicDetailBinding by lazy {
        ChargePicDetailBinding.inflate(LayoutInflater.from(this))
    }

    private val pictureHelper by lazy {
        PictureHelper(this)
    }

    /**
     * Formatted once, on first use. A page left open past midnight keeps the first date it needed,
     * and that date is stored with a video unlock record.
     */
    private val currDateStr by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    private val pendingRequestCode = 666
    /**
     * Request codes for the two screens that openPermissionOrSettings starts; onActivityResult
     * branches on them.
     */
    private val permissionRequestCode = 667
    private val settingRequestCode = 668

    /**
     * Only its id is read, as the category key when a video unlock is recorded. When the extra is
     * absent, no unlock is recorded.
     */
    private var category: CategoryData? = null
    private var sourceResult: SourceListResult? = null

    /**
     * Keeps the last UnlockDialog shown by checkUnlockOrVip.
     */
    private var unlockDialog: UnlockDialog? = null

    /**
     * Set by registerWechatReceiver in onCreate and released in onDestroy.
     */
    private var wechatReceiver: WechatPayReceiver? = null

    /**
     * Reached after openPermissionOrSettings. The picture becomes the charging animation only when
     * floating window, lock screen and notification permissions are all on and the live wallpaper
     * is running. If any one is missing, the previously saved animation data stays as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == permissionRequestCode) {
            val hasNotifyPermission = PermissionChecker.isNotificationEnabled(this)
            val wallpaperSet = LiveWallpaperView.isRunning(this)


            val permissionAllGranted =
                PermissionPref.isFloatingEnabled() && PermissionPref.isLockEnabled() && hasNotifyPermission && wallpaperSet

            if (permissionAllGranted) {
                toast("设置成功")

                saveChargeAnimData()
            } else {
                Log.d(TAG, "onRequestPermissionsResult: ")
                toast("部分权限未开启，设置失败")
            }
        } else if (requestCode == settingRequestCode) {
            if (FzPref.isChargeAnimSwitch) {
                toast("充电动画开关打开成功")
            } else {
                toast("充电动画开关打开失败")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobEventTracker.trackEnterAllDetail(this)
        MobEventTracker.trackEnterCharge(this)

        // The clock and date are filled once here and are not refreshed while the page stays open.
        binding.tvTime.text = DateUtils.timeText()
        binding.tvDate.text =
            (DateUtils.dateText() + "  " + DateUtils.weekText())

        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // Calendar months start at 0, so 1 is added before the month is passed as text; January,
        // MONTH 0, becomes "1".
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]

        val temp = DateUtils.dayText(year.toString(), month.toString(), day.toString())

        binding.tvDay.text = temp

        // The bottom margin scales with screen height. A 2400 px tall screen gives 660 px, and a
        // 1600 px screen gives 1600 / 2400 * 660 = 440 px, truncated toward zero.
        var bottomMarginVal =
            (DisplayUtil.screenHeight.toFloat() / 2400.0f * 660).toInt()

        Log.d(TAG, "bottomMarginVal: $bottomMarginVal")

        val layoutParams = binding.layoutBottom.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = bottomMarginVal

        binding.layoutBottom.layoutParams = layoutParams

        // Registered during creation, before any payment can start, so a WeChat result broadcast
        // reaches this page.
        registerWechatReceiver()

        binding.ivBack.setOnClickListener {
            onCloseClick(it)
        }

        // The use is counted and reported to the server before the permission request. The report
        // is therefore sent even if permission is refused or the picture turns out to be locked.
        binding.llDownload.setOnClickListener(object :
            DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                MobEventTracker.trackUseFunc(this@ChargePicDetailActivity)

                sourceResult?.run {
                    val wallId = id
                    if (wallId != null) {
                        reportWallpaperUse(
                            wallType,
                            wallId,
                            cateId!!
                        )
                    }
                }
                // The callback checks oriImage, so a picture without an original image URL does
                // nothing after the permission step. Passing true makes the final step save to the
                // gallery.
                requestPermission { sourceResult?.oriImage?.let { checkUnlockOrVip(true) } }

            }
        })
        // Same flow as download, but false is passed on, so downloadOrSetWallpaper opens the
        // permission or settings screen instead of saving to the gallery.
        binding.llSetCharge.setOnClickListener(object :
            DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                MobEventTracker.trackEvent(
                    this@ChargePicDetailActivity,
                    "charge_show_click"
                )
                MobEventTracker.trackUseFunc(this@ChargePicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@ChargePicDetailActivity)

                sourceResult?.run {
                    val wallId = id
                    if (wallId != null) {
                        reportWallpaperUse(
                            wallType,
                            wallId,
                            cateId!!
                        )
                    }
                }
                requestPermission { sourceResult?.oriImage?.let { checkUnlockOrVip(false) } }
            }
        })

        // Both extras are read as Serializable. A missing result leaves the page unpopulated, and
        // the buttons then do nothing, because every action reads sourceResult.
        if (intent.getSerializableExtra("category") != null) {
            category = (this.intent.getSerializableExtra("category") as CategoryData)
        }
        if (intent.getSerializableExtra("result") != null) {
            val sourceResult = this.intent.getSerializableExtra("result") as SourceListResult?
            this@ChargePicDetailActivity.sourceResult = sourceResult
            sourceResult?.run {
                val wallId = id
                if (wallId != null) {
                    // A view report is sent only when the picture has an id.
                    reportDataNew(wallId, this.wallType)
                }
                populateDetail(this)
            }
        }

        // activeReport runs once, 1.8 s after start. The coroutine belongs to lifecycleScope and
        // is cancelled if the activity is destroyed first.
        lifecycleScope.launchWhenCreated {
            delay(1800L)
            activeReport()
        }

        showEnterDetailCpAd()
    }

    /**
     * Binds every view from one SourceListResult and installs the collect toggle. The toggle
     * changes that same object, so later unlock checks and a failure rollback in collectWallpaper
     * see the toggled state.
     */
    private fun populateDetail(res: SourceListResult) {


        loadOriginalImage(res)

        res.headimgurl?.let {
            Glide.with(binding.ivAvatar.context).load(it)
                .placeholder(R.drawable.ic_default_avatar).error(R.drawable.ic_default_avatar)
                .transform(MultiTransformation(CircleCrop()))
                .into(binding.ivAvatar)
        }

        binding.tvCollectNum.text =
            formatCount(res.collectNum)
        binding.tvUseNum.text =
            formatCount(res.useNum) + "\n人喜欢"

        binding.lottieLike.setAnimation("like.json")
        // The toggle is optimistic: the count, text colour and animation change at once, and
        // collectWallpaper undoes them if the request errors. Example: collectNum 9 and not
        // collected; a tap shows 10 and sends isCollect true; a network error restores 9 and
        // clears isCollect.
        binding.llCollect.setOnClickListener {

            if (res.isCollect) {
                MobEventTracker.trackEvent(this, "dynamic_cancel_collect")
                // The count and the request depend on the picture having an id, but the colour and
                // the animation switch either way.
                res.id?.let { wallId ->
                    res.collectNum -= 1
                    binding.tvCollectNum.text = formatCount(res.collectNum)
                    collectWallpaper(res.wallType, wallId, res.cateId!!, false)
                }
                binding.lottieLike.visibility = View.INVISIBLE
                binding.tvCollect.setTextColor(
                    resources.getColor(R.color.white)
                )
            } else {
                MobEventTracker.trackEvent(this, "dynamic_collect")

                res.id?.let { wallId ->
                    res.collectNum += 1
                    binding.tvCollectNum.text = formatCount(res.collectNum)

                    collectWallpaper(res.wallType, wallId, res.cateId!!, true)
                }
                binding.lottieLike.visibility = View.VISIBLE
                // Old listeners are cleared first so repeated collects don't stack them. The
                // button stays unclickable until the like animation ends, which blocks a second
                // toggle during it.
                binding.lottieLike.removeAllAnimatorListeners()
                binding.lottieLike.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        binding.llCollect.isClickable = true
                    }
                })
                binding.lottieLike.playAnimation()
                binding.llCollect.isClickable = false

                binding.tvCollect.setTextColor(
                    resources.getColor(R.color.color_FF0041)
                )
            }
            // Flipped after the request starts; the request takes its direction from the argument
            // passed to it, not from this field.
            res.isCollect = !res.isCollect

        }
        if (res.isCollect) {
            binding.tvCollect.setTextColor(
                resources.getColor(R.color.color_FF0041)
            )
        } else {
            binding.tvCollect.setTextColor(
                resources.getColor(R.color.white)
            )
        }
        // The VIP badge is hidden for useAccess 1, the video-unlock case, and whenever the general
        // switch is off. The bought label shows only for a bought picture while the switch is on.
        binding.picVip.visibility = if (res.useAccess == 1 || !isGeneralSwitchOn()) View.GONE else View.VISIBLE
        binding.tvBought.visibility =
            if (!res.haveBuyWall || !isGeneralSwitchOn()) View.GONE else View.VISIBLE

        res.title?.let {
            Log.d(TAG, "title: $it")
            binding.tvTitle.text = it
        }

        // The image URL comes from the app-wide homePop. Its click only logs an event and shows a
        // not-yet-available toast.
        Glide.with(this).load(FzApp.instance.homePop?.guideImage).into(binding.icShell)
        binding.icShell.setDebouncedClickListener {
            MobEventTracker.logEvent(
                this@ChargePicDetailActivity,
                false,
                "peripheral_products_click"
            )
            toast("感谢您的支持，当前功能尚未完成，敬请期待")
        }

        // 10 dp spacing in both directions, converted to pixels with the screen density.
        binding.rvTags.layoutManager = FlowLayoutManager(
            RecyclerView.VERTICAL,
            (10 * getDensity()).toInt(),
            (10 * getDensity()).toInt()
        )
        val adapter = TagAdapter()
        adapter.setItemClickListener { keyword ->
            startActivity(
                Intent(
                    this@ChargePicDetailActivity,
                    SearchActivity2::class.java
                ).putExtra("keyword", keyword)
            )
        }
        // Keywords come as one comma-separated string, so "cat,dog" gives two tags; a null string
        // gives none.
        adapter.getItems().addAll(res.keywords?.split(",")?.toList() ?: listOf())
        binding.rvTags.adapter = adapter
    }

    /**
     * Prefers the compressed original that downloadOrSetWallpaper cached, whose path FzPref stores
     * under the original image URL. If that file is gone, it streams detailUrl and shows progress.
     * It is called again after a successful compression, so the page switches to the local file.
     */
    private fun loadOriginalImage(res: SourceListResult) {
        res.oriImage?.let {
            val str: String = FzPref.getStringForKey(it)
            val file = File(str)
            if (file.exists()) {
                binding.tvDownload.text = "已下载"
                binding.progressBar.visibility = View.GONE
                Glide.with(this)
                    .load(file)
                    .apply(
                        RequestOptions().error(R.drawable.pic_list_default)
                            .placeholder(R.drawable.pic_list_default).dontAnimate().override(getScreenWidth(this@ChargePicDetailActivity), getScreenHeight(this@ChargePicDetailActivity))
                    )
                    .into(binding.ivPic)
            } else {
                binding.tvDownload.text = "下载原图"
                var loadFrom: String? = res.detailUrl
                loadFrom?.let {
                    // The callback hides the progress bar once loading succeeds; until then it
                    // shows the bar with the reported progress.
                    binding.ivPic.placeholder(R.drawable.pic_list_default)
                        .error(R.drawable.pic_list_default)
                        .centerCrop().load(it, R.drawable.pic_list_default,
                            { success, progress, loadedBytes, totalBytes ->
                                if (success) {
                                    binding.progressBar.visibility =
                                        View.GONE
                                } else {
                                    binding.progressBar.visibility =
                                        View.VISIBLE
                                    binding.progressBar.progress =
                                        progress
                                }
                            }
                        )
                }
            }
        }
    }

    /**
     * Sends the collect or uncollect request. errorCode 0 shows a toast, and any non-null response
     * sets RESULT_OK for the caller. The error branch undoes the optimistic change made by the
     * click handler.
     */
    private fun collectWallpaper(wallType: Int, id: String, cateId: String, isCollect: Boolean) {

        val request =
            PicRepo.collectPic(wallType, id, cateId, isCollect).subscribe({
                if (it != null) {
                    if (it.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }

                    }
                    setResult(Activity.RESULT_OK)
                }
            }, {
                Log.d(TAG, "收藏 取消收藏失败: " + it.message)
                sourceResult?.let { res ->
                    res.collectNum += if (isCollect) -1 else 1
                    res.isCollect = !isCollect
                    binding.tvCollectNum.text = formatCount(res.collectNum)
                    if (isCollect) binding.lottieLike.visibility = View.INVISIBLE
                    binding.tvCollect.setTextColor(resources.getColor(if (isCollect) R.color.white else R.color.color_FF0041))
                }
            })

        addRequest(request)
    }

    /**
     * Use report; the outcome is only logged and never shown to the user.
     */
    private fun reportWallpaperUse(wallType: Int, wallId: String, cateId: String) {
        val request =
            PicRepo.wpUseReport(
                wallType,
                wallId,
                cateId
            ).subscribe({
                if (it.errorCode == 0) {
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }, {
                Log.d(TAG, "上报异常: " + it.message)
            })
        addRequest(request)
    }

    /**
     * View report. Success sets the ReportPref flag; any other outcome is only logged.
     */
    private fun reportDataNew(wallId: String, wallTypeInt: Int) {
        val request = PicRepo.dataReportNew(wallId, wallTypeInt).subscribe({
            if (it.errorCode == 0) {
                ReportPref.setDataReported(true)
                Log.d(TAG, "上报成功: ")
            } else {
                Log.d(TAG, "上报错误: ")
            }
        }, {
            Log.d(TAG, "上报异常: " + it.message)
        })

        addRequest(request)
    }


    /**
     * Stores the whole picture as JSON in FzPref as the charging-animation data. Nothing is stored
     * when no picture was passed in.
     */
    private fun saveChargeAnimData() {
        if (sourceResult == null) {
            return
        }

        var dataStr = Gson().toJson(sourceResult)
        FzPref.chargeAnimData = dataStr
    }

    /**
     * The network check comes first, so without a connection it returns silently even when a
     * cached file exists. On a cache hit it saves or opens settings at once. Otherwise it
     * compresses the original with Tiny, caches the output path under the URL, reloads the image
     * from the file, and then saves or opens settings.
     */
    private fun downloadOrSetWallpaper(
        isDownload: Boolean,
        res: SourceListResult
    ) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            return
        }
        val str: String = FzPref.getStringForKey(res.oriImage)

        val file = File(str)
        if (file.exists()) {
            if (isDownload) {
                saveCachedFileToGallery(file)
            } else {
                openPermissionOrSettings()
            }
        } else {
            showProgressDialog()

            // ARGB_8888 at quality 90 keeps full colour depth and high quality in the compressed
            // copy.
            val options = Tiny.FileCompressOptions()

            options.config = Bitmap.Config.ARGB_8888
            options.quality = 90

            Log.d(TAG, "screenWidth: ${getScreenWidth(this@ChargePicDetailActivity)} screenHeight: ${getScreenHeight(this@ChargePicDetailActivity)}")

            // oriImage is non-null here because both button callbacks check it before
            // checkUnlockOrVip runs.
            Tiny.getInstance().source(Uri.parse(res.oriImage!!)).asFile().withOptions(options)
                .compress { isSuccess, bitmap, outfile, t ->
                    hideProgressDialog()
                    if (isSuccess) {
                        Log.d(TAG, "outfile: $outfile")

                        // Caching the output path under the original URL lets later taps and
                        // loadOriginalImage skip the compression.
                        FzPref.setStringForKey(res.oriImage!!, outfile)
                        loadOriginalImage(res)

                        if (isDownload) {
                            saveToGallery(bitmap)
                        } else {
                            openPermissionOrSettings()
                        }
                    } else {
                        showToast("下载原图失败")
                    }
                }
        }
    }

    /**
     * Decodes the cached file. A null bitmap, from an unreadable or removed file, is reported as a
     * failed download instead of being saved.
     */
    private fun saveCachedFileToGallery(file: File) {
        val bitmap = BitmapFactory.decodeFile(file.path)
        if (bitmap == null) {
            showToast("下载原图失败")
            return
        }
        saveToGallery(bitmap)
    }

    /**
     * Saves into the public DCIM folder with the cloudwp_ prefix. Each callback posts its toast
     * with runOnUiThread, so the toasts work on whatever thread the callbacks arrive.
     */
    private fun saveToGallery(bitmap: Bitmap) {
        EasyPhotos.saveBitmapToDir(
            this,
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
            "cloudwp_",
            bitmap,
            true,
            object : SaveBitmapCallBack {
                override fun onCreateDirFailed() {
                    Log.d(TAG, "onCreateDirFailed: ")
                    runOnUiThread { showToast("下载原图失败") }
                }

                override fun onIOFailed(e: IOException?) {
                    Log.d(TAG, "onIOFailed: ")
                    runOnUiThread { showToast("下载原图失败") }
                }

                override fun onSuccess(f: File?) {
                    Log.d(TAG, "onSuccess: ${f?.absolutePath}")
                    runOnUiThread { showToast("下载原图成功") }
                }
            })
    }

    /**
     * Decides whether the picture may be used. With the general switch off, or for a VIP or a
     * buyer, it goes straight through. Otherwise useAccess 1 passes if a local unlock record
     * exists or else shows the video dialog. 2 and 3 show the VIP-or-buy dialog, and any other
     * value does nothing.
     */
    private fun checkUnlockOrVip(download: Boolean) {
        sourceResult?.run {
            if (isGeneralSwitchOn()) {
                if (isVip() || haveBuyWall) {
                    downloadOrSetWallpaper(download, this)
                } else {
                    if (isGeneralSwitchOn()) {
                        //当前是否会员，未解锁
                        when (useAccess) {
                            1 /*观看视频*/ -> {
                                // A picture unlocked once by video is looked up by its original
                                // URL through PictureHelper, so later taps skip the dialog.
                                if (pictureHelper.getPicture(oriImage!!) != null) {
                                    downloadOrSetWallpaper(download, this)
                                } else {
                                    UnlockDialog.newInstance(
                                        WALL_TYPE_PIC,
                                        this
                                    ).also { this@ChargePicDetailActivity.unlockDialog = it }?.apply {
                                        // Buying from the unlock dialog first checks login, then
                                        // opens the pay dialog for this picture.
                                        purchaseListener = { source -> checkLoginOrShowPayDialog(source) }
                                        // After the ad, the unlock is recorded with the category
                                        // id and today's date, then the action proceeds. Without a
                                        // category the action still runs, but the next tap shows
                                        // the dialog again.
                                        adCallback = {
                                            this@ChargePicDetailActivity.category?.id?.let { cateId ->
                                                pictureHelper.insertPicture(
                                                    cateId,
                                                    this@run.id!!,
                                                    this@run.thumbUrl!!,
                                                    this@run.detailUrl!!,
                                                    this@run.oriImage!!,
                                                    1,
                                                    currDateStr
                                                )
                                            }
                                            downloadOrSetWallpaper(download, this@run)
                                        }
                                    }?.show(supportFragmentManager, "VideoUnlockDialog")

                                }
                            }
                            2, 3 -> {
                                if (isVip() || haveBuyWall) {
                                    downloadOrSetWallpaper(download, this)
                                } else {
                                    // Both the super-VIP and the single-buy buttons lead to the
                                    // same login check and pay dialog for this picture.
                                    VipOrBuyDialog.create(this).apply {
                                        superVipAction = { source -> checkLoginOrShowPayDialog(source) }
                                        buyAction = { source -> checkLoginOrShowPayDialog(source) }
                                    }.show(supportFragmentManager, "vip_or_buy")
                                }
                            }

                            else -> {
                            }
                        }
                    } else {
                        downloadOrSetWallpaper(download, this)
                    }
                }
            } else {
                downloadOrSetWallpaper(download, this)
            }
        }
    }

    /**
     * Both payment buttons pay for the picture's productId with its orderTypeId as the product
     * type.
     */
    private fun showMemberPayDialog(source: SourceListResult) {
        PayDialog.newInstance().apply {
            onWechatPay = { payWithWechat(source.productId, source.orderTypeId) }
            onAlipay = { payWithAlipay(source.productId, source.orderTypeId) }
        }.show(supportFragmentManager, "PayDialog")
    }

    /**
     * When the charging-animation switch is already on, it opens PermissionActivity with
     * serviceType 2; otherwise it opens settings so the user can turn the switch on first. Either
     * way, onActivityResult handles the return.
     */
    private fun openPermissionOrSettings() {
        if (FzPref.isChargeAnimSwitch) {
            startActivityForResult(
                Intent(this, PermissionActivity::class.java).putExtra("serviceType", 2),
                permissionRequestCode
            )
        } else {
            startActivityForResult(Intent(this, SettingActivity::class.java), settingRequestCode)
        }
    }

    /**
     * Nothing happens when the WeChat API object is null, and only a toast appears when WeChat is
     * not installed. On code 0 it records WECHAT as the unpaid type and sets paySource to 1, which
     * WechatPayReceiver checks. It then builds a PayReq from the JSON body fields and hands it to
     * WeChat.
     */
    private fun payWithWechat(productId: Int, productType: Int) {
        val wxapi = FzApp.instance.wxApi
        if (wxapi != null) {
            if (wxapi.isWXAppInstalled) {
                val request =
                    PayRepo.pay(productId, productType, FzPref.reportInfoUnionid, "WECHAT")
                        .subscribe({

                            if (it != null) {
                                if (it.code == 0) {
                                    it.data?.let { payBean ->
                                        FzPref.unpaidType = "WECHAT"
                                        FzApp.instance.paySource = 1

                                        payBean.body?.let { body ->

                                            val jsonObject = JSONObject(body)
                                            val appid = jsonObject.getString("appid")
                                            val partnerid = jsonObject.getString("partnerid")
                                            val prepayid = jsonObject.getString("prepayid")
                                            val noncestr = jsonObject.getString("noncestr")
                                            val timestamp = jsonObject.getString("timestamp")
                                            val packageStr = jsonObject.getString("package")
                                            val sign = jsonObject.getString("sign")

                                            Log.d(
                                                TAG,
                                                "appid: $appid partnerid:$partnerid prepayid:$prepayid noncestr:$noncestr timestamp:$timestamp packageStr:$packageStr sign:$sign"
                                            )

                                            val request = PayReq()

                                            request.appId = appid
                                            request.partnerId = partnerid
                                            request.prepayId = prepayid
                                            request.nonceStr = noncestr
                                            request.timeStamp = timestamp
                                            request.packageValue = packageStr
                                            request.sign = sign

                                            val wxapi = FzApp.instance.wxApi
                                            if (wxapi != null) {
                                                wxapi.sendReq(request)
                                            }
                                        }
                                    }
                                } else {
                                    // A non-zero code from the server stops the payment here; the
                                    // code is shown in the toast.
                                    toast("微信支付异常: ${it.code}")
                                }
                            }
                        }, {
                            Log.d(TAG, "微信支付接口调用失败: ${it.message}")
                        })
                addRequest(request)
            } else {
                toast("请先安装微信客户端")
            }
        }

    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread. It
     * therefore handles messages on the main looper, so the Alipay thread can hand its result back
     * for UI work.
     */
    private val payHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what === alipayMessageCode) {
                val payResult =
                    AlipayResult(msg.obj as Map<String, String>)
                payResult.result
                // Only resultStatus "9000" is treated as success; any other status shows a failure
                // toast.
                if (payResult.resultStatus == "9000") {
                    Log.d(TAG, "支付宝支付成功: ")
                    FzPref.unpaidType = ""
                    toast("支付成功")
                    MobEventTracker.trackPaySucc(this@ChargePicDetailActivity)

                    // Success clears the unpaid type, marks the picture bought, shows the bought
                    // label, sets RESULT_OK and refreshes user info 2 s later.
                    payHandler.postDelayed({
                        Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                        refreshUserInfo()
                    }, 2000)
                    sourceResult?.haveBuyWall = true
                    binding.tvBought.visibility = View.VISIBLE
                    this@ChargePicDetailActivity.setResult(Activity.RESULT_OK)

                } else {
                    toast("支付失败")
                    MobEventTracker.trackPayFail(this@ChargePicDetailActivity)
                }

            }
        }
    }

    /**
     * Checks that Alipay is installed before asking the server for an order. On code 0 it records
     * ALIPAY as the unpaid type and starts the payment with the returned body.
     */
    private fun payWithAlipay(productId: Int, productType: Int) {
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
        val request =
            PayRepo.pay(productId, productType, FzPref.reportInfoUnionid, "ALIPAY")
                .subscribe({
                    if (it != null) {
                        if (it.code == 0) {
                            it.data?.let { payBean ->
                                FzPref.unpaidType = "ALIPAY"

                                payBean.body?.let { body ->

                                    val runnable = Runnable {
                                        val alipay =
                                            PayTask(this@ChargePicDetailActivity)
                                        val result = alipay.payV2(body, true)
                                        val msg = Message()
                                        msg.what = alipayMessageCode
                                        msg.obj = result
                                        payHandler.sendMessage(msg)
                                    }
                                    val payThread = Thread(runnable)
                                    payThread.start()
                                }
                            }
                        } else {
                            toast("支付宝支付异常: ${it.code}")
                        }
                    }
                }, {
                    Log.d(TAG, "支付宝支付接口调用失败: ${it.message}")
                })
        addRequest(request)
    }

    /**
     * Acts only when paySource is 1, the value payWithWechat sets, so a payment started elsewhere
     * does not mark this picture bought. A missing errCode defaults to 100 and falls into the
     * generic failure branch.
     */
    inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    if (FzApp.instance.paySource == 1) {
                        when (intent.getIntExtra("errCode", 100)) {
                            BaseResp.ErrCode.ERR_OK -> {
                                toast("支付成功", 1)
                                MobEventTracker.trackPaySucc(this@ChargePicDetailActivity)

                                payHandler.postDelayed({
                                    Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                                    refreshUserInfo()
                                }, 2000)

                                // Same success handling as the Alipay path: the picture is marked
                                // bought, the label shows, RESULT_OK is set and user info is
                                // refreshed 2 s later.
                                sourceResult?.haveBuyWall = true
                                binding.tvBought.visibility = View.VISIBLE
                                this@ChargePicDetailActivity.setResult(Activity.RESULT_OK)

                            }
                            BaseResp.ErrCode.ERR_COMM -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@ChargePicDetailActivity)

                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                toast("取消支付", 1)
                                MobEventTracker.trackPayFail(this@ChargePicDetailActivity)
                            }
                            else -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@ChargePicDetailActivity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Declared after payHandler but only read when a message is sent or handled, so the order of
     * initialization does not matter.
     */
    private val alipayMessageCode: Int = 0x0001


    private fun registerWechatReceiver() {
        wechatReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        // Local broadcasts stay inside this process, so only the app's own WeChat callback can
        // deliver the pay result here.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver!!, intentFilter)
    }

    private fun unregisterWechatReceiver() {
        wechatReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
    }

    /**
     * Parses the saved user-info JSON. userType 0 sends the user to login instead of the pay
     * dialog.
     */
    private fun checkLoginOrShowPayDialog(res: SourceListResult) {
        val userInfoResult =
            Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)
        if (userInfoResult.userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(res)
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Unregisters the receiver from onCreate so broadcasts sent after the page closes don't reach
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterWechatReceiver()

    }


    /**
     * Holds tag strings that are added straight through getItems before the adapter is attached.
     * Each bound tag calls the listener with its own text.
     */
    class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

        private var itemClickListener: ((String) -> Unit)? = null
        fun getItemClickListener(): ((String) -> Unit)? {
            return itemClickListener
        }

        fun setItemClickListener(listener: ((String) -> Unit)?) {
            itemClickListener = listener
        }

        private val items = ArrayList<String>()
        fun getItems(): ArrayList<String> {
            return items
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            val item = items[position]
            holder.binding.run {
                tv.text = item
                // The listener is read at click time, so one set after binding still receives the
                // clicks.
                tv.setDebouncedClickListener {
                    getItemClickListener()?.invoke(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(
                ItemTagBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class TagViewHolder(val binding: ItemTagBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

}
