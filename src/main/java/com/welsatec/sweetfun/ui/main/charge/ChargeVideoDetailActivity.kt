/*
 * Shows the detail screen for one paid video item and lets the user download it or apply it as a
 * charging animation. It reads the item from the launching intent, binds its cover, avatar,
 * counts, badges and keyword tags, and plays it on a loop in a CustomVideoView added at runtime.
 * The download and share buttons both report the use, ask for permission, then go through
 * handleUnlockAccess, which picks an ad unlock, a VIP or buy dialog, or downloadOrPlayVideo. After
 * the file exists, sharing opens a permission or settings screen, and onActivityResult stores the
 * item as JSON in FzPref when every check passes. Payment callbacks and the payStatus observer set
 * haveBuyWall on the shared sourceResult, so later presses skip the dialogs.
 */
package com.welsatec.sweetfun.ui.main.charge

import android.animation.Animator
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.PermissionPref
import com.welsatec.sweetfun.config.ReportPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import com.welsatec.sweetfun.utils.wallpaper.LiveWallpaperView
import com.welsatec.sweetfun.widget.FlowLayoutManager
import com.welsatec.sweetfun.widget.video.CustomVideoView
import app.ui.setDebouncedClickListener
import app.dialog.DownloadDialog
import com.welsatec.sweetfun.ui.dialog.PayDialog
import analytics.agg.DateUtils
import app.tracking.DebouncedClickListener
import app.tracking.MobEventTracker
import utils.PermissionChecker
import com.welsatec.sweetfun.db.VideoHelper
import databinding.ChargeVideoDetailBinding
import databinding.TagItemBinding
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.io.File
import java.util.Calendar
import app.viewmodel.PayStateViewModel
import download.DownloadManager
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.bumptech.glide.Glide

/**
 * The item comes only from intent extras. Without a "result" extra, nothing is bound, no video
 * view is added, and both buttons end without effect because their code runs only when
 * sourceResult is non-null.
 */
class ChargeVideoDetailActivity : BaseActivity() {

    /**
     * Filled from the "category" extra. Only its id is used, as the first argument of
     * videoHelper.insertVideo after an ad unlock, and it may stay null.
     */
    private var category: CategoryData? = null
    private var videoView: CustomVideoView? = null
    /**
     * The item on screen. Its haveBuyWall flag is changed in place after payments, so
     * handleUnlockAccess and saveChargeAnimData see the purchase for the rest of this screen's
     * life.
     */
    private var sourceResult: SourceListResult? = null
    /**
     * Replaced with a new dialog each time an ad unlock is needed.
     */
    private var unlockDialog: UnlockDialog? = null
    /**
     * A new dialog is created for each download and dismissed from the download callback on
     * success or failure.
     */
    private var progressDialog: DownloadDialog? = null

    private val videoHelper by lazy { VideoHelper(this) }
    /**
     * Computed once on first access and then reused, so every ad unlock recorded while this screen
     * is open gets the same date string.
     */
    private val currDateStr by lazy { DateUtils.getYearMonthDay() }

    private val requestCodeVideo = 666
    /**
     * onActivityResult uses these two codes to tell which screen requestPermissionOrSetting
     * launched.
     */
    private val requestCodePermission = 667
    private val requestCodeSetting = 668

    /**
     * The payStatus LiveData is reset and observed in onCreate.
     */
    private val viewModel: PayStateViewModel by viewModels()

    /**
     * Inflated lazily on first access and exposed to the base class through the overridden
     * property.
     */
    override val binding: ChargeVideoDetailBinding by lazy {
        ChargeVideoDetailBinding.inflate(LayoutInflater.from(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobEventTracker.trackEnterCharge(this)
        MobEventTracker.trackEnterAllDetail(this)

        // 设置日期文字
        binding.dateText.text = DateUtils.timeText()
        binding.weekText.text = DateUtils.weekText() + "  " + DateUtils.dateText()

        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar months count from zero, so adding 1 gives 1 to 12. For example, March is 2 in
        // Calendar and is passed on as "3".
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val fullDate = DateUtils.dayText(year.toString(), month.toString(), day.toString())
        binding.fullDateText.text = fullDate

        // Scales 660 by the screen height over 2400. A 1200-pixel-tall screen gives 1200 / 2400 *
        // 660 = 330 pixels of bottom margin.
        val bottomMarginVal = (DisplayUtil.screenHeight / 2400f * 660).toInt()
        Log.d(TAG, "bottomMarginVal: $bottomMarginVal")

        // The params object is assigned back to the view so that the new margin takes effect in
        // the next layout pass.
        val params = binding.bottomLayout
            .layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = bottomMarginVal
        binding.bottomLayout.layoutParams = params

        binding.backButton.setOnClickListener {
            finish()
        }

        // Download press: report the use, get permission, and go through the unlock rules only
        // when the full video isn't already in the movies directory.
        binding.downloadButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                MobEventTracker.trackUseFunc(this@ChargeVideoDetailActivity)
                sourceResult?.let {
                    // The use report is sent only when the item has an id.
                    it.id?.let { id ->
                        requestWallUseReport(sourceResult?.wallType!!, id, sourceResult?.cateId!!)
                    }
                }
                requestPermission { granted ->
                    if (granted) {
                        sourceResult?.videoUrl?.let {
                            Log.d(TAG, "onPreventDoubleClick: ")

                            // Despite its name, path holds a Boolean: whether the downloaded file
                            // already exists.
                            val path = DownloadManager.getInstance()
                                .getFile(it, Environment.DIRECTORY_MOVIES)
                                .exists()

                            if (!path) {
                                handleUnlockAccess(true)
                            } else {
                                showToast("目前已经是高清视频")
                            }
                        }
                    }
                }
            }
        })

        // Share press: the same reporting as download plus two extra events, then the unlock rules
        // with isDownload false. Once the file exists, this path ends in
        // requestPermissionOrSetting instead of a toast.
        binding.shareButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(view: View?) {
                MobEventTracker.trackEvent(this@ChargeVideoDetailActivity, "charge_show_click")
                MobEventTracker.trackUseFunc(this@ChargeVideoDetailActivity)
                MobEventTracker.trackUseFuncCount(this@ChargeVideoDetailActivity)

                sourceResult?.let {
                    it.id?.let { id ->
                        requestWallUseReport(sourceResult?.wallType!!, id, sourceResult?.cateId!!)
                    }
                }
                requestPermission { granted ->
                    if (granted) {
                        handleUnlockAccess(false)
                    }
                }
            }
        })

        // Each extra is looked up twice: once to test for null and once to cast.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
        }
        if (intent.getSerializableExtra("result") != null) {
            // The view is reported only when the item has an id, with its wallType as the type.
            sourceResult = intent.getSerializableExtra("result") as SourceListResult?

            sourceResult?.let {
                it.id?.let { id ->
                    reportData(id, it.wallType)
                }
            }

            // The cover and text are bound first, and then the video view is created and starts
            // loading, with the cover covering it until playback reports info.
            bindSourceData(sourceResult!!)
            setupVideoView(sourceResult!!)
        }

        activeReport()
        showEnterDetailCpAd()

        // Setting false before observing means the observer's first delivery is false.
        // refreshUserInfo then runs only after a later true.
        viewModel.payStatus.value = false
        viewModel.payStatus.observe(this) {
            Log.d(TAG, "payStatus: $it")
            if (it) {
                refreshUserInfo()
                // Marks the item as bought so the next press bypasses the VIP and buy dialogs.
                sourceResult?.let {
                    it.haveBuyWall = true
                }
            }
        }
    }

    /**
     * Access rules: when the general switch is off, every item goes straight to download or play.
     * Otherwise useAccess 1 asks for an ad unless the user is VIP, has bought the item, or
     * videoHelper already has a cached file; 2 and 3 both require VIP or a purchase. Any other
     * useAccess value does nothing.
     */
    private fun handleUnlockAccess(isDownload: Boolean) {
        sourceResult?.let { data ->
            if (isGeneralSwitchOn()) {
                when (data.useAccess) {
                    1 -> { // 广告解锁
                        if (isGeneralSwitchOn()) {
                            if (!isVip() && !data.haveBuyWall) {
                                val videoUrl = data.videoUrl!!
                                // The record that adCallback inserts includes videoUrl, and
                                // getVideo is queried by that URL. Once an ad has been watched for
                                // a video, later presses on it skip the dialog.
                                if (videoHelper.getVideo(videoUrl) == null) {
                                    // 需要看广告解锁
                                    unlockDialog = UnlockDialog.newInstance(2, data)

                                    unlockDialog?.let {
                                        // Buying from the unlock dialog goes through the same
                                        // login check and payment dialog as the VIP dialog.
                                        it.purchaseListener = { source ->
                                            checkLoginAndPay(source)
                                        }
                                        // Runs after the ad. It records the unlock with today's
                                        // date, then continues as if the item were already
                                        // unlocked.
                                        it.adCallback = {
                                            val id = category?.id

                                            videoHelper.insertVideo(
                                                id,
                                                data.id,
                                                data.thumbUrl!!,
                                                data.coverUrl!!,
                                                data.thumbVideoUrl!!,
                                                data.videoUrl!!,
                                                1,
                                                currDateStr
                                            )

                                            downloadOrPlayVideo(isDownload, data)
                                        }
                                        it.show(supportFragmentManager, "VideoUnlockDialog")
                                    }
                                } else {
                                    downloadOrPlayVideo(isDownload, data)
                                }
                            } else {
                                downloadOrPlayVideo(isDownload, data)
                            }
                        } else {
                            downloadOrPlayVideo(isDownload, data)
                        }
                    }
                    // Cases 2 and 3 are handled the same way: VIP or a purchase proceeds, and
                    // anyone else sees the VIP-or-buy dialog.
                    2 -> { // 超级会员或购买
                        // 会员用户，直接下载并使用
                        if (isVip() || data.haveBuyWall) {
                            downloadOrPlayVideo(isDownload, data)
                        } else {
                            // 非会员，显示确认对话框
                            showVipDialog(data)
                        }
                    }

                    3 -> { // 购买
                        // 会员用户，直接下载并使用
                        if (isVip() || data.haveBuyWall) {
                            downloadOrPlayVideo(isDownload, data)
                        } else {
                            // 非会员，显示确认对话框
                            showVipDialog(data)
                        }
                    }
                }
            } else {
                downloadOrPlayVideo(isDownload, data)
            }
        }
    }

    /**
     * Both dialog actions pass the item they receive to checkLoginAndPay, so choosing super VIP or
     * a single purchase leads to the same payment dialog.
     */
    private fun showVipDialog(data: SourceListResult) {
        val dialog = VipOrBuyDialog.create(data)
        dialog.superVipAction = {
            checkLoginAndPay(it)
        }

        dialog.buyAction = {
            checkLoginAndPay(it)
        }

        dialog.show(supportFragmentManager, "vip_or_buy")
    }

    private fun checkLoginAndPay(data: SourceListResult) {
        // 判断是否登录
        val userInfoResult: UserInfoResult =
            Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)

        if (userInfoResult.userType == 0) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        } else {
            showMemberPayDialog(data)
        }
    }

    private fun showMemberPayDialog(data: SourceListResult) {
        // WeChat pays through wechatPay0 and Alipay through alipay0. On success, haveBuyWall
        // lets handleUnlockAccess skip the dialogs, and the bought label is shown.
        val d = PayDialog.newInstance()
        // The product and order type come unchanged from the item passed in by the dialog that
        // started the payment.
        d.onWechatPay = {
            wechatPay0(data.productId, data.orderTypeId) {
                sourceResult?.haveBuyWall = true
                binding.tvBought.visibility = View.VISIBLE
            }
        }
        d.onAlipay = {
            alipay0(data.productId, data.orderTypeId) {
                sourceResult?.haveBuyWall = true
                binding.tvBought.visibility = View.VISIBLE
            }
        }
        d.show(supportFragmentManager, "PayDialog")
    }

    /**
     * With the charge animation switch on, the permission screen is opened with serviceType 2.
     * With it off, the settings screen is opened. onActivityResult re-checks the state afterwards
     * in both cases.
     */
    private fun requestPermissionOrSetting() {
        if (FzPref.isChargeAnimSwitch) {
            val intent = Intent(this, PermissionActivity::class.java)
            intent.putExtra("serviceType", 2)
            startActivityForResult(intent, requestCodePermission)
        } else {
            val intent = Intent(this, SettingActivity::class.java)
            startActivityForResult(intent, requestCodeSetting)
        }
    }

    /**
     * Three outcomes. If the file exists and the user is sharing, the permission or settings flow
     * opens. If it exists and the user is downloading, a toast says so. If it is missing, the
     * download starts behind a progress dialog.
     */
    private fun downloadOrPlayVideo(isDownload: Boolean, data: SourceListResult) {
        val file =
            DownloadManager.getInstance().getFile(data.videoUrl!!, Environment.DIRECTORY_MOVIES)

        Log.d(TAG, "path: ${file.absolutePath} isExist: ${file.exists()}")

        if (file.exists()) {
            if (!isDownload) {
                requestPermissionOrSetting()
            } else {
                showToast("目前已经是高清视频")
            }
        } else {
            // 开始下载
            Log.d(TAG, "videoUrl: ${data.videoUrl}")

            progressDialog = DownloadDialog()
            progressDialog?.show(supportFragmentManager, "download")

            DownloadManager.getInstance()
                .download(
                    data.videoUrl!!,
                    Environment.DIRECTORY_MOVIES,
                    true,
                    false
                ) { status, info, progress, current, total ->

                    runOnUiThread {
                        progressDialog?.setProgress(progress)
                        // Status 1 with a File counts as done, status 0 only updates progress, and
                        // any other status is a failure. For example, a report of status 0 with
                        // progress 40 just moves the bar to 40.
                        if (status == 1 && info is File) {
                            Log.d(TAG, "file length: ${info.length()}")

                            progressDialog?.dismissAllowingStateLoss()

                            Log.d(TAG, "file absolutePath: ${info.absolutePath}")

                            // Playing again with the file now present switches the existing view
                            // to the local file and sets the label to downloaded. No new view is
                            // added.
                            playVideo(data)

                            if (isDownload) {
                                // The media scanner call below registers the new file so media
                                // apps can list it.
                                toast("已下载到${info.absolutePath}", Toast.LENGTH_LONG)

                                // Having the media scanner add the file makes the downloaded
                                // video show up in media apps.
                                MediaScannerConnection.scanFile(this@ChargeVideoDetailActivity, arrayOf(info.absolutePath), null, null)
                            } else {
                                requestPermissionOrSetting()
                            }
                        } else if (status != 0) {
                            progressDialog?.dismissAllowingStateLoss()
                            toast("下载失败")
                        }
                    }
                }
        }
    }

    /**
     * The permission route counts as success only when the floating and lock permissions,
     * notification access and the running live wallpaper are all on. Only then is the item saved
     * for the charge animation. The settings route only reports the switch state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodePermission) {
            val isGranted = PermissionChecker.isNotificationEnabled(this)
            val isSet = LiveWallpaperView.isRunning(this)
            if (PermissionPref.isFloatingEnabled()
                && PermissionPref.isLockEnabled()
                && isGranted
                && isSet
            ) {  // 已全部授权
                toast("设置成功")

                saveChargeAnimData()
            } else {
                Log.d(TAG, "onRequestPermissionsResult: ")
                toast("部分权限未开启，设置失败")
            }
        } else if (requestCode == requestCodeSetting) {
            if (FzPref.isChargeAnimSwitch) {
                toast("充电动画开关打开成功")
            } else {
                toast("充电动画开关打开失败")
            }
        }
    }

    /**
     * Called once per screen. The view fills the container's width, wraps its height, and is
     * centered.
     */
    private fun setupVideoView(sourceResult: SourceListResult) {
        videoView = CustomVideoView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        binding.videoContainer.addView(videoView)
        playVideo(sourceResult)
    }

    /**
     * The local file plays when it exists. Otherwise the preview thumbVideoUrl streams through the
     * app's proxy cache, while downloads use videoUrl. The label tells the user which one is
     * playing.
     */
    private fun playVideo(result: SourceListResult) {
        try {
            val file = DownloadManager.getInstance()
                .getFile(result.videoUrl!!, Environment.DIRECTORY_MOVIES)

            Log.d(TAG, "exists: ${file.exists()}")

            if (file.exists()) {
                binding.downloadText.text = "已下载"

                // 直接使用本地文件
                Log.d(TAG, "加载本地视频文件: ${file.absolutePath}")
                videoView?.setVideoURI(Uri.parse(file.absolutePath))
            } else {
                binding.downloadText.text = "下载原图"

                // 加载网络视频地址
                Log.d(TAG, "加载网络视频文件: ${result.thumbVideoUrl}")
                // If no proxy cache is returned, no video path is set and the loading state is
                // left unchanged.
                val proxyCache = FzApp.instance.getProxyCache(this)
                proxyCache?.getProxyUrl(result.thumbVideoUrl)?.let {
                    videoView?.setVideoPath(it)
                }

                // The loading cover and animation are shown only while the preview isn't cached
                // yet. They are hidden again once playback is prepared.
                proxyCache?.apply {
                    if (isCached(result.thumbVideoUrl)) {
                        binding.loadingCover.visibility = View.GONE
                        binding.loadingAnimation.pauseAnimation()
                    } else {
                        binding.loadingCover.visibility = View.VISIBLE
                        binding.loadingAnimation.playAnimation()
                    }
                }
            }

            var mediaPlayer: MediaPlayer? = null

            videoView?.setOnPreparedListener {
                binding.loadingCover.visibility = View.GONE
                binding.loadingAnimation.pauseAnimation()
            }

            // 隐藏封面
            videoView?.setOnInfoListener { mp, _, _ ->
                // 设置音量
                mp.setVolume(0.3f, 0.3f)

                mediaPlayer = mp
                // A zero duration hides the cover at once, at the first info event, leaving the
                // playing video visible.
                binding.coverImage.animate().alpha(0f).setDuration(0).start()

                // The size is applied only when both dimensions are positive, so an info event
                // before the size is known doesn't shrink the view to zero.
                if (mp.videoWidth > 0 && mp.videoHeight > 0) {
                    videoView?.setVideoSize(mp.videoWidth, mp.videoHeight)
                    videoView?.requestLayout()
                }
                // Returning false leaves the info event unhandled.
                false
            }

            // 设置循环播放
            videoView?.setOnCompletionListener {
                // Restarting when playback completes makes the video loop.
                videoView!!.start()
            }

            // 错误处理
            videoView?.setOnErrorListener { _, _, _ ->
                videoView!!.stopPlayback()
                true // 返回 true 表示已处理，避免弹出系统默认错误提示
            }

            videoView?.start()
        } catch (e: Exception) {
            // Any exception while setting up playback is printed, and the screen stays up without
            // video.
            e.printStackTrace()
        }
    }

    private fun bindSourceData(data: SourceListResult) {
        // 加载封面图片
        data.coverUrl?.let { url ->
            Glide.with(binding.coverImage.context)
                .load(url)
                .into(binding.coverImage)
        }

        data.headimgurl?.let { headimgurl ->
            Glide.with(binding.avatarImage.context)
                .load(headimgurl)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .transform(MultiTransformation(CircleCrop()))
                .into(binding.avatarImage) // 目标 ImageView
        }
        binding.collectCount.text = formatCount(data.collectNum)
        // formatCount formats the like count, and the second line of the text sits below it.
        binding.useCount.text = "${formatCount(data.useNum)}\n人喜欢"

        // 收藏动画
        binding.likeAnimation.setAnimation("like.json")
        // Toggles the collect state. The count and colors change at once, before the server
        // replies, and the request is sent only when the item has an id. isCollect flips at the
        // end even without an id.
        binding.collectButton.setOnClickListener {
            if (data.isCollect) {  // 取消收藏
                MobEventTracker.trackEvent(this, "dynamic_cancel_collect")

                data.id?.let {
                    // Decrements the count shown. Collecting does the reverse, so pressing twice
                    // returns to the starting count.
                    data.collectNum = data.collectNum - 1;
                    binding.collectCount.text = formatCount(data.collectNum)
                    requestCollect(data.wallType, it, data.cateId!!, false)
                }

                binding.likeAnimation.visibility = View.INVISIBLE
                binding.collectText.setTextColor(resources.getColor(R.color.white))
            } else {  // 收藏
                MobEventTracker.trackEvent(this, "dynamic_collect")

                data.id?.let {
                    data.collectNum = data.collectNum + 1;
                    binding.collectCount.text = formatCount(data.collectNum)
                    requestCollect(data.wallType, it, data.cateId!!, true)
                }

                binding.likeAnimation.visibility = View.VISIBLE
                // Old listeners are removed first so repeated collects don't stack listeners on
                // the same animation.
                binding.likeAnimation.removeAllAnimatorListeners()
                binding.likeAnimation.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        binding.collectButton.isClickable = true;
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })

                binding.likeAnimation.playAnimation()
                // The button stays unclickable while the like animation plays and is re-enabled in
                // onAnimationEnd.
                binding.collectButton.isClickable = false
                binding.collectText.setTextColor(resources.getColor(R.color.color_FF0041))
            }

            data.isCollect = !data.isCollect
        }

        // Sets the starting text color from the collect state that came with the item.
        if (data.isCollect) {
            binding.collectText.setTextColor(resources.getColor(R.color.color_FF0041))
        } else {
            binding.collectText.setTextColor(resources.getColor(R.color.white))
        }

        // The VIP badge shows only for items not unlocked by ads, and only when the general switch
        // is on.
        binding.picVip.visibility = if (data.useAccess != 1) {
            if (isGeneralSwitchOn()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }

        // The bought label also depends on the general switch being on, even when the item was
        // bought.
        binding.tvBought.visibility = if (data.haveBuyWall) {
            if (isGeneralSwitchOn()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }

        data.title?.let {
            Log.d(TAG, "title: $it")
            binding.titleText.text = it
        }

        Glide.with(this)
            .load(FzApp.instance.homePop?.guideImage)
            .into(binding.icShell)

        // A press only logs an event and shows a notice.
        binding.icShell.setDebouncedClickListener {
            MobEventTracker.logEvent(this, false, "peripheral_products_click")
            toast("感谢您的支持，当前功能尚未完成，敬请期待")
        }

        // The last two arguments are 10 scaled by getDensity. At density 3 each becomes 30 pixels.
        binding.tagRecycler.layoutManager = FlowLayoutManager(
            1,
            (10 * getDensity()).toInt(),
            (10 * getDensity()).toInt()
        )
        val tagAdapter = TagAdapter().apply {
            itemClickListener = {
                startActivity(
                    Intent(this@ChargeVideoDetailActivity, SearchActivity2::class.java)
                        .putExtra("keyword", it)
                )
            }
        }
        // Keywords are split on commas. For example, "a,b" gives two tags, and null keywords give
        // no tags. The list is filled before the adapter is attached, so no change notification is
        // needed.
        tagAdapter.tags.addAll(data.keywords?.split(",")?.toMutableList() ?: ArrayList())
        binding.tagRecycler.adapter = tagAdapter
    }

    /**
     * A toast appears only for a non-null response with errorCode 0. Other results and errors are
     * only logged, and the count and state set by the click stay as they are.
     */
    private fun requestCollect(wallType: Int, id: String, cateId: String, isCollect: Boolean) {
        val disposables =
            PicRepo.collectPic(
                wallType,
                id,
                cateId,
                isCollect,
            )
                .subscribe({
                    if (null != it && it.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                    }
                }, {
                    Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
                })

        // The subscription is handed to the base class through addRequest.
        addRequest(disposables)
    }

    /**
     * A static nested adapter. The activity fills tags directly, and a press hands the tag text to
     * itemClickListener, which here opens search with that keyword.
     */
    class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
        val tags = ArrayList<String>()
        var itemClickListener: ((String) -> Unit)? = null

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            val data = tags[position]
            holder.binding.tagText.text = data

            // The listener is set again on every bind, so a recycled holder always passes its
            // current tag.
            holder.binding.tagText.setDebouncedClickListener {
                itemClickListener?.invoke(data)
            }
        }

        override fun getItemCount(): Int {
            return tags.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val binding = TagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TagViewHolder(binding)
        }

        class TagViewHolder(val binding: TagItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /**
     * Reports that the item was used. The outcome is only logged and nothing on screen changes.
     */
    private fun requestWallUseReport(wallType: Int, id: String, cateId: String) {
        val disposables =
            PicRepo.wpUseReport(
                wallType,
                id,
                cateId
            )
                .subscribe({ data ->
                    if (data.errorCode == 0) {
                        Log.d(TAG, "上报成功: ")
                    } else {
                        Log.d(TAG, "上报错误: ")
                    }
                }, {
                    Log.d(TAG, "上报异常: ${it.message}")
                })

        addRequest(disposables)
    }

    private fun reportData(id: String, type: Int) {
        val disposables = PicRepo.dataReportNew(id, type)
            .subscribe({
                if (0 == it.errorCode) {
                    // Sets a flag in ReportPref, and only after a successful report.
                    ReportPref.setDataReported(true)

                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }, {
                Log.d(TAG, "上报异常: ${it.message}")
            })

        addRequest(disposables)
    }

    /**
     * Serialises the whole item, including any haveBuyWall change made on this screen, into
     * FzPref.chargeAnimData. It is called only after every permission check in onActivityResult
     * passes.
     */
    private fun saveChargeAnimData() {
        sourceResult?.let {
            val json = Gson().toJson(it)

            FzPref.chargeAnimData = json
        }
    }
}
