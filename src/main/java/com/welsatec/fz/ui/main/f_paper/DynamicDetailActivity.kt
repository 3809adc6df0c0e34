/*
 * Shows a vertically paged feed of video wallpapers for one category, plays the page on screen,
 * and lets the user download the clip, preview it or set it as a live wallpaper. onCreate wires
 * the bottom-bar buttons and the paging listener, seeds the list with the item passed in the
 * "result" extra, then pages in more items from PicRepo, optionally with express draw ads from
 * TTAdSdk mixed in. Page changes flow through onPageSelected into playVideo and releaseVideo, and
 * dialogCount, the index of the last selected video page, is what the bottom-bar buttons act on.
 * Wallpaper actions go through unlockFunc, which downloads the file if needed, then
 * updateVideoWallpaper and openVideo choose between payment, an unlock dialog and startWallPaper.
 * startWallPaper either broadcasts a video change when the app's wallpaper service is already
 * active or opens the system live-wallpaper picker, while daily flags, the per-category start page
 * and cached user info persist in FzPref across visits.
 */
package com.welsatec.fz.ui.main.f_paper

import ads.AdParam
import android.animation.Animator
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.AdSwitch
import app.GlideApp
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.ad.loadAdConfig
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.Config
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.ReportPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.dialog.WallpaperTipDialog
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.fz.utils.density
import com.welsatec.fz.utils.dp2px
import com.welsatec.fz.utils.formatCount
import com.welsatec.fz.utils.isMember
import com.welsatec.fz.utils.screenHeight
import com.welsatec.fz.utils.showToast
import com.welsatec.fz.utils.wallpaper.VideoWallpaperService
import com.welsatec.fz.widget.FlowLayoutManager
import com.welsatec.fz.widget.IconFontTextView
import com.welsatec.fz.widget.video.CustomLayoutManager
import com.welsatec.fz.widget.video.CustomVideoView
import databinding.DynamicDetailBinding
import databinding.TagItemBinding
import dialogs.DownloadDialog
import app.dialog.GuideDialogFragment
import app.dialog.SplashDialog
import download.DownloadManager
import ext.clickNoRepeat
import pager.ViewPagerListener
import unlock.VideoHelper
import app.tracking.DateUtil
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.tracking.NetworkUtils
import app.tracking.ScreenUtils
import viewmodel.PayStateViewModel
import java.io.File
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random

/**
 * Its fields carry state between the click handlers, the paging callbacks and the network
 * callbacks, so many methods depend on which of the others ran before them.
 */
class DynamicDetailActivity : BaseActivity() {
    private var customVideoView: CustomVideoView? = null
    private var adParam: AdParam? = null
    private var downloadDialog: DownloadDialog? = null
    // 当前播放条目的位置
    private var dialogCount: Int = 0
    // 暂停时的播放进度
    private var adCount: Int = 0
    /**
     * Holds the mixed list of video items and filled ad placeholders; its positions are the
     * positions the paging listener reports.
     */
    private var videoAdapter: VideoAdapter? = null
    /**
     * Used only to seed the adapter with the single item from the "result" extra.
     */
    private var sourceList: ArrayList<SourceListResult>? = null
    private var categoryData: CategoryData? = null
    /**
     * True when both paySwitch and unlockSwitch are 1; updateVideoWallpaper checks it alongside
     * paySwitch to decide whether a non-member must unlock first.
     */
    private var isVipFlag: Boolean = false
    /**
     * True only when paySwitch, unlockSwitch and drawAdSwitch are all 1; when false, no draw ads
     * are requested and pages are added without ad slots.
     */
    private var isAdEnabled: Boolean = false
    private var unlockDialog: UnlockDialog? = null
    /**
     * The item the screen was opened with; it is shown first, and loadList removes it by id from
     * every fetched page so it does not appear twice.
     */
    private var currentSource: SourceListResult? = null
    /**
     * The item a bottom-bar button last acted on; the unlock, payment and bought-state paths read
     * it after slower steps such as a download or a payment have finished.
     */
    private var pendingSource: SourceListResult? = null
    /**
     * Index of the next unused ad in drawAdList; it only increases, so addWithAd places each
     * fetched ad into at most one placeholder.
     */
    private var adIndex: Int = 0
    private val REQUEST_WALLPAPER_CODE = 667
    private val REQUEST_LOGIN_CODE: Int = 998
    /**
     * Last page handled by onPageSelected; starting at -1 lets the first selection, including
     * position 0, go through, while repeated callbacks for the same page are ignored.
     */
    private var currentPosition = -1
    /**
     * Records which button started the wallpaper flow: pageSizeOne for preview, pageSizeTwo for
     * set wallpaper, -1 before either; startWallPaper shows the tip dialog only for the preview
     * value.
     */
    private var paperPosition = -1
    private val pageSizeOne = 1
    private val pageSizeTwo = 2
    /**
     * True until the first successful list response; while it is true, the request starts at the
     * stored per-category page and loadMoreEnd is not called.
     */
    private var firstLoad = true
    /**
     * The stored start page for this category, read on the first load; later loads skip it because
     * its items are already shown.
     */
    private var pageMain = 2
    /**
     * Page number the next request asks for; loadList advances it and steps over pageMain.
     */
    private var pageNext = 2
    // 每页数量
    private val pageLimit = 12
    /**
     * Computed once when the activity is created, so the daily resets in onCreate and the unlock
     * records saved in openVideo keep the same day even if the screen stays open past midnight.
     */
    private val dateKey = DateUtil.getYearMonthDay()

    /**
     * Assigned the category id in onCreate and written into unlock records by openVideo.
     */
    private var userId: String? = ""

    private val videoHelper by lazy { VideoHelper(this) }

    private val viewModel: PayStateViewModel by viewModels()


    private val binding: DynamicDetailBinding by lazy {
        DynamicDetailBinding.inflate(LayoutInflater.from(this))
    }

    override fun getBinding(): DynamicDetailBinding {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEnterConfig.instance.isInDetail = true
        adjustPaddingForScreen()
        // 事件统计
        EventTracker.instance.enterDetail(this)
        EventTracker.instance.enterDynamicDetail(this)

        // 动态壁纸广告开关
        isAdEnabled = AdSwitch.instance.paySwitch == 1
                     && AdSwitch.instance.unlockSwitch == 1
                     && AdSwitch.instance.drawAdSwitch == 1

        // Unlike isAdEnabled, this ignores drawAdSwitch, so the unlock flow can still apply when
        // draw ads are off.
        isVipFlag = AdSwitch.instance.paySwitch == 1 && AdSwitch.instance.unlockSwitch == 1

        //当天第一次进入时重置状态
        if (FzPref.instance.dailyWallpaperDate != dateKey){
            // 记录当天日期
            FzPref.instance.dailyWallpaperDate = dateKey
            // Two separate date keys are kept: dailyWallpaperDate guards only isWallpaperSetToday,
            // while lastVisitDate below guards the started flag, the dynamic switch and dataCount,
            // and each block runs once per new dateKey.
            FzPref.instance.isWallpaperSetToday = false
        }

        // 新的一天第一次进入时重置开关和次数
        if (FzPref.instance.lastVisitDate != dateKey) {
            // 1. 记录当前日期为最后访问日期
            FzPref.instance.lastVisitDate = dateKey
            // 2. 重置壁纸设置状态
            FzPref.instance.isWallpaperStarted = false
            // 3. 重置动态开关:
            FzPref.instance.dynamicSwitch = false
            // 4. 数据次数重置
            FzPref.instance.dataCount = 0
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        // Download asks for the full video: unlockFunc gets isHighQuality true, so no use report
        // is sent, and an existing file only produces a toast.
        binding.llDownload.apply {
            setOnClickListener(object : DebouncedClickListener() {
                override fun onPreventDoubleClick(v: View?) {
                    // 详情页-点击图标下载
                    EventTracker.instance.clickDetailButton(this@DynamicDetailActivity)
                    EventTracker.instance.clickDownload(this@DynamicDetailActivity)
                    askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                        // The item is taken at dialogCount; pendingSource is replaced before the
                        // null checks, and if id, videoUrl or thumbVideoUrl is null the click
                        // stops there.
                        videoAdapter?.data?.getOrNull(dialogCount)?.let { item ->
                            pendingSource = item
                            val picId = item.id ?: return@let
                            val videoUrl = item.videoUrl ?: return@let
                            val thumbVideoUrl = item.thumbVideoUrl ?: return@let
                            unlockFunc(true, picId, videoUrl, thumbVideoUrl)
                        }
                    }, TIP_WRITE_EXTERNAL_STORAGE)
                }
            })
        }
        // Preview and set wallpaper run the same flow and differ only in paperPosition, which
        // startWallPaper reads when the wallpaper service is already active.
        binding.llPreview.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.instance.clickDetailFunction(this@DynamicDetailActivity)
                EventTracker.instance.clickPreview(this@DynamicDetailActivity)
                EventTracker.instance.clickDetailButton(this@DynamicDetailActivity)
                EventTracker.instance.clickDetailAction(this@DynamicDetailActivity)
                askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                    // Set inside the permission callback, whereas the set-wallpaper button sets
                    // its value before asking for permission.
                    paperPosition = pageSizeOne
                    videoAdapter?.data?.getOrNull(dialogCount)?.let { item ->
                        pendingSource = item
                        val picId = item.id ?: return@let
                        val videoUrl = item.videoUrl ?: return@let
                        val thumbVideoUrl = item.thumbVideoUrl ?: return@let
                        // The use report goes out before the download or unlock starts, so it is
                        // sent even if those later fail or are dismissed.
                        reportWallpaperUse(item.wallType, picId, item.cateId ?: "")
                        unlockFunc(false, picId, videoUrl, thumbVideoUrl)
                    }
                }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })
        binding.llSetWallpaper.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                paperPosition = pageSizeTwo
                EventTracker.instance.clickDetailFunction(this@DynamicDetailActivity)
                EventTracker.instance.clickSetWallpaper(this@DynamicDetailActivity)
                EventTracker.instance.clickDetailButton(this@DynamicDetailActivity)
                EventTracker.instance.clickDetailAction(this@DynamicDetailActivity)
                askPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                    videoAdapter?.data?.getOrNull(dialogCount)?.let { item ->
                        pendingSource = item
                        val picId = item.id ?: return@let
                        val videoUrl = item.videoUrl ?: return@let
                        val thumbVideoUrl = item.thumbVideoUrl ?: return@let
                        reportWallpaperUse(item.wallType, picId, item.cateId ?: "")
                        unlockFunc(false, picId, videoUrl, thumbVideoUrl)
                    }
                }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })
        // Opens the item's xfJumpUrl in WebActivity; the button is visible only when the shown
        // item has paperSource 3 and paySwitch is 1, as set in onPageSelected and for the initial
        // item.
        binding.llXf.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.instance.clickDetailFunction(this@DynamicDetailActivity)
                EventTracker.instance.clickXf(this@DynamicDetailActivity)
                EventTracker.instance.clickDetailButton(this@DynamicDetailActivity)
                EventTracker.instance.clickDetailAction(this@DynamicDetailActivity)
                val adapter = videoAdapter
                adapter?.let {
                    val item = it.data[dialogCount]
                    startActivity(Intent(this@DynamicDetailActivity, WebActivity::class.java)
                        .putExtra("url", item.xfJumpUrl))
                }
            }
        })
        val layoutManager = CustomLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        videoAdapter = VideoAdapter(R.layout.item_video_detail_list)
        // Reaching the end of the list fetches the next page through loadAdsIfNetwork, which shows
        // a toast instead of loading when offline.
        videoAdapter?.loadMoreModule?.setOnLoadMoreListener { loadAdsIfNetwork() }
        binding.recyclerView.run { adapter = videoAdapter }

        // Page changes reported by CustomLayoutManager drive playback: selecting a page starts its
        // video and releasing a page stops one.
        layoutManager.setOnViewPagerListener(object : ViewPagerListener() {
            override fun onPageRelease(isNext: Boolean, position: Int) {
                // Releases child 0 when isNext is true and child 1 otherwise; releaseVideo takes a
                // RecyclerView child index, not an adapter position.
                releaseVideo(if (!isNext) 1 else 0)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {

                // Skips repeated callbacks for the page already selected, so its video is not
                // restarted.
                if (currentPosition == position) {
                    return
                }
                currentPosition = position
                val adapterItem = videoAdapter?.data
                adapterItem?.let {
                    // 检查VIP特有的图标
                    binding.llXf.visibility = if (it[position].paperSource == 3 && AdSwitch.instance.paySwitch == 1) {
                        // 0 and 8 are View.VISIBLE and View.GONE; the ad checks below use the same
                        // values.
                        0
                    } else {
                        8
                    }

                    // 检查广告项
                    if (it[position].isAd) {
                        // 广告项
                        binding.ivBack.visibility = 8
                        binding.llBottom.visibility = 8
                    } else {
                        // 原有视频项
                        binding.ivBack.visibility = 0
                        binding.llBottom.visibility = 0
                    }

                    // Child 0 is treated as the page now on screen, the same assumption playVideo
                    // makes.
                    val ll = binding.recyclerView.getChildAt(0)
                    // 显示喜欢布局
                    ll?.apply {
                        val llLike = ll.findViewById<LinearLayout>(R.id.ll_like)
                        //广告位置隐藏喜欢布局
                        llLike.visibility = if (it[position].isAd) 8 else 0
                    }

                    // Ad pages return here, so dialogCount keeps the last video page and the
                    // bottom-bar buttons, which are hidden on ads, keep acting on it.
                    if (it.size < position || it[position].isAd) {
                        return
                    }
                }
                dialogCount = position

                val adapter = videoAdapter
                // Playback needs both URLs: videoUrl locates a downloaded file, and thumbVideoUrl
                // is streamed when no such file exists.
                val videoUrl = adapter?.getItem(position)?.videoUrl
                videoUrl?.let {
                    val thumbVideoUrl = videoAdapter?.getItem(position)?.thumbVideoUrl
                    thumbVideoUrl?.let { thumbVideoUrl ->
                        playVideo(it, thumbVideoUrl)
                    }
                }
            }

            override fun onInitComplete() {
            }
        })

        sourceList = arrayListOf()

        // The "result" extra seeds the list with one item, which is reported, shown and played
        // before any page is fetched.
        if (intent.getSerializableExtra("result") != null) {
            currentSource = intent.getSerializableExtra("result") as SourceListResult
            if (currentSource?.id != null){
                reportData(currentSource?.id!!, currentSource?.wallType!!)
            }
            // 检查VIP特有的图标
            binding.llXf.visibility = if (currentSource?.paperSource == 3 && AdSwitch.instance.paySwitch == 1) {
                0
            } else {
                8
            }

            sourceList?.add(currentSource!!)

            videoAdapter?.setList(sourceList)

            // playVideo looks up the first RecyclerView child, so this call starts playback only
            // if a child is already laid out and otherwise returns early.
            val last = sourceList?.get(0)
            val videoUrl = last?.videoUrl
            videoUrl?.let {
                val thumbVideoUrl = last.thumbVideoUrl
                thumbVideoUrl?.let { thumbVideoUrl ->
                    playVideo(it, thumbVideoUrl)
                }
            }

        }

        // Without a "category" extra no page is ever fetched, because loadList needs categoryData,
        // and the screen shows only the seeded item.
        if (intent.getSerializableExtra("category") != null) {
            categoryData = intent.getSerializableExtra("category") as CategoryData
            userId = categoryData?.id
            // Non-members with ads enabled go through loadFirst, which waits for an ad fetch so
            // the first page can receive ads; everyone else loads the list directly.
            if(isAdEnabled) {
                if (isMember()) {
                    loadAdsIfNetwork()
                } else {
                    loadFirst()
                }
            } else {
                loadAdsIfNetwork()
            }
        }

        // 弹出引导弹窗
        showGuide()

        AggAgentManager.instance.start()

        showEnterDetailCpAd()

        // Reset to false before observing, so the first delivery does not treat an earlier true
        // value as a new payment.
        viewModel.payStatus.value = false
        // 统一处理支付状态变化
        viewModel.payStatus.observe(this) { newValue ->
            Log.d(TAG, "payStatus: $newValue")
            // After a payment, the pending item is marked as bought and every row is rebound,
            // which shows tv_bought on it while paySwitch is 1.
            if (newValue != null && newValue) {
                refreshUserInfo()
                pendingSource?.haveBuyWall = true
                videoAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 根据屏幕高度调整底部布局的边距
     */
    private fun adjustPaddingForScreen() {
        // Screens taller than 1920 by screenHeight() get a 70dp bottom margin, others 20dp; for
        // example, 2400 gives 70dp and exactly 1920 gives 20dp because the test is strict.
        val params = binding.llBottom.layoutParams as ConstraintLayout.LayoutParams
        if (screenHeight() > 1920) {
            params.bottomMargin = dp2px(70f).toInt()
        } else {
            params.bottomMargin = dp2px(20f).toInt()
        }
        binding.llBottom.layoutParams = params
    }

    //展示引导弹窗，检测是否已经引导
    private fun showGuide() {
        // The guide appears only while getIsDtIsShowGuide() returns false; this method does not
        // change that flag.
        if (!FzPref.instance.getIsDtIsShowGuide()) {
            val fragment = GuideDialogFragment()
            fragment.dismissAction = {
            }
            fragment.show(supportFragmentManager, "GuideDialog")
        }
    }

    /**
     * Every list load goes through this check except those started from loadFirst's callbacks,
     * which call loadList directly.
     */
    private fun loadAdsIfNetwork(isRefresh: Boolean = false) {
        if (NetworkUtils.isNetworkConnected(this)) {
            loadList(isRefresh)
        } else {
            showToast("网络异常，请检查设置后重试")
        }
    }

    //加载列表
    private fun loadList(isRefresh: Boolean = false) {
        // Nothing is fetched without a category id; each call also requests more draw ads so later
        // pages have ads to fill their slots.
        categoryData?.let { cate ->
            cate.id?.let { id ->
                loadDrawAd()
                // A refresh restarts at page 1; on the first load the assignment below overrides
                // this.
                if (isRefresh) pageNext = 1
                // Paging starts at the stored page for this category. Example: stored page 5 gives
                // requests for 5, then 2, 3, 4, 6, 7, since the page equal to pageMain is skipped;
                // page 1 is requested only when it is the stored page or after a refresh.
                if (firstLoad) {
                    pageMain = FzPref.instance.getCategoryPage(id)
                    pageNext = pageMain
                }
                val disposable = PicRepo.getSourceList(
                    id,
                    categoryData?.wallType!!,
                    pageNext,
                    pageLimit, 3
                ).subscribe({
                    if (it != null) {
                        val result = it.result
                        result?.let { list ->
                            // 下拉刷新数据时，使用集合的 shuffle() 方法来打乱顺序
                            if (isRefresh) {
                                Collections.shuffle(list) // 使用 Collections 类中的 shuffle() 方法
                            }

                            // Taken before the opening item is filtered out, so the load-more
                            // check below still counts it.
                            val listSize = list.size

                            // 如果 list.size > 0，需要检查 list ，是否已经存在 currentItem，如果存在，过滤
                            if(listSize > 0) {
                                // Drops every entry whose id equals the opening item's id.
                                currentSource?.let {
                                    it.id?.let { it1 ->
                                        val iterator = list.iterator()
                                        while (iterator.hasNext()) {
                                            val element = iterator.next()
                                            if (element.id == it1) {
                                                iterator.remove() // 删除元素
                                            }
                                        }
                                    }
                                }
                            }

                            // A refresh clears the adapter and replaces its content; a normal load
                            // appends, and an empty page appends nothing.
                            if (isRefresh) {
                                videoAdapter?.setList(null)
                                if(isAdEnabled){
                                    if (isMember()) {
                                        videoAdapter?.setList(list)
                                    } else {
                                        addWithAd(true, list)
                                    }
                                } else {
                                    videoAdapter?.setList(list)
                                }

                            } else {
                                if (listSize > 0) {
                                    if(isAdEnabled){
                                        if (isMember()) {
                                            videoAdapter?.addData(list)
                                        } else {
                                            addWithAd(false, list)
                                        }
                                    } else {
                                        videoAdapter?.addData(list)
                                    }
                                }
                            }
                            // Moves past the page just loaded and steps over pageMain, which the
                            // first load already showed.
                            pageNext += 1
                            if (pageNext == pageMain) {
                                pageNext += 1
                            }

                            // More is offered only while the next page is within totalPages and
                            // this page was full; a page of 7 out of 12 ends paging. On the first
                            // load loadMoreEnd is not called, so paging stays open.
                            if (pageNext <= it.totalPages && listSize >= pageLimit) {
                                videoAdapter?.loadMoreModule?.loadMoreComplete()
                            } else {
                                if (!firstLoad) videoAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                            videoAdapter?.loadMoreModule?.isEnableLoadMore = true
                            if (firstLoad) {
                                firstLoad = false
                                // Stores a new random start page for the next visit, while this
                                // visit keeps using pageMain.
                                FzPref.instance.setCategoryPage(id, randomPage(FzPref.instance.getCategoryPage(id), it.totalPages))
                                // After the first page, loading continues from page 2, or from 3
                                // when page 2 was the start page.
                                pageNext = if (pageMain == 2) 3 else 2
                            }
                        }

                    }
                }, {
                    // On failure only load-more is re-enabled; no toast is shown and pageNext is
                    // unchanged, so the next load-more asks for the same page again.
                    videoAdapter?.loadMoreModule?.isEnableLoadMore = true
                })
                addRequest(disposable)
            }
        }

    }

    /**
     * Draw ads fetched by loadDrawAd and loadFirst accumulate here in arrival order; addWithAd
     * reads them by adIndex, and no entry is ever removed.
     */
    private var drawAdList = CopyOnWriteArrayList<TTNativeExpressAd>()

    // 封装Draw广告请求逻辑
    private fun loadDrawAd() {

        // No ads are fetched for members or when any of the three ad switches is off.
        if (!isAdEnabled || isMember()) return

        // The config key selects the ad slot; when the config or its AdParam is null, nothing is
        // requested.
        loadAdConfig("tt_dt_list_draw_code") { adCfg ->
            adCfg?.toAdParam()?.let { ad ->
                adParam = ad
                val screenWidth = ScreenUtils.getScreenWidth(this)
                val screenHeight = ScreenUtils.getScreenHeight(this, this)

                // The express view is requested at full screen size, so an ad fills a page the way
                // a video does.
                val adSlot = AdSlot.Builder()
                    .setCodeId(ad.codeId) // 广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(
                        screenWidth, screenHeight
                    )
                    .setAdCount(ad.adCount) // 代表一次拉取广告的数量
                    .build()

                val ttAdNative = TTAdSdk.getAdManager().createAdNative(FzApp.instance)
                ttAdNative.loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        // Load errors are ignored; a later loadDrawAd call from loadList or
                        // addWithAd tries again.
                        ads?.let { drawAdList.addAll(it) }
                    }
                })
            }
        }
    }

    /**
     * 随机起始页
     * */
    private fun randomPage(i: Int, totalPages: Int): Int {
        // Picks a page uniformly from 1 to totalPages when totalPages is at least the stored page
        // i, otherwise resets to 1. Example: i = 5 with 8 pages gives 1 to 8, and i = 5 with 3
        // pages gives 1.
        return if (totalPages >= i) {
            val random = Random.Default
            random.nextInt(totalPages) + 1
        } else {
            1
        }
    }


    private fun addWithAd(isRefresh: Boolean, list: ArrayList<SourceListResult>) {

        //每4条数据后插入一个广告位
        val dataWithAds = ArrayList<SourceListResult>().apply {
            // Every chunk of up to four items, including a short last one, is followed by an empty
            // ad placeholder: 10 items become 4, ad, 4, ad, 2, ad, which is 13 entries.
            list.chunked(4).forEach { chunk ->
                val entity = SourceListResult().apply { isAd = true }
                addAll(chunk)
                add(entity)
            }
        }

        // When unused ads remain, placeholders are filled in order and the rest are removed.
        // Example: 10 items and 2 unused ads fill the first two placeholders and drop the third,
        // leaving 12 entries.
        if(drawAdList.size > 0 && adIndex < drawAdList.size) {
            val delItems = ArrayList<SourceListResult>()

            for (ad in dataWithAds) {
                // The drawAd null check keeps a placeholder from being filled twice, and each
                // placeholder left unfilled triggers another ad request.
                if (ad.isAd && adIndex < drawAdList.size && ad.drawAd == null) {
                    ad.drawAd = drawAdList[adIndex]
                    adIndex++
                } else if (ad.isAd && adIndex >= drawAdList.size && ad.drawAd == null) {
                    // 移除掉该数据
                    delItems.add(ad)
                    // 广告已经没有了，加载新的广告
                    loadDrawAd()
                }
            }

            if (delItems.size > 0) {
                dataWithAds.removeAll(delItems)
            }
        } else {
            // With no unused ads, every placeholder is removed, so the page is added as plain
            // items.
            val delItems = ArrayList<SourceListResult>()
            if (dataWithAds.size > 0){
                for (ad in dataWithAds) {
                    if (ad.isAd) {
                        delItems.add(ad)
                    }
                }
            }
            // True whenever the page had any items; for an empty page both lists are empty and
            // nothing changes.
            if (delItems.size < dataWithAds.size){ dataWithAds.removeAll(delItems) }
        }

        // A refresh replaces the adapter content; otherwise the entries are appended after the
        // existing ones.
        if (isRefresh) {
            videoAdapter?.setList(dataWithAds)
        } else {
            videoAdapter?.addData(dataWithAds)
        }

        // 请求广告
        loadDrawAd()
    }

    /**
     * Binds one full-screen page per item: ad items show their express ad view, and other items
     * get a new CustomVideoView plus cover, avatar, likes, badges, title and tags. LoadMoreModule
     * turns on the loadMoreModule used for paging, and as an inner class it calls the activity's
     * TAG, resources, toast, addRequest and setResult directly.
     */
    inner class VideoAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {

        override fun convert(helper: BaseViewHolder, item: SourceListResult) {

            Log.d(TAG, "convert isAd: ${item.isAd}")

            var adView: View?
            if (item.isAd) {
                // Placeholders from addWithAd reach the adapter only when filled, because it
                // removes every one it cannot fill.
                adView = item.drawAd!!.expressAdView

                // The ad may interrupt video playback; its interaction callbacks are empty, and
                // render is required because the ad uses a template.
                item.drawAd!!.setCanInterruptVideoPlay(true)
                //广告交互监听
                item.drawAd!!.setExpressInteractionListener(
                    object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {
                        }

                        override fun onAdShow(view: View?, type: Int) {
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        }
                    }
                )

                // 模板渲染方式需要调用render方法渲染广告
                item.drawAd!!.render()

            } else {

                // A new video view is created on every bind; playVideo later finds it as the first
                // child of video_layout.
                adView = createVideoView()

                //视频封面
                Log.d(TAG, "headimgurl: ${item.headimgurl}")
                // The cover stays over the video until playVideo's info listener fades it out.
                GlideApp.with(helper.itemView.context).load(item.coverUrl).into(helper.getView<ImageView>(R.id.img_thumb))

                //用户头像 默认头像 没有获取到头像 默认展示
                val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                val headImgUrl = item.headimgurl
                headImgUrl?.let {
                    // The avatar is loaded with a circle crop, and only when headimgurl is not
                    // null.
                    GlideApp.with(ivAvatar.context).load(it).x0(R.drawable.ic_default_avatar)
                        .y(R.drawable.ic_default_avatar).K0(MultiTransformation(CircleCrop()))
                        .into(ivAvatar)
                }

                val animationView: LottieAnimationView = helper.getView(R.id.animationView)
                animationView.setAnimation("like.json")

                val rlLike: RelativeLayout = helper.getView(R.id.rlLike)
                val ivLike: IconFontTextView = helper.getView(R.id.ivLike)

                val tvLikeCount: TextView = helper.getView(R.id.tv_like_count)
                // onLikeClicked changes the same collectNum field and this text view in place.
                tvLikeCount.text = formatCount(item.collectNum)

                //高清VIP会员
                val picVip: ImageView = helper.getView(R.id.pic_vip)

                // 是否购买
                val tvBought = helper.getView<TextView>(R.id.tv_bought)

                //使用次数
                val tvUsedCount: TextView = helper.getView(R.id.tv_used_count)
                tvUsedCount.text = formatCount(item.useNum) + "\n人喜欢"

                // The handler captures this bind's item and views; it changes the item itself, so
                // a later rebind shows the toggled state.
                rlLike.setOnClickListener {
                    onLikeClicked(item, helper, animationView, ivLike, this@DynamicDetailActivity, rlLike, tvLikeCount, this@VideoAdapter, it)
                }

                val isCollect = item.isCollect

                if (isCollect) {
                    ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                } else {
                    ivLike.setTextColor(resources.getColor(R.color.white))
                }

                // 检查VIP特有的图标
                picVip.visibility = if (item.useAccess == 1 || AdSwitch.instance.paySwitch != 1) 8 else 0

                // The VIP badge shows unless the item has useAccess 1 or paySwitch is not 1; the
                // bought label shows only for bought items while paySwitch is 1.
                tvBought.visibility = if (item.haveBuyWall && AdSwitch.instance.paySwitch == 1) 0 else 8

                // 标题
                val tvTitle = helper.getView<TextView>(R.id.tvTitle)
                tvTitle.text = item.title

                //标签
                val rvTag = helper.getView<RecyclerView>(R.id.rvTag)
                // 设置 RecyclerView 的布局管理器
                rvTag.layoutManager = FlowLayoutManager(
                    1,
                    (10 * density()).toInt(),
                    (10 * density()).toInt()
                )
                val tagAdapter = TagAdapter()
                tagAdapter.onItemClick = { _ ->
                }

                // Keywords are split on commas and only the first four become tags; a null string
                // gives no tags, so "a,b,c,d,e" shows a to d.
                tagAdapter.data.addAll(item.keywords?.split(",")?.toMutableList()?.take(4) ?: mutableListOf())
                rvTag.adapter = tagAdapter

                val icShell = helper.getView<ImageView>(R.id.icShell)
                // The shell image comes from FzApp's app-wide homePop config, and its click
                // handler is empty.
                GlideApp.with(context).load(FzApp.instance.homePop?.guideImage).into(icShell)
                icShell.clickNoRepeat {
                }
            }

            // Any exception while attaching the view is only printed, which leaves the page
            // without a video or ad view.
            try {
                // video_layout is cleared first so a recycled holder never shows the view from its
                // previous item, and the view is detached from any holder it was last bound to.
                helper.getView<FrameLayout>(R.id.video_layout).removeAllViews()
                (adView?.parent as? ViewGroup)?.removeView(adView)
                helper.getView<FrameLayout>(R.id.video_layout).addView(adView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Lists the tag strings inside the flow layout; convert sets onItemClick to an empty
         * lambda.
         */
        inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

            var onItemClick: ((String) -> Unit)? = null

            val data = ArrayList<String>()

            override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
                val item = data[position]
                val binding = holder.binding
                binding.tv.text = item
                binding.tv.clickNoRepeat {
                    onItemClick?.invoke(item)
                }
            }

            override fun getItemCount(): Int = data.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
                val binding = TagItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                return TagViewHolder(binding)
            }

            // ViewHolder
            inner class TagViewHolder(val binding: TagItemBinding) :
                RecyclerView.ViewHolder(binding.root)
        }

        /**
         * Toggles the like right away: the count, icon and isCollect change at once and collectPic
         * is sent whatever the server later answers. Example: collectNum 10 becomes 11 on like and
         * 10 again on unlike.
         */
        private fun onLikeClicked(
            item: SourceListResult,
            helper: BaseViewHolder,
            animationView: LottieAnimationView,
            ivLike: IconFontTextView,
            activity: DynamicDetailActivity,
            rlLike: RelativeLayout,
            tvLikeCount: TextView,
            adapter: VideoAdapter,
            it: View?
        ) {
            if (item.isCollect) {
                // 取消收藏
                EventTracker.instance.onEvent(helper.itemView.context, "dynamic_cancel_collect")
                // The count and the request change only when the item has an id; the icon and
                // isCollect flip even without one.
                item.id?.let {
                    item.collectNum -= 1
                    tvLikeCount.text = formatCount(item.collectNum)
                    adapter.collectPic(item.wallType, it, item.cateId!!, false)
                }
                animationView.visibility = View.INVISIBLE
                ivLike.setTextColor(activity.resources.getColor(R.color.white))
            } else {
                EventTracker.instance.onEvent(helper.itemView.context, "dynamic_collect")
                item.id?.let {
                    item.collectNum += 1
                    tvLikeCount.text = formatCount(item.collectNum)
                    adapter.collectPic(item.wallType, it, item.cateId!!, true)
                }

                // While the like animation plays, the like button is not clickable; the listener
                // makes it clickable again when the animation ends.
                animationView.visibility = View.VISIBLE
                animationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        rlLike.isClickable = true
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                animationView.z()
                rlLike.isClickable = false
                ivLike.setTextColor(activity.resources.getColor(R.color.color_FF0041))
            }
            // Flipped last, so the branches above read the state from before this click.
            item.isCollect = !item.isCollect
        }

        /**
         * Only a response with errorCode 0 shows a toast and sets RESULT_OK, which tells the
         * opening screen that something changed; failures are only logged, and the count already
         * changed by onLikeClicked stays as it is.
         */
        private fun collectPic(wallType: Int, id: String, cateId: String, set: Boolean) {
            val disposable = PicRepo.collectPic(wallType, id, cateId, set)
                .subscribe({
                    if (it != null && it.errorCode == 0) {
                        // 收藏成功
                        if (set) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                        setResult(Activity.RESULT_OK)
                    }
                }, {
                    Log.d(TAG, "收藏 取消收藏失败: " + it.message)
                })
            addRequest(disposable)
        }

        /**
         * 创建视频BOX
         */
        private fun createVideoView(): View {
            // The width fills the page and the height wraps; playVideo's info listener later sets
            // the real video size and requests a layout.
            return CustomVideoView(this@DynamicDetailActivity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }

            }
        }
    }

    /**
     * Handles two request codes: an OK result from the live-wallpaper picker marks today's
     * wallpaper as set, and an OK result from login closes the unlock dialog and continues with
     * startWallPaper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "requestCode: $requestCode resultCode: $resultCode")

        if (requestCode == REQUEST_WALLPAPER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                FzPref.instance.isWallpaperSetToday = true
                showToast("设置成功")
            }
        }else if (requestCode == REQUEST_LOGIN_CODE){
            if (resultCode == Activity.RESULT_OK) {
                unlockDialog?.dismissAllowingStateLoss()
                startWallPaper(this)
            } else {
                Log.d(TAG, "会员开通失败: ")
            }
        }
    }

    /**
     * 弹出会员支付对话框
     */
    private fun showMemberPayDialog(item: SourceListResult) {

        // Both dialog actions pay for the item's productId and orderTypeId through the two payment
        // methods, and each passes a callback that dismisses unlockDialog.
        val fragment = SplashDialog.newInstance()
        fragment.confirmAction = {
            // 点击了 “微信一键支付”按钮
            wechatPay0(item.productId, item.orderTypeId, { unlockDialog?.dismissAllowingStateLoss() })
        }
        //点击了 支付宝付款
        fragment.closeAction = {
            alipay0(item.productId, item.orderTypeId, { unlockDialog?.dismissAllowingStateLoss() })
        }
        fragment.show(supportFragmentManager, "PayDialog")
    }


    override fun onPause() {
        super.onPause()

        // 播放器暂停
        val view = customVideoView
        // Does nothing when no video has been bound yet or the video is already paused.
        if (view != null && view.isPlaying) {
            Log.d(TAG, "onPause isPlaying: ${view.isPlaying}")
            adCount = view.currentPosition
            view.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when the network is connected; refreshUserInfo is called on every
        // resume either way.
        if (customVideoView != null && NetworkUtils.isNetworkConnected(this)) {
            customVideoView?.start()
        }
        refreshUserInfo()
    }

    /**
     * 播放当前视频
     */
    private fun playVideo(videoUrl: String, thumbVideoUrl: String) {

        // Takes the first RecyclerView child as the current page and returns if there is none; the
        // setup below runs only when that page's video_layout holds a CustomVideoView, which ad
        // pages do not.
        Log.d(TAG, "playVideo: " + thumbVideoUrl)

        // 获取第一个可见的子项
        val itemView: View = binding.recyclerView.getChildAt(0) ?: return

        //CustomVideoView
        val videoLayout = itemView.findViewById<FrameLayout>(R.id.video_layout)
        if (videoLayout != null && videoLayout.getChildAt(0) is CustomVideoView) {
            customVideoView = videoLayout.getChildAt(0) as CustomVideoView
            thumbImage = itemView.findViewById(R.id.img_thumb)
            val loadingViewLayout = itemView.findViewById<LinearLayout>(R.id.ll_loading_view)
            val loadingView = itemView.findViewById<LottieAnimationView>(R.id.loading_view)

            // 优先加载本地已下载的视频
            val file = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
            // A downloaded file for videoUrl wins over streaming, and the download button label
            // and icon show which source is used.
            Log.d(TAG, "exists: ${file.exists()}")
            if (file.exists()) {
                binding.tvDownload.text = "已下载"
                binding.ivDownloadIcon.setBackgroundResource(R.drawable.ic_original_pic_func)
                Log.d(TAG, "加载本地视频文件: ${file.absolutePath}")
                customVideoView?.setVideoURI(Uri.parse(file.absolutePath))
            } else {
                binding.tvDownload.text = "下载原图"
                binding.ivDownloadIcon.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                Log.d(TAG, "加载网络视频文件: $thumbVideoUrl")
                // Streaming goes through the app's caching proxy using thumbVideoUrl; if getProxy
                // returns null, no video path is set.
                val proxy = FzApp.instance.getProxy(this)
                val proxyUrl = proxy?.getProxyUrl(thumbVideoUrl)
                proxyUrl?.let { customVideoView?.setVideoPath(it) }

                // The loading animation shows only when the proxy has not yet cached this URL; the
                // prepared listener hides it again.
                if (proxy != null) {
                    if (proxy.isCached(thumbVideoUrl)) {
                        loadingViewLayout?.visibility = 8
                        loadingView?.k()
                    } else {
                        loadingViewLayout?.visibility = View.VISIBLE
                        loadingView?.z()
                    }
                }
            }

            val mediaPlayer = arrayOfNulls<MediaPlayer>(1)
            //视频准备完成
            customVideoView?.setOnPreparedListener {
                loadingViewLayout?.visibility = 8
                loadingView?.k()
            }

            customVideoView?.setPlayPauseListener(PlayStateListener())

            // On an info event the volume drops to 0.3, the cover is hidden at once with duration
            // 0, and the view is resized to the video's own size when both dimensions are
            // positive. Returning false leaves the event unhandled.
            customVideoView?.setOnInfoListener { mp, _, _ ->
                mp.setVolume(0.3f, 0.3f)
                mediaPlayer[0] = mp

                // 收到播放信息后隐藏视频封面
                thumbImage?.animate()
                    ?.alpha(0f)
                    ?.setDuration(0) // 设置动画持续时间
                    ?.start()

                if (mp.videoWidth > 0 && mp.videoHeight > 0) {
                    customVideoView?.setVideoSize(mp.videoWidth, mp.videoHeight)
                    customVideoView?.requestLayout() // 触发重新测量和布局
                }
                false
            }

            // Restarting on completion makes every video loop.
            customVideoView?.setOnCompletionListener {
                customVideoView?.start()
            }

            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own; playback stays stopped until the page is played again.
            customVideoView?.setOnErrorListener { _, _, _ ->
                // 出错时停止播放
                customVideoView?.stopPlayback()
                true
            }
            // 开始播放
            customVideoView?.start()
        }

        // 获取头像控件，并给它设置一个无限旋转动画
        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        // The avatar starts spinning even when no video view was found.
        startRotateAnimation(ivAvatar)
    }

    private fun startRotateAnimation(view: ImageView) {
        Log.d(TAG, "startRotateAnimation: ")
        // Turns once every 12 seconds around the view's centre at constant speed and repeats
        // without end until releaseVideo cancels it.
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            interpolator = LinearInterpolator() // 均速旋转效果
            duration = 12000 // 12s 转一圈
            repeatCount = Animation.INFINITE // 无限旋转动画
        }
        view.startAnimation(rotateAnimation)
    }

    private fun stopRotateAnimation(view: ImageView) {
        // view.animation is the one set by startAnimation, and it is null when no spin was
        // started.
        if (view.animation != null) {
            Log.d(TAG, "stopRotateAnimation: ")
            view.animation.cancel() // 停止旋转动画
        }
    }

    /**
     * 停止指定位置的视频，恢复封面并停止头像旋转
     */
    private fun releaseVideo(index: Int) {
        // Returns when the child at this index or its video_layout is missing.
        val itemView = binding.recyclerView.getChildAt(index) ?: return
        val videoLayout = itemView.findViewById<FrameLayout>(R.id.video_layout) ?: return
        if (videoLayout.getChildAt(0) is VideoView) {
            val videoView = videoLayout.getChildAt(0) as VideoView
            val thumb = itemView.findViewById<ImageView>(R.id.img_thumb)
            videoView.stopPlayback()
            // Fades the cover back to full alpha, so it shows again until the next info event
            // hides it.
            thumb.animate().alpha(1f).start()
        }
        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        stopRotateAnimation(ivAvatar)
    }

    /**
     * Cover of the page playVideo last set up; its info listener fades this view out.
     */
    private var thumbImage: ImageView? = null

    /**
     * Clears the current wallpaper, then opens the system live-wallpaper picker with
     * VideoWallpaperService preselected; the result arrives in onActivityResult under
     * REQUEST_WALLPAPER_CODE.
     */
    private fun setDynamicWallpaper() {
        try {
            // 清除当前壁纸
            clearWallpaper()

            // 跳转到动态壁纸设置界面
            val intent = Intent().apply {
                // Inside apply, this is the Intent, so resolveActivity checks whether any activity
                // handles the picker action before it is launched.
                action = "android.service.wallpaper.CHANGE_LIVE_WALLPAPER"
                if (resolveActivity(packageManager) != null) {
                    // isSettingWallpaper on FzApp is set only when a picker exists, just before it
                    // opens.
                    FzApp.instance.isSettingWallpaper = true
                    putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", ComponentName(this@DynamicDetailActivity, VideoWallpaperService::class.java))
                    startActivityForResult(this, REQUEST_WALLPAPER_CODE)
                } else {
                    this@DynamicDetailActivity.showToast("设置异常")
                }
            }

        } catch (e: Throwable) {
            throw e
        }
    }

    //设置视频壁纸
    private fun startWallPaper(context: Context) {

        // Marks the wallpaper flow as started; onCreate clears this flag on the first visit of a
        // new day.
        FzPref.instance.isWallpaperStarted = true

        // While isFirstSetWallpaper is true, the call goes straight to setDynamicWallpaper and
        // then clears the flag; after that, it first checks whether the app's wallpaper service is
        // the active live wallpaper.
        val isFirst = FzPref.instance.isFirstSetWallpaper
        if (!isFirst) {
            val wallpaperInfo = WallpaperManager.getInstance(context).wallpaperInfo
            // The active service is detected by comparing the current wallpaper's service name
            // with a fixed class name string.
            if (wallpaperInfo != null && "com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService" == wallpaperInfo.serviceName) {
                Log.d(TAG, "当前壁纸服务已经在运行: ")
                // With that service active, preview shows WallpaperTipDialog and opens the picker
                // only on confirm, while other actions broadcast ACTION_VIDEO_CHANGE with the
                // VIDEO_DETAIL_PAGE extra and report success without opening the picker.
                if (paperPosition == pageSizeOne) {
                    WallpaperTipDialog.newInstance().apply {
                        setOnConfirmCallback {
                            setDynamicWallpaper()
                        }
                        show(supportFragmentManager, "WallpaperTipDialog")
                    }
                } else {
                    val intent = Intent().apply {
                        action = Config.ACTION_VIDEO_CHANGE
                        putExtra(Config.EXTRA_KEY, Config.VIDEO_DETAIL_PAGE)
                    }
                    context.sendBroadcast(intent)
                    showToast("设置成功")
                }
            } else {
                setDynamicWallpaper()
            }
        } else {
            setDynamicWallpaper()
            FzPref.instance.isFirstSetWallpaper = false
        }


    }

    /**
     * 未登录时跳转登录，否则显示支付弹窗
     */
    private fun checkLoginAndPay(item: SourceListResult) {
        // Parses the JSON that fetchUserInfo caches in FzPref; userType 0 opens login, and any
        // other value goes to the payment dialog.
        val userInfo = Gson().fromJson(FzPref.instance.userInfo, UserInfoResult::class.java)
        if (userInfo.userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(item)
        }
    }

    /**
     * Entry point for all three wallpaper buttons once permission is granted. If the file for
     * videoUrl already exists under DIRECTORY_MOVIES, the download button only shows a toast and
     * the wallpaper buttons go to updateVideoWallpaper; otherwise the full video is first
     * downloaded behind a progress dialog.
     */
    private fun unlockFunc(isHighQuality: Boolean, picId: String, videoUrl: String, thumbVideoUrl: String) {
        val file = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
        Log.d(TAG, "path: ${file.absolutePath} isExist: ${file.exists()}")
        if (file.exists()) {
            //高清视频
            if (!isHighQuality) {
                updateVideoWallpaper(file, picId, videoUrl)
            } else {
                showToast("目前已经是高清视频")
            }
        } else {
            // 未下载
            Log.d(TAG, "videoUrl: $videoUrl")
            val dialog = DownloadDialog()
            downloadDialog = dialog
            dialog.show(supportFragmentManager, "download")
            // Each callback is posted to the UI thread before it touches views; state 0 only
            // updates progress, state 1 with a File result finishes the download, and any other
            // state closes the dialog with a failure toast.
            DownloadManager.getInstance().download(videoUrl, Environment.DIRECTORY_MOVIES, true, false) { state, result, progress, _, _ ->
                runOnUiThread {
                    downloadDialog?.setProgress(progress)
                    if (state == 1 && result is File) {
                        Log.d(TAG, "file length: ${result.length()}")
                        downloadDialog?.dismissAllowingStateLoss()
                        Log.d(TAG, "file absolutePath: ${result.absolutePath}")
                        // Replaying the page now picks up the local file and switches the label to
                        // the downloaded text.
                        playVideo(videoUrl, thumbVideoUrl)

                        if (isHighQuality) {
                            toast("已下载到${result.absolutePath}", 1)
                            // The saved file is registered with MediaStore by its absolute path,
                            // so media queries can find it.
                            val values = ContentValues().apply {
                                put(MediaStore.Video.Media.DATA, result.absolutePath)
                            }

                            // 将数据插入到 MediaStore
                            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                        } else {
                            updateVideoWallpaper(result, picId, videoUrl)
                        }
                    } else if (state != 0) {
                        downloadDialog?.dismissAllowingStateLoss()
                        toast("下载失败")
                    }
                }
            }
        }
    }

    /**
     * 更新视频壁纸
     */
    private fun updateVideoWallpaper(file: File, picId: String, videoUrl: String) {
        // The path is saved before any check, so it changes even if the user then closes the
        // unlock dialog.
        FzPref.instance.videoWallpaperPath = file.absolutePath

        // Members and buyers of this item go straight to startWallPaper. Others go through
        // openVideo only when paySwitch is 1; isVipFlag also requires paySwitch 1, so it adds no
        // other case.
        if (!isMember() && !pendingSource!!.haveBuyWall) {
            if (AdSwitch.instance.paySwitch == 1 || isVipFlag) {
                if(isMember()){
                    startWallPaper(this@DynamicDetailActivity)
                }else{
                    openVideo(picId, videoUrl)
                }
            } else {
                startWallPaper(this@DynamicDetailActivity)
            }
        } else {
            startWallPaper(this@DynamicDetailActivity)
        }
    }


    /**
     * Unlock records are looked up by videoUrl. With no record, the unlock dialog appears when
     * needUnlock or unlockSwitch is set and otherwise the wallpaper is set directly; a record with
     * status 1 sets it directly, and any other status does nothing.
     */
    private fun openVideo(picId: String, videoUrl: String) {
        val unlockState = videoHelper.getUnlockRecord(videoUrl)

        if (unlockState == null) {
            if (FzPref.instance.needUnlock || AdSwitch.instance.unlockSwitch == 1) {
                unlockDialog = UnlockDialog.newInstance(2)
                unlockDialog?.let { dialog ->
                    dialog.onPurchase = { source ->
                        checkLoginAndPay(source)
                    }
                    // Earning the reward saves a record with status 1 and today's dateKey, so a
                    // later getUnlockRecord for this videoUrl finds it and the dialog is skipped.
                    dialog.onRewardEarned = {
                        //保存激励解锁状态
                        videoHelper.saveUnlockRecord(userId!!, picId, pendingSource?.thumbUrl!!, pendingSource?.coverUrl!!, pendingSource?.thumbVideoUrl!!, videoUrl, 1, dateKey)
                        startWallPaper(this@DynamicDetailActivity)
                    }

                    dialog.show(supportFragmentManager, "UnlockDialog")
                }

            } else {
                startWallPaper(this@DynamicDetailActivity)
            }
        } else {
            if (unlockState.status == 1) {
                //已解锁状态直接设置壁纸
                startWallPaper(this@DynamicDetailActivity)
            }
        }
    }

    /**
     * 壁纸使用上报
     */
    private fun reportWallpaperUse(wallType: Int, picId: String, cateId: String) {
        // Results are only logged, and the disposable is handed to addRequest.
        val disposable = PicRepo.wpUseReport(wallType, picId, cateId).subscribe({
            if (it.errorCode == 0) {
                Log.d(TAG, "上报成功: ")
            } else {
                Log.d(TAG, "上报错误: ")
            }
        }, {
            Log.d(TAG, "上报异常: ${it.message}")
        })
        addRequest(disposable)
    }

    /**
     * 数据上报
     */
    private fun reportData(picId: String, wallType: Int) {
        // On success ReportPref.isReported is set; reportData is called only from onCreate for the
        // opening item.
        val disposable = PicRepo.dataReportNew(picId, wallType).subscribe({
            if (it.errorCode == 0) {
                ReportPref.instance.isReported = true
                Log.d(TAG, "上报成功: ")
            } else {
                Log.d(TAG, "上报错误: ")
            }
        }, {
            Log.d(TAG, "上报异常: ${it.message}")
        })
        addRequest(disposable)
    }

    /**
     * Caches the user info JSON that checkLoginAndPay parses; errors are ignored.
     */
    private fun fetchUserInfo() {
        val disposable = UserRepo.getUserInfo().subscribe({
            it?.result?.let { result ->
                FzPref.instance.userInfo = Gson().toJson(result)
            }
        }, {})
        addRequest(disposable)
    }

    /**
     * Fetches draw ads before the first list load so addWithAd can fill the first page's
     * placeholders. The list loads in every case: after ads arrive, after an ad error, or at once
     * when the config yields no AdParam.
     */
    private fun loadFirst(isRefresh: Boolean = false) {
        // 加载广告id和代码位
        loadAdConfig("tt_dt_list_draw_code") { adCfg ->
            adCfg?.toAdParam()?.let { ad ->
                adParam = ad
                val screenSize = ScreenUtils.getScreenWidth(this)
                val screenHeight = ScreenUtils.getScreenHeight(this, this)

                val adSlot = AdSlot.Builder()
                    .setCodeId(ad.codeId) // 广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(
                        screenSize, screenHeight
                    )
                    .setAdCount(ad.adCount) // 代表一次拉取广告的数量
                    .build()

                val adNativeLoader = TTAdSdk.getAdManager().createAdNative(FzApp.instance)
                adNativeLoader.loadExpressDrawFeedAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, message: String?) {
                        loadList(isRefresh)
                    }

                    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                        ads?.let { drawAdList.addAll(it) }
                        loadList(isRefresh)
                    }
                })
            } ?: loadList(isRefresh)
        }
    }

    /**
     * Passed to each CustomVideoView in playVideo; both callbacks are empty.
     */
    private class PlayStateListener : CustomVideoView.PlayPauseListener {
        override fun onPlay() {
        }

        override fun onPause() {
        }
    }
}
