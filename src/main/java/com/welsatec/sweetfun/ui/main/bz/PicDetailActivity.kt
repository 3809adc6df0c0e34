/*
 * Shows a vertically paged list of wallpaper, skin, avatar and call-show items that snaps to one
 * item per page. The list starts with the item passed in the "result" extra and grows with pages
 * fetched for the "category" extra, and non-VIP users may see draw-feed express ads mixed in.
 * Action buttons record tracking events and call requestPermission. downloadPic uses VIP status,
 * purchase state, useAccess and the ad switch to show an unlock or buy dialog or to call
 * savePicture, which downloads the original, stores its local path in FzPref under the original
 * image URL, then toasts or hands the file through onFileReady to applyPictureByType. WeChat
 * results arrive by local broadcast and Alipay results through payHandler, and both mark
 * selectedResult as bought and reload user info; position and selectedResult, adIndex into
 * drawAds, and pageNum with randomPageStart form the shared state.
 */
package com.welsatec.sweetfun.ui.main.bz

import wallpaper.PictureOpener
import android.annotation.SuppressLint
import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.RequestOptions
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.ad.getXqyDetailListSwitch
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.ReportPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.ui.main.face.QingService
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.getScreenHeight
import com.welsatec.sweetfun.utils.getScreenWidth
import com.welsatec.sweetfun.utils.showToast
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.UriPathUtils
import com.welsatec.sweetfun.widget.FlowLayoutManager
import com.welsatec.sweetfun.widget.IconFontTextView
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import app.ui.setDebouncedClickListener
import app.dialog.GuideDialog
import com.welsatec.sweetfun.ui.dialog.PayDialog
import org.json.JSONObject
import com.bumptech.glide.Glide
import ad.express.AdParam
import ad.express.AdSdkHolder
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import app.tracking.DebouncedClickListener
import app.tracking.ScreenUtils
import com.welsatec.sweetfun.databinding.ActivityPicDetailBinding
import app.databinding.ItemTagBinding
import download.DownloadManager
import com.welsatec.sweetfun.db.PictureHelper
import com.huantansheng.easyphotos.EasyPhotos
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PicDetailActivity : BaseActivity() {

    /**
     * Index of the next cached ad in drawAds to hand to a placeholder; insertAdsIntoList advances
     * it and stops assigning once it reaches drawAds.size.
     */
    internal var adIndex = 0
    /**
     * Ad configuration resolved from "tt_dt_list_draw_code"; overwritten each time firstLoadDrawAd
     * or loadDrawAds gets a non-null config.
     */
    internal var adParam: AdParam? = null

    /**
     * File of the last download that reached status 1 in savePicture, whether it came back as a
     * File or was converted from a Uri.
     */
    private var downloadedFile: File? = null
    private var payReceiver: WechatPayReceiver? = null

    /**
     * Type value 0 marks the plain download action; savePicture compares its type argument with it
     * to choose between a success toast and onFileReady, and downloadPic passes it on every call.
     */
    private var originalType: Int = 0
    private var maxPageNum: Int = 0

    /**
     * Kept as a field so onActivityResult can dismiss the dialog after the membership screen
     * returns RESULT_OK.
     */
    private var unlockDialog: UnlockDialog? = null
    internal var timestamp: Long = 0

    /**
     * Action type codes passed as the type or initial argument through savePicture, onFileReady
     * and applyPictureByType; lockType and desktopType go to PictureOpener, callShowType to the
     * skin and call-show branch.
     */
    internal val lockType: Int = 1
    internal val desktopType: Int = 2
    internal val callShowType: Int = 3
    private val videoWallType: Int = 4

    /**
     * Item opened from the "result" extra; its id is removed from every fetched page so it is not
     * listed twice after being shown first.
     */
    private var sourceResult: SourceListResult? = null
    /**
     * Item currently being downloaded or paid for; downloadPic sets it, and savePicture,
     * openPictureUnlock and both payment success paths read it, so it has to be set before
     * savePicture runs, which dereferences it with !!.
     */
    internal var selectedResult: SourceListResult? = null

    private var category: CategoryData? = null
    /**
     * Index into adapter.data that downloadPic uses to pick the item, so it has to be a valid
     * position in the mixed list of items and ad rows.
     */
    internal var position = 0


    /**
     * True when ad rows may be mixed into the list; set in onCreate from the general, version and
     * detail-list switches, and each use still checks isVip first.
     */
    private var showDrawAd = false
    // 检查是否可以展示广告（开关和配置二者都需满足）
    private var adAvailable = false
    /**
     * Request code matched in onActivityResult for the membership flow; its result carries "type"
     * and "path" extras that are applied directly.
     */
    private val memberRequestCode = 998
    /**
     * Next page number to request, counting from 1; requestSourceList moves it forward after each
     * successful response.
     */
    private var pageNum = 1
    /**
     * Page size sent to the server and also the test for more data: a page shorter than 12 means
     * no further pages are requested.
     */
    private val pageSize = 12

    /**
     * Page that the first request of this visit started from, read from FzPref; later sequential
     * paging skips it so that page is not fetched twice.
     */
    private var randomPageStart = 1
    /**
     * True until the first successful response; while true, requestSourceList takes its start page
     * from FzPref instead of pageNum.
     */
    private var isFirstLoad = true

    /**
     * Today's date, computed once per activity instance and compared with the stored dates in
     * onCreate to reset the per-day flags.
     */
    private val todayDate: String by lazy { DateUtils.getYearMonthDay() }
    internal val adapter by lazy { PicDetailAdapter(R.layout.item_pic_detail) }
    /**
     * Built lazily with the activity, only when first needed.
     */
    private val pictureHelper by lazy { PictureHelper(this) }

    internal val thumbWidth = 350
    /**
     * Category id of the latest list request; openPictureUnlock stores it with the unlock record.
     */
    private var currentCategoryId = ""
    /**
     * Holds the opened item so the list can start with it before any page arrives.
     */
    private var resultList: ArrayList<SourceListResult>? = null

    override val binding: ActivityPicDetailBinding by lazy {
        ActivityPicDetailBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Resolves the draw-ad config and, when both the config and its ad info exist, asks the ad SDK
     * for express draw-feed ads sized to the screen in dp, reporting to FirstLoadAdListener with
     * the isFirst flag. With no config it returns without loading anything. onCreate calls it in
     * place of a direct list request when non-VIP users should see ads.
     */
    @SuppressLint("CheckResult")
    private fun firstLoadDrawAd(isFirst: Boolean) {
        "tt_dt_list_draw_code".toAdConfig { config ->
            val adInfo = config?.toAdInfo() ?: return@toAdConfig
            this.adParam = adInfo
            val screenWidth = ScreenUtils.getWidthDp(this)
            val adHeight = ScreenUtils.getHeightDp(this, this)
            val builder = AdSlot.Builder()
                .setCodeId(adInfo.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screenWidth, adHeight)
                .setAdCount(adInfo.adCount)
                .setDownloadType(1)
            val adSlot = builder.build()
            val sdk = AdSdkHolder.getAdManager(adInfo.appId)
            val adNative = sdk.createAdNative(FzApp.instance)
            adNative.loadExpressDrawFeedAd(adSlot, FirstLoadAdListener(this, isFirst))
        }
    }
    /**
     * Cache of loaded ads consumed in order by insertAdsIntoList through adIndex; as a
     * CopyOnWriteArrayList, iteration works on a snapshot and additions during a read do not throw
     * ConcurrentModificationException.
     */
    internal val drawAds = CopyOnWriteArrayList<TTNativeExpressAd>()
    /**
     * Same request as firstLoadDrawAd but reported to DrawAdLoadListener; insertAdsIntoList calls
     * it after every batch and once per placeholder that found no cached ad, to refill drawAds for
     * later pages.
     */
    @SuppressLint("CheckResult")
    private fun loadDrawAds() {
        "tt_dt_list_draw_code".toAdConfig { config ->
            val adInfo = config?.toAdInfo() ?: return@toAdConfig
            this.adParam = adInfo
            val screenWidth = ScreenUtils.getWidthDp(this)
            val adHeight = ScreenUtils.getHeightDp(this, this)
            val builder = AdSlot.Builder()
                .setCodeId(adInfo.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screenWidth, adHeight)
                .setAdCount(adInfo.adCount)
                .setDownloadType(1)
            val adSlot = builder.build()
            val sdk = AdSdkHolder.getAdManager(adInfo.appId)
            val adNative = sdk.createAdNative(FzApp.instance)
            adNative.loadExpressDrawFeedAd(adSlot, DrawAdLoadListener(this))
        }
    }

    /**
     * Fetches one page of the current category, puts it into the adapter with or without ad rows,
     * then updates paging and load-more state. The first request of a visit starts at a page
     * remembered in FzPref, stores a new random page for the next visit, and then pages on from 2,
     * skipping the start page. Example with a stored page of 5: it loads 5, then 2, 3, 4, then 6,
     * because reaching 5 bumps pageNum to 6; with a stored page of 2 it loads 2, then 3 onward.
     */
    @SuppressLint("CheckResult")
    internal fun requestSourceList(isRefresh: Boolean) {
        // Without a category or category id nothing is requested and the load-more state is left
        // as it is.
        val cate = category ?: return
        val categoryId = cate.id ?: return
        currentCategoryId = categoryId

        // A refresh restarts at page 1, but on the first load the block below replaces that with
        // the stored page.
        if (isRefresh) {
            pageNum = 1
        }
        if (isFirstLoad) {
            pageNum = FzPref.getPicDetailCount(categoryId)
            randomPageStart = pageNum
        }
        // category was checked for null at the top of this method.
        val wallType = category!!.wallType
        PicRepo.getSourceList(categoryId, wallType, pageNum, pageSize, 3)
            .subscribe({ result ->
                result?.result?.let { list ->
                    if (isRefresh) {
                        // Refreshed pages are shuffled; appended pages keep the server order.
                        list.shuffle()
                    }
                    // Size is taken before the opened item is removed, so a full page of 12 that
                    // contained it still counts as full (11 shown, listSize 12) and loading
                    // continues.
                    val listSize = list.size
                    sourceResult?.id?.let { id ->
                        list.removeIf { it.id == id }
                    }
                    if (isRefresh) {
                        // Clears the adapter first so the new page fully replaces what was shown,
                        // including the opened item.
                        adapter.setNewData(null)
                        if (showDrawAd) {
                            // VIP users get the plain list here even with showDrawAd on.
                            if (isVip()) {
                                adapter.setNewData(list)
                            } else {
                                insertAdsIntoList(true, list)
                            }
                        } else {
                            adapter.setNewData(list)
                        }
                    } else {
                        // An empty page adds nothing but still advances pageNum below.
                        if (listSize > 0) {
                            if (showDrawAd) {
                                if (isVip()) {
                                    adapter.addData(list)
                                } else {
                                    insertAdsIntoList(false, list)
                                }
                            } else {
                                adapter.addData(list)
                            }
                        }
                    }
                    pageNum += 1
                    // Skips the page the first load started from, since it is already in the list.
                    if (pageNum == randomPageStart) {
                        pageNum += 1
                    }
                    // More pages are expected only if the next page number is within totalPages
                    // and this page was full; with totalPages 5, after page 5 pageNum is 6 and
                    // loading ends.
                    if (pageNum <= result.totalPages && listSize >= pageSize) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else if (!isFirstLoad) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    }
                    // Re-enabled after every success so the next scroll to the end can trigger
                    // load-more again.
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (isFirstLoad) {
                        isFirstLoad = false
                        // Stores a page for the next visit, picked between 1 and totalPages by
                        // randomPage.
                        val randomPage = randomPage(result.totalPages)
                        FzPref.setPicDetailCount(categoryId, randomPage)
                        // Sequential paging resumes at 2, or at 3 when the first load already
                        // fetched page 2.
                        pageNum = if (randomPageStart == 2) 3 else 2
                    }
                }
            }, {
                // On a request error only load-more is re-enabled, so the next scroll to the end
                // retries the same pageNum.
                adapter.loadMoreModule.isEnableLoadMore = true
            }).also { addRequest(it) }
    }

    /**
     * Returns a page from 1 to totalPages; a totalPages of 0 or less is treated as 1, so the
     * result is 1. For totalPages 5 the result is 1 to 5.
     */
    private fun randomPage(totalPages: Int): Int {
        return Random.nextInt(totalPages.coerceAtLeast(1)) + 1
    }

    /**
     * Builds a batch where an ad placeholder follows each group of four items, including a final
     * shorter group, attaches cached ads to placeholders in order and drops placeholders left
     * without an ad. Example: 11 items become 4+ad, 4+ad, 3+ad, 14 entries; with two ads left in
     * the cache the first two placeholders get them, the third is removed and one extra ad load
     * starts. firstEntry chooses between replacing and appending adapter data.
     */
    private fun insertAdsIntoList(firstEntry: Boolean, list: ArrayList<SourceListResult>) {
        // 每 4 条数据后插入一个广告占位
        val newList = ArrayList<SourceListResult>()
        for (group in list.chunked(4)) {
            Log.d(TAG, "addAdData: ")
            val sourceList = SourceListResult()
            sourceList.isAd = true
            newList.addAll(group)
            newList.add(sourceList)
        }

        // Cached ads remain only while adIndex is below the size of drawAds.
        if (drawAds.size > 0 && adIndex < drawAds.size) {
            val noAdList = ArrayList<SourceListResult>()
            for (result in newList) {
                if (result.isAd && adIndex < drawAds.size && result.drawAd == null) {
                    result.drawAd = drawAds[adIndex]
                    adIndex++
                    Log.d(TAG, "cachedAds: ")
                } else if (result.isAd && adIndex >= drawAds.size && result.drawAd == null) {
                    // Every placeholder that finds the cache exhausted starts another loadDrawAds,
                    // so three uncovered placeholders start three requests.
                    noAdList.add(result)
                    loadDrawAds()
                }
            }
            // 没有可用广告的占位项不展示
            if (noAdList.size > 0) {
                newList.removeAll(noAdList)
            }
        } else {
            // With no cached ad left, all placeholders are removed whenever the batch holds a real
            // item; an empty page gives an empty batch and nothing changes.
            val adList = ArrayList<SourceListResult>()
            if (newList.size > 0) {
                for (result in newList) {
                    if (result.isAd) {
                        adList.add(result)
                    }
                }
            }
            if (adList.size < newList.size) {
                newList.removeAll(adList)
            }
        }

        if (firstEntry) {
            adapter.setNewData(newList)
        } else {
            adapter.addData(newList)
        }
        // Refills the cache after each batch so later pages have ads to attach.
        loadDrawAds()
    }
    /**
     * Message.what that tags Alipay results sent from the payment thread to payHandler.
     */
    private val payMessageWhat = 1

    /**
     * Handles two returns: the membership screen under memberRequestCode, and the
     * PermissionActivity that applyPictureByType opens with request code 10096. A successful
     * membership return closes the unlock dialog and applies the file named by the "path" and
     * "type" extras; a failed one is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode")
        if (requestCode == memberRequestCode) {
            if (resultCode == RESULT_OK) {
                unlockDialog?.dismissAllowingStateLoss()
                if (data != null) {
                    val type = data.getIntExtra("type", -1)
                    val filePath = data.getStringExtra("path")
                    Log.d(TAG, "type: $type path: $filePath")
                    // The "path" extra is required here because of the !! dereference.
                    applyPictureByType(filePath!!, type)
                }
            } else {
                Log.d(TAG, "会员开通失败: ")
            }
        } else if (requestCode == 10096 && resultCode == RESULT_OK) {
            // 10096 is the request code that each PermissionActivity launch in applyPictureByType
            // uses.
            toast("设置成功")
        }
    }

    /**
     * Sets up the screen in a fixed order: register the WeChat pay receiver, read the ad switches,
     * reset the per-day flags, wire the snapping list, show the opened item and start loading its
     * category, fit the action rows to its wallType, attach the button handlers, then show the
     * guide and schedule the active report and the entry ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first so payment broadcasts are received for the whole life of the screen;
        // onDestroy unregisters it.
        registerPayReceiver()
        // Ad rows need the general switch, the version switch and a detail-list switch value of 1;
        // adAvailable drops the last condition.
        showDrawAd = com.welsatec.sweetfun.ad.isGeneralSwitchOn() && com.welsatec.sweetfun.ad.isAdVersionSwitchOn() && com.welsatec.sweetfun.ad.getXqyDetailListSwitch() == 1
        adAvailable = com.welsatec.sweetfun.ad.isGeneralSwitchOn() && com.welsatec.sweetfun.ad.isAdVersionSwitchOn()
        // Per-day reset: when the stored date differs from today, the flag is cleared and the date
        // stored, so later visits on the same day keep whatever the flag became.
        if (FzPref.useJtWallpaperDate != todayDate) {
            FzPref.useJtWallpaperDate = todayDate
            FzPref.isUseJtWallpaper = false
        }

        // Same per-day reset for the wallpaper-use flag, the exit-ad flag and the exit counter.
        if (FzPref.useWallpaperDate != todayDate) {
            FzPref.useWallpaperDate = todayDate
            FzPref.isUseWallpaperFunc = false
            FzPref.isShowExitQpsp = false
            FzPref.exitCpCount = 0
        }
        resultList = ArrayList()

        val layoutManager = LinearLayoutManager(this)
        binding.rvPicList.layoutManager = layoutManager
        // PagerSnapHelper makes the vertical list settle on one item per swipe; the scroll
        // listener receives the helper and layout manager together with the activity.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(binding.rvPicList)
        binding.rvPicList.addOnScrollListener(ScrollSnapListener(helper, layoutManager, this))
        // Load-more appends (isRefresh false) and goes through the network check.
        adapter.loadMoreModule.setOnLoadMoreListener { requestSourceListIfOnline(false) }
        binding.rvPicList.adapter = adapter

        // The opened item goes first in the list before any page arrives, and its view is tracked
        // and reported by wallType.
        if (intent.getSerializableExtra("result") != null) {
            sourceResult = intent.getSerializableExtra("result") as SourceListResult
            MobEventTracker.trackEnterAllDetail(this)
            if (sourceResult!!.wallType == WALL_TYPE_PIC) {
                MobEventTracker.trackEnterStatic(this)
            } else if (sourceResult!!.wallType == WALL_TYPE_WECHAT_FACE) {
                MobEventTracker.trackEnterWeface(this)
            } else if (sourceResult!!.wallType == WALL_TYPE_QQ_FACE) {
                MobEventTracker.trackEnterQqface(this)
            } else if (sourceResult!!.wallType == WALL_TYPE_AVATAR) {
                MobEventTracker.trackEnterAvatar(this)
            }
            // Only items with an id are reported.
            sourceResult?.id?.let { id ->
                reportPicData(id, sourceResult!!.wallType)
            }
            resultList?.add(sourceResult!!)
            adapter.setNewData(resultList)
        }

        // With a category, the first page is requested directly unless non-VIP users should see
        // ads, in which case firstLoadDrawAd runs in its place.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
            if (showDrawAd) {
                if (isVip()) {
                    requestSourceListIfOnline(false)
                } else {
                    firstLoadDrawAd(false)
                }
            } else {
                requestSourceListIfOnline(false)
            }
        }
        maxPageNum = intent.getIntExtra("maxPageNum", 0)

        binding.ivBack.setOnClickListener {
            finish()
        }
        // The action rows are chosen from the opened item's wallType; a missing result extra or an
        // unlisted type keeps the default layout.
        val wallType = (intent.getSerializableExtra("result") as SourceListResult?)?.wallType

        when(wallType) {
            // 微信皮肤
            WALL_TYPE_WECHAT_FACE -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.ivDesktopIcon.setImageResource(R.drawable.ic_wechat2)
                binding.tvDesktopText.text = "设置微信皮肤"
                binding.tvDesktopText.setTextColor(Color.parseColor("#FF00C800"))
            }
            // QQ皮肤
            WALL_TYPE_QQ_FACE -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.ivDesktopIcon.setImageResource(R.drawable.ic_qq2)
                binding.tvDesktopText.text = "设置QQ皮肤"
                binding.tvDesktopText.setTextColor(Color.parseColor("#FF1EBCFD"))
            }
            // Avatars have no apply actions, only a download button.
            WALL_TYPE_AVATAR -> {
                // 下载到本地
                binding.llMenu.visibility = View.GONE
                binding.tvDownload.visibility = View.VISIBLE
            }
            WALL_TYPE_GLOBAL_FACE -> {
                // 全局
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.ivDesktopIcon.setImageResource(R.drawable.ic_global2)
                binding.tvDesktopText.text = "设置全局皮肤"
                binding.tvDesktopText.setTextColor(Color.parseColor("#FF70E6D8"))
            }
            // Call-show types swap the bottom row for a dedicated call-show row.
            WALL_TYPE_CALL_SHOW -> {
                // 指定微信来电秀
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.llBottom.visibility = View.GONE
                binding.llCallShow.visibility = View.VISIBLE
                binding.ivCallShow.setImageResource(R.drawable.ic_calling_wechat)
                binding.tvCallShowText.text = "微信来电秀"
                binding.tvCallShowText.setTextColor(Color.parseColor("#FF00C800"))
            }
            WALL_TYPE_CALL_SHOW_QQ -> {
                //指定QQ来电秀
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.llBottom.visibility = View.GONE
                binding.llCallShow.visibility = View.VISIBLE
                binding.ivCallShow.setImageResource(R.drawable.ic_calling_qq)
                binding.tvCallShowText.text = "QQ来电秀"
                binding.tvCallShowText.setTextColor(Color.parseColor("#FF1EBCFD"))
            }
        }
        // 设置壁纸
        binding.llWallpaper.setOnClickListener(object : DebouncedClickListener() {
            // Like the other action buttons below, this records tracking events and then calls
            // requestPermission with its own callback object, which decides what follows.
            @SuppressLint("CheckResult")
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseFunc(this@PicDetailActivity)
                MobEventTracker.trackUseStaticDownload(this@PicDetailActivity)
                requestPermission(PermissionResultCallback(this@PicDetailActivity))
            }
        })
        // 设置锁屏
        binding.llLock.setOnClickListener(object : DebouncedClickListener() {
            @SuppressLint("CheckResult")
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseWallpaper(this@PicDetailActivity)
                MobEventTracker.trackUseStaticLock(this@PicDetailActivity)
                MobEventTracker.trackUseFunc(this@PicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@PicDetailActivity)
                requestPermission(PicDetailLockScreenPermissionCallback(this@PicDetailActivity))
            }
        })
        // 设置桌面
        binding.llDesktop.setOnClickListener(object : DebouncedClickListener() {
            @SuppressLint("CheckResult")
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseWallpaper(this@PicDetailActivity)
                MobEventTracker.trackUseStaticDesktop(this@PicDetailActivity)
                MobEventTracker.trackUseFunc(this@PicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@PicDetailActivity)
                requestPermission(PicDetailDesktopPermissionCallback(this@PicDetailActivity))
            }
        })
        // 设置来电秀
        binding.llBottom.setOnClickListener(object : DebouncedClickListener() {
            @SuppressLint("CheckResult")
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseFunc(this@PicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@PicDetailActivity)
                requestPermission(PicDetailCallShowPermissionCallback(this@PicDetailActivity))
            }
        })
        // 下载
        binding.tvDownload.setDebouncedClickListener {
            MobEventTracker.trackUseFunc(this)
            MobEventTracker.trackUseFuncCount(this)
            MobEventTracker.logEvent(this, false, "avatar_download_click")
            requestPermission(PicDetailDownloadPermissionCallback(this))
        }
        // 设置指定来电秀
        binding.llCallShow.setDebouncedClickListener {
            MobEventTracker.trackUseFunc(this)
            MobEventTracker.trackUseFuncCount(this)
            requestPermission(LockWallpaperPermissionCallback(this))
        }

        showGuideDialog()
        // launchWhenCreated in lifecycleScope ties the delayed report to the activity, so it is
        // cancelled if the activity is destroyed within the 1800 ms.
        lifecycleScope.launchWhenCreated {
            delay(1800)
            activeReport()
        }
        showEnterDetailCpAd()
    }

    /**
     * Shows the guide only while FzPref.isJtShowGuide is false, with PicDetailGuideDone attached
     * as the dismiss action.
     */
    private fun showGuideDialog() {
        if (!FzPref.isJtShowGuide) {
            val guideDialog = GuideDialog().apply {
                dismissAction = PicDetailGuideDone
            }
            guideDialog.show(supportFragmentManager, "GuideDialog")
        }
    }

    /**
     * Offline, this shows a toast and makes no request, so the load-more state is not updated; the
     * parameter is passed on as isRefresh.
     */
    private fun requestSourceListIfOnline(easing: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(this, "网络异常，请检查设置后重试")
            return
        }
        requestSourceList(easing)
    }


    /**
     * Applies the file after checking the unlock record kept in the local picture database under
     * the original image URL. With no record it shows the unlock dialog: its purchase path goes to
     * checkLoginThenPay, and its ad path stores a record and then applies. A record with isLock 1
     * applies at once.
     */
    private fun openPictureUnlock(file: File, initial: Int) {
        // 根据原始图片地址取出图片的状态
        val info = pictureHelper.getPicture(selectedResult!!.oriImage!!)
        if (info == null) {
            // 图片不存在直接展示弹窗
            unlockDialog = UnlockDialog.newInstance(1)
            unlockDialog?.purchaseListener = { sourceResult ->
                checkLoginThenPay(sourceResult)
            }
            // The record is written before applying, so the next lookup for the same original URL
            // finds it.
            unlockDialog?.adCallback = {
                // 点击解锁，需要保存数据
                pictureHelper.insertPicture(
                    currentCategoryId,
                    selectedResult!!.id!!,
                    selectedResult!!.thumbUrl!!,
                    selectedResult!!.detailUrl!!,
                    selectedResult!!.oriImage!!,
                    1,
                    todayDate
                )
                FzPref.isUseWallpaperFunc = true
                // 回调最终的文件路径
                applyPictureByType(file.absolutePath, initial)
            }
            unlockDialog?.show(supportFragmentManager, "UnlockDialog")
        } else if (info.isLock == 1) {
            applyPictureByType(file.absolutePath, initial)
        }
    }
    /**
     * 检查是否登录，如果登录了，就支付
     */
    internal fun checkLoginThenPay(sourceResult: SourceListResult) {
        // Chooses login or payment from the cached user JSON in FzPref.userInfo, which
        // saveUserInfo writes: userType 0 opens LoginActivity, any other value opens the payment
        // dialog.
        val gson = Gson()
        if (gson.fromJson(FzPref.userInfo, UserInfoResult::class.java).userType == 0) {
            // 如果没有登录，直接跳转到登录页面
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // 已登录，显示支付弹窗
            showMemberPayDialog(sourceResult)
        }
    }
    /**
     * Connects both pay buttons to the matching payment call, passing the item's productId and
     * orderTypeId.
     */
    private fun showMemberPayDialog(sourceResult: SourceListResult) {
        val payDialog = PayDialog.newInstance()
        payDialog.onWechatPay = {
            payWechat(sourceResult.productId, sourceResult.orderTypeId)
        }
        payDialog.onAlipay = {
            payAlipay(sourceResult.productId, sourceResult.orderTypeId)
        }
        payDialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * Runs the tip inside lifecycleScope, so it is cancelled with the activity.
     */
    private fun toastWallpaperTip(type: Int) {
        lifecycleScope.launch {
            wallpaperTipCoroutine(type)
        }
    }

    /**
     * Fetches the current user and caches it through saveUserInfo; errors are ignored. Both
     * payment success paths call it twice, at once and again 2000 ms later.
     */
    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        UserRepo.getUserInfo()
            .subscribe({ data ->
                saveUserInfo(data)
            }, {})
            .also { addRequest(it) }
    }

    /**
     * Stores the result as JSON only when present; a null bean or null result keeps the previous
     * cache.
     */
    private fun saveUserInfo(data: UserInfoBean?) {
        data?.result?.let { userInfo ->
            FzPref.userInfo = Gson().toJson(userInfo)
        }
    }

    /**
     * Releases the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterPayReceiver()
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    /**
     * Binds two kinds of rows from one layout: ad placeholders, which host the attached express ad
     * view inside video_layout, and content items, whose image source depends on wallType and on
     * whether the original was already downloaded. LoadMoreModule supplies the load-more footer
     * that requestSourceList drives.
     */
    @SuppressLint("CheckResult")
    inner class PicDetailAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {

        /**
         * Measured once per adapter, on first use.
         */
        private val screenWidth by lazy { getScreenWidth(this@PicDetailActivity) }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: SourceListResult) {
            val imgView = helper.getView<ImageView>(R.id.img)
            val imgBg = helper.getView<ImageView>(R.id.imgBg)
            val imgAvatar = helper.getView<ImageView>(R.id.img_avatar)
            val rlLike = helper.getView<LinearLayout>(R.id.ll_like)
            val layoutPicInfo = helper.getView<LinearLayout>(R.id.layoutPicInfo)
            val vipOrBuy = helper.getView<ImageView>(R.id.pic_vip)
            val boughtIcon = helper.getView<TextView>(R.id.tv_bought)
            val videoLayout = helper.getView<FrameLayout>(R.id.video_layout)
            // A recycled holder may still contain the ad view from an earlier bind, so the
            // container is emptied first.
            try {
                videoLayout.removeAllViews()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Ad rows hide all content views; drawAd has to be set, which holds for the
            // placeholders insertAdsIntoList keeps.
            if (item.isAd) {
                imgView.visibility = View.GONE
                imgAvatar.visibility = View.GONE
                rlLike.visibility = View.GONE
                layoutPicInfo.visibility = View.GONE

                val adView = item.drawAd!!.expressAdView
                item.drawAd!!.apply {
                    setCanInterruptVideoPlay(true)
                    setExpressInteractionListener(AdInteractionListener(this@PicDetailActivity))
                    render()
                }
                // An Android view can have only one parent, so the ad view is detached from any
                // earlier container before being added here.
                try {
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    videoLayout.addView(adView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Content details are bound only while the network is available.
                if (NetworkUtils.isNetworkAvailable(helper.itemView.context)) {
                    rlLike.visibility = View.VISIBLE
                    layoutPicInfo.visibility = View.VISIBLE
                    when(item.wallType) {
                        // All listed types take the same binding path; any other wallType leaves
                        // the image views unchanged.
                        WALL_TYPE_PIC, WALL_TYPE_DYNAMIC, WALL_TYPE_CHARGE, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ, WALL_TYPE_GLOBAL_FACE -> {
                            if (item.wallType == WALL_TYPE_AVATAR) {
                                imgAvatar.visibility = View.VISIBLE
                                Log.d(TAG, "convert: ${item.oriImage}")
                                item.oriImage?.let { oriImage ->
                                    val oriFile = File(FzPref.getStringForKey(oriImage))
                                    // savePicture stores the local path of a downloaded original
                                    // in FzPref under its URL, so an existing file means it was
                                    // already saved.
                                    if (oriFile.exists()) {
                                        // This writes the activity's single download button, so
                                        // its text follows the avatar row bound most recently.
                                        binding.tvDownload.text = "已下载到本地"
                                    } else {
                                        binding.tvDownload.text = "下载到本地"
                                    }
                                    Glide.with(imgAvatar.context).asBitmap().load(oriImage)
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                // Scales the bitmap to the screen width and keeps
                                                // its aspect ratio: a 540 x 800 bitmap on a
                                                // 1080-pixel-wide screen gives a factor of 2.0 and a
                                                // height of 1600.
                                                val scaleFactor = this@PicDetailAdapter.screenWidth.toFloat() / resource.width
                                                val scaledHeight = (resource.height * scaleFactor)
                                                val layoutParams = imgAvatar.layoutParams as ConstraintLayout.LayoutParams
                                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                                                layoutParams.height = scaledHeight.toInt()
                                                imgAvatar.layoutParams = layoutParams
                                                imgAvatar.setImageBitmap(resource)
                                            }

                                            // Nothing to release; the target sets the bitmap
                                            // straight on the view.
                                            override fun onLoadCleared(placeholder: Drawable?) {
                                            }
                                        })
                                }
                            } else {
                                imgView.visibility = View.VISIBLE
                                // 先判断本地是否存在原图，如果存在直接加载本地原图
                                if (item.oriImage != null) {
                                    val oriFile = File(FzPref.getStringForKey(item.oriImage!!))
                                    Log.d(TAG, "图片已存在: ${oriFile.exists()}")
                                    // A saved original is loaded from disk, otherwise the detail
                                    // image URL; the toolbar text and icon show which one.
                                    if (oriFile.exists()) {
                                        binding.tvDownloadState.text = "已下载"
                                        binding.ivOriginalFunc.setBackgroundResource(R.drawable.ic_original_pic_func)

                                        // override limits decoding to screen size; lock makes the
                                        // options immutable once built.
                                        val options = RequestOptions()
                                            .placeholder(R.drawable.pic_list_default)
                                            .error(R.drawable.pic_list_default)
                                            .override(
                                                getScreenWidth(this@PicDetailActivity),
                                                getScreenHeight(this@PicDetailActivity)
                                            )
                                            .lock()
                                        // 加载本地图片
                                        Glide.with(this@PicDetailActivity)
                                            .load(oriFile)
                                            .apply(options)
                                            .into(imgView)
                                    } else {
                                        // 标记下载原图
                                        binding.tvDownloadState.text = "下载原图"
                                        binding.ivOriginalFunc.setBackgroundResource(R.drawable.ic_thumb_pic_func)

                                        // 加载详情图
                                        item.detailUrl?.let { url ->
                                            val options = RequestOptions()
                                                .placeholder(R.drawable.pic_list_default)
                                                .error(R.drawable.pic_list_default)
                                                .override(
                                                    getScreenWidth(this@PicDetailActivity),
                                                    getScreenHeight(this@PicDetailActivity)
                                                )
                                                .lock()
                                            Glide.with(this@PicDetailActivity)
                                                .load(url)
                                                .apply(options)
                                                .into(imgView)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The uploader avatar is center-cropped and then cut to a circle.
                    val imgAvatarView = helper.getView<ImageView>(R.id.iv_avatar)
                    item.headimgurl?.let { url ->
                        Glide.with(imgAvatarView.context).load(url)
                            .placeholder(R.drawable.ic_default_avatar)
                            .error(R.drawable.ic_default_avatar)
                            .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                            .into(imgAvatarView)
                    }
                    // likeAnimationView
                    val animationView = helper.getView<LottieAnimationView>(R.id.animationView)
                    // Lottie like animation loaded from the like.json asset.
                    animationView.setAnimation("like.json")
                    val rlLike = helper.getView<RelativeLayout>(R.id.rlLike)
                    val ivLike = helper.getView<IconFontTextView>(R.id.ivLike)
                    val tvLikeCount = helper.getView<TextView>(R.id.tv_like_count)
                    tvLikeCount.text = formatCount(item.collectNum)
                    helper.getView<TextView>(R.id.tv_used_count).text =
                        formatCount(item.useNum) + "\n人喜欢"
                    // The click handler captures this row's item and views; state changes are made
                    // in place on the item.
                    rlLike.setOnClickListener { v ->
                        onLikeClick(
                            item,
                            helper,
                            animationView,
                            ivLike,
                            this@PicDetailActivity,
                            rlLike,
                            tvLikeCount,
                            this@PicDetailAdapter,
                            v
                        )
                    }
                    // The heart colour follows isCollect on every bind, so recycled rows show the
                    // right state.
                    if (item.isCollect) {
                        ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                    } else {
                        ivLike.setTextColor(resources.getColor(R.color.white))
                    }
                }
                // The VIP badge shows for items whose useAccess is not 1 and the bought mark for
                // bought items, both only while the general switch is on.
                vipOrBuy.visibility = if (item.useAccess != 1 && com.welsatec.sweetfun.ad.isGeneralSwitchOn()) View.VISIBLE else View.GONE
                boughtIcon.visibility = if (item.haveBuyWall && com.welsatec.sweetfun.ad.isGeneralSwitchOn()) View.VISIBLE else View.GONE

                helper.getView<TextView>(R.id.tvTitle).text = item.title
                // A new FlowLayoutManager and TagAdapter are created on every bind.
                val rvTag = helper.getView<RecyclerView>(R.id.rvTag)
                val flowLayoutManager = FlowLayoutManager(
                    1,
                    (getDensity() * 10f).toInt(),
                    (getDensity() * 10f).toInt()
                )
                rvTag.layoutManager = flowLayoutManager
                val adapter = TagAdapter().apply {
                    onTagClick = OpenSearchAction(this@PicDetailActivity, helper)
                }
                // Keywords are split on commas and at most four are shown: "a,b,c,d,e" shows a, b,
                // c and d, and null keywords show none.
                adapter.tags.addAll(item.keywords?.split(",")?.toList()?.take(4) ?: arrayListOf())
                rvTag.adapter = adapter

                val icShell = helper.getView<ImageView>(R.id.icShell)
                // The shell image comes from the app-wide home popup guide image, so every row
                // shows the same one.
                Glide.with(context)
                    .load(FzApp.instance.homePop?.guideImage)
                    .into(icShell)

                icShell.setDebouncedClickListener(PeripheralProductsClick(this@PicDetailAdapter, this@PicDetailActivity))
                // INVISIBLE rather than GONE keeps the background's space in the layout.
                if (item.wallType == WALL_TYPE_GLOBAL_FACE) {
                    imgBg.visibility = View.VISIBLE
                } else {
                    imgBg.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Resets the image and cancels Glide's request for it, so a reused holder does not show or
         * receive the previous item's image.
         */
        override fun onViewRecycled(holder: BaseViewHolder) {
            if (holder.getViewOrNull<ImageView>(R.id.img) != null) {
                val imageView = holder.getView<ImageView>(R.id.img)
                imageView.setImageResource(R.drawable.pic_list_default)
                Glide.with(imageView).clear(imageView)
            }
            super.onViewRecycled(holder)
        }

        /**
         * Toggles the like state at once: the count, colour and isCollect change before collectPic
         * answers and are not rolled back if it fails. Liking plays the Lottie animation and
         * blocks clicks until it ends; the listener removes itself on end so listeners do not pile
         * up. The count changes only for items with an id, while isCollect flips for every item.
         * Example: collectNum 10 becomes 11 on like and 10 again on unlike.
         */
        private fun onLikeClick(
            item: SourceListResult,
            helper: BaseViewHolder,
            animationView: LottieAnimationView,
            ivLike: IconFontTextView,
            at: PicDetailActivity,
            rlLike: RelativeLayout,
            tvLikeCount: TextView,
            adapter: PicDetailAdapter,
            v: View?
        ) {
            if (item.isCollect) {
                MobEventTracker.trackEvent(
                    helper.itemView.context,
                    "static_cancel_collect"
                )
                item.id?.let {
                    item.collectNum -= 1
                    tvLikeCount.text = formatCount(item.collectNum)
                    // cateId has to be present whenever id is, because of the !! dereference.
                    adapter.collectPic(item.wallType, it, item.cateId!!, false)
                }
                animationView.visibility = View.INVISIBLE
                ivLike.setTextColor(at.resources.getColor(R.color.white))
            } else {
                MobEventTracker.trackEvent(
                    helper.itemView.context,
                    "static_collect"
                )
                item.id?.let {
                    item.collectNum += 1
                    tvLikeCount.text = formatCount(item.collectNum)
                    adapter.collectPic(item.wallType, it, item.cateId!!, true)
                }
                animationView.visibility = View.VISIBLE
                animationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        rlLike.isClickable = true
                        animationView.removeAnimatorListener(this)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                animationView.playAnimation()
                rlLike.isClickable = false
                ivLike.setTextColor(at.resources.getColor(R.color.color_FF0041))
            }
            item.isCollect = !item.isCollect
        }

        // 收藏
        private fun collectPic(wallType: Int, picId: String, categoryId: String, isKeep: Boolean) {
            // Sends the like or unlike to the server; on errorCode 0 it shows a toast and sets
            // RESULT_OK so the calling screen can tell something changed, and failures are only
            // logged.
            PicRepo.collectPic(wallType, picId, categoryId, isKeep)
                .subscribe({ data ->
                    if (data != null && data.errorCode == 0) {
                        if (isKeep) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                        setResult(RESULT_OK)
                    }
                }, {
                    Log.d(TAG, "收藏 取消收藏失败: " + it.message)
                }).also {
                    addRequest(it)
                }
        }
        /**
         * Adapter for one row's keyword chips; tags are filled before it is attached and convert
         * sets onTagClick.
         */
        inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
            val tags = arrayListOf<String>()
            var onTagClick: ((String) -> Unit)? = null

            override fun getItemCount(): Int {
                return tags.size
            }

            override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
                val tag = tags[position]
                holder.binding.tvTag.text = tag
                // Each chip gets its own click handler built from this adapter and its tag text.
                holder.binding.tvTag.setDebouncedClickListener(TagItemClick(this, tag))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
                val holder =
                    TagViewHolder(
                        ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    )
                return holder
            }

            inner class TagViewHolder(val binding: ItemTagBinding) :
                RecyclerView.ViewHolder(binding.root) {

            }
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app process
     * with this action reach the receiver.
     */
    private fun registerPayReceiver() {
        payReceiver = WechatPayReceiver()
        val filter = IntentFilter()
        filter.addAction("com.welsatec.sweetfun.wechat.pay")
        val lbm = LocalBroadcastManager.getInstance(this)
        lbm.registerReceiver(payReceiver!!, filter)
    }

    private fun unregisterPayReceiver() {
        payReceiver?.let {
            val lbm = LocalBroadcastManager.getInstance(this)
            lbm.unregisterReceiver(it)
        }
    }
    /**
     * Handles WeChat payment results only when FzApp.instance.paySource is 1, which payWechat sets
     * before opening WeChat. errCode 0 counts as success and -2 as cancelled; anything else,
     * including a missing extra that defaults to 100, counts as an error.
     */
    inner class WechatPayReceiver : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: ${intent.action}")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    if (FzApp.instance.paySource == 1) {
                        val code = intent.getIntExtra("errCode", 100)
                        when (code) {
                            // 支付成功
                            0 -> {
                                toast("支付成功", 1)
                                MobEventTracker.trackPaySucc(this@PicDetailActivity)
                                // 再次获取用户信息
                                loadUserInfo()
                                // User info was reloaded just above and is reloaded again 2000 ms
                                // later through payHandler.
                                payHandler.postDelayed({
                                    Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                                    loadUserInfo()
                                }, 2000)
                                // Marks the item being paid for as bought and rebinds all rows so
                                // the bought mark appears; RESULT_OK tells the calling screen.
                                selectedResult?.haveBuyWall = true
                                adapter.notifyDataSetChanged()
                                setResult(RESULT_OK)
                            }
                            // 取消支付
                            -2 -> {
                                toast("取消支付", 1)
                                MobEventTracker.trackPayFail(this@PicDetailActivity)
                            }
                            // 支付异常
                            else -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@PicDetailActivity)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Starts a WeChat payment: with an API instance and the WeChat app installed, it creates an
     * order on the server, builds a PayReq from the JSON body and sends it. Without an API
     * instance it does nothing; without the app it shows a toast.
     */
    private fun payWechat(productId: Int, orderTypeId: Int) {
        val api: IWXAPI? = FzApp.instance.wxApi
        api?.let {
            if (it.isWXAppInstalled) {
                PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "WECHAT")
                    .subscribe({ result ->
                        if (result != null) {
                            if (result.code == 0) {
                                val data = result.data
                                if (data != null) {
                                    // Set before WeChat opens so the broadcast receiver accepts
                                    // the result that comes back.
                                    FzPref.unpaidType = "WECHAT"
                                    FzApp.instance.paySource = 1
                                    data.body?.let { body ->
                                        // JSON 字段解析
                                        val jo = JSONObject(body)
                                        val appId = jo.getString("appid")
                                        val partnerId = jo.getString("partnerid")
                                        val prepayId = jo.getString("prepayid")
                                        val nonceStr = jo.getString("noncestr")
                                        val timeStamp = jo.getString("timestamp")
                                        val packageStr = jo.getString("package")
                                        val sign = jo.getString("sign")
                                        Log.d(
                                            TAG,
                                            "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr timestamp:$timeStamp packageStr:$packageStr"
                                        )

                                        // 调用微信
                                        val req = PayReq()
                                        req.appId = appId
                                        req.partnerId = partnerId
                                        req.prepayId = prepayId
                                        req.nonceStr = nonceStr
                                        req.timeStamp = timeStamp
                                        req.packageValue = packageStr
                                        req.sign = sign
                                        val wxApi = FzApp.instance.wxApi
                                        wxApi?.sendReq(req)
                                    }
                                }
                            } else {
                                toast("微信支付异常: ${result.code}")
                            }
                        }
                    }, { throwable ->
                        Log.d(
                            TAG,
                            "微信支付接口调用失败: ${throwable.message}"
                        )
                    }).also { addRequest(it) }
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    /**
     * Handler() without a Looper binds to the thread that creates it, here the main thread during
     * activity construction, so Alipay results posted from the worker thread are handled on the
     * main thread.
     */
    private val payHandler: Handler = object : Handler() {

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == payMessageWhat) {
                @Suppress("UNCHECKED_CAST")
                val map = msg.obj as Map<String, String>
                // AlipayResult wraps the Map that PayTask.payV2 returned, passed in msg.obj.
                val result = AlipayResult(map)
                val resultInfo = result.getResult()
                val resultStatus = result.getResultStatus()
                // Only resultStatus "9000" is handled as success; every other status, a cancelled
                // payment included, takes the failure branch.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Log.d(TAG, "支付宝支付成功: ")
                    FzPref.unpaidType = ""
                    toast("支付成功")
                    MobEventTracker.trackPaySucc(this@PicDetailActivity)
                    loadUserInfo()
                    payHandler.postDelayed({
                        Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                        loadUserInfo()
                    }, 2000)
                    selectedResult?.haveBuyWall = true
                    adapter.notifyDataSetChanged()
                    setResult(RESULT_OK)
                } else {
                    toast("支付失败")
                    MobEventTracker.trackPayFail(this@PicDetailActivity)
                }
            }
        }
    }

    /**
     * Starts an Alipay payment: after checking that the app is installed it creates an order on
     * the server and runs the order string through PayTask.payV2 on a new thread, because that
     * call blocks until the payment screen finishes. The result returns to payHandler as a message
     * whose what is payMessageWhat.
     */
    private fun payAlipay(productId: Int, orderPayTypeId: Int) {
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
        PayRepo.pay(
            productId, orderPayTypeId, FzPref.reportInfoUnionid, "ALIPAY"
        ).subscribe({ response ->
            response?.let { payBean ->
                if (payBean.code == 0) {
                    payBean.data?.let { data ->
                        FzPref.unpaidType = "ALIPAY"
                        val orderInfo = data.body
                        if (orderInfo != null) {
                            // new 新线程，去执行 runnable 方法体内的代码，异步任务
                            Thread(Runnable {
                                val alipay = PayTask(this)
                                val result = alipay.payV2(orderInfo, true)
                                val msg = Message()
                                msg.what = payMessageWhat
                                msg.obj = result
                                payHandler.sendMessage(msg)
                            }).start()
                        }
                    }
                } else {
                    toast("支付宝支付异常: ${payBean.code}")
                }
            }
        }, { error ->
            Log.d(TAG, "支付宝支付接口调用失败: ${error.message}")
        }).also {
            addRequest(it)
        }
    }

    /**
     * Handles a download of the item at position: it sets selectedResult, reports its use and
     * marks the wallpaper function as used, and only when the original is not yet on disk does it
     * download it, either at once or after a dialog. VIP users, bought items and a disabled
     * general switch go straight to savePicture; otherwise useAccess 1 shows the unlock dialog,
     * and 2 or 3 show the VIP-or-buy dialog whose actions lead to checkLoginThenPay. It passes
     * originalType, so a finished download only shows a toast.
     */
    @SuppressLint("CheckResult")
    internal fun downloadPic() {
        val filterList = adapter.data
        if (filterList != null) {
            // A position outside adapter.data throws here.
            filterList[position].let { result ->
                selectedResult = result
                if (result.id != null) {
                    reportWallUse(result.wallType, result.id!!, result.cateId!!)
                }
                // Items without an original image URL stop here, after the use report.
                val oriImage = result.oriImage ?: return

                FzPref.isUseWallpaperFunc = true
                // Same FzPref key scheme as savePicture: the original URL maps to the saved file
                // path.
                val oriFile = File(FzPref.getStringForKey(oriImage))
                if (!oriFile.exists()) {
                    // 当前是会员或者已经购买壁纸，才可以直接开启
                    if (!isVip() && !result.haveBuyWall) {
                        //校验广告配置 如果当前审核开关关闭就走原先逻辑，否则走另一逻辑
                        if (com.welsatec.sweetfun.ad.isGeneralSwitchOn()) {
                            when (result.useAccess) {
                                1 -> {
                                    unlockDialog = UnlockDialog.newInstance(1)
                                    unlockDialog?.purchaseListener = { sourceResult ->
                                        checkLoginThenPay(sourceResult)
                                    }
                                    unlockDialog?.adCallback = {
                                        savePicture(this, position, originalType)
                                    }
                                    unlockDialog?.show(supportFragmentManager, "UnlockDialog")
                                }

                                // Items whose useAccess is not 1, 2 or 3 get no dialog and no
                                // download here.
                                2, 3 -> {
                                    if (!isVip() && !result.haveBuyWall) {
                                        val dialog = VipOrBuyDialog.create(result)
                                        dialog.superVipAction = { sourceResult ->
                                            checkLoginThenPay(sourceResult)
                                        }
                                        dialog.buyAction = { sourceResult ->
                                            checkLoginThenPay(sourceResult)
                                        }
                                        dialog.show(supportFragmentManager, "vip_or_buy")
                                    } else {
                                        savePicture(this, position, originalType)
                                    }
                                }
                            }
                        } else {
                            savePicture(this, position, originalType)
                        }
                    } else {
                        savePicture(this, position, originalType)
                    }
                }
            }
        }
    }

    /**
     * Downloads selectedResult's original image, records where it landed, then toasts when type
     * equals originalType or continues to onFileReady; initial is the adapter position to rebind
     * and type the action. Avatars go to the public Downloads directory and may come back as a
     * File or a content Uri; other types go to Pictures and are accepted only as a File. Status -1
     * hides the progress dialog; status 1 finishes the flow.
     */
    internal fun savePicture(context: Context, initial: Int, type: Int) {
        Log.d(
            TAG,
            "savePicture2 picId: ${selectedResult?.id} thumbUrl: ${selectedResult?.thumbUrl} " +
                    "detailUrl: ${selectedResult?.detailUrl} oriImage: ${selectedResult?.oriImage}"
        )
        showProgressDialog()
        // Avatar downloads use the overload that takes the activity, which can return a Uri.
        if (selectedResult!!.wallType == WALL_TYPE_AVATAR) {
            DownloadManager
                .getInstance()
                .download(
                    selectedResult!!.oriImage!!,
                    this@PicDetailActivity,
                    Environment.DIRECTORY_DOWNLOADS
                ) { status, file, _, currentDownProgress, totalProgress ->
                    Log.d(TAG, "downloadApk currentDownProgress: $currentDownProgress totalProgress: $totalProgress status: $status")
                    if (status == -1) hideProgressDialog()
                    if (status == 1) {
                        hideProgressDialog()
                        if (file is File) {
                            downloadedFile = file
                            Log.d(TAG, "file filePath: ${file.absolutePath}")
                        } else if (file is Uri) {
                            // A Uri is turned into a file path through UriPathUtils before use.
                            val filePath = UriPathUtils.getPathFromUri(this, file)
                            Log.d(TAG, "uri filePath: $filePath")
                            downloadedFile = File(filePath)
                        }
                        downloadedFile?.let { fileObj ->
                            // 存本地路径，key是原图url地址
                            val pathKey = selectedResult!!.oriImage
                            // Saving the path under the original URL lets convert and downloadPic
                            // find the local copy, and rebinding this position switches the row to
                            // the local image.
                            FzPref.setStringForKey(pathKey!!, fileObj.absolutePath)
                            adapter.notifyItemChanged(initial)
                            // Android 10 及以下通知媒体库扫描
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                // Requested only on Android 10 and earlier, and only on the avatar
                                // path.
                                EasyPhotos.notifyMedia(this, fileObj)
                            }
                            if (type == originalType) {
                                showToast(this, "下载原图成功")
                            } else {
                                onFileReady(fileObj, type)
                            }
                        }
                    }
                }
        } else {
            DownloadManager
                .getInstance()
                .download(
                    selectedResult!!.oriImage!!,
                    Environment.DIRECTORY_PICTURES,
                    true,
                    false
                ) { status, file, _, currentDownProgress, totalProgress ->
                    Log.d(TAG,
                        "savePicture2 status: $status" +
                                " currentDownProgress: $currentDownProgress totalProgress: $totalProgress"
                    )
                    if (status == -1) hideProgressDialog()
                    if (status == 1 && file is File) {
                        hideProgressDialog()
                        downloadedFile = file
                        // 存本地路径，key是原图url地址
                        val pathKey = selectedResult!!.oriImage
                        FzPref.setStringForKey(pathKey!!, file.absolutePath)
                        adapter.notifyItemChanged(initial)

                        if (type == originalType) {
                            showToast(this, "下载原图成功")
                        } else {
                            onFileReady(file, type)
                        }
                    }
                }
        }
    }

    /**
     * Applies the file now or after an unlock: non-VIP users on items with useAccess 1 go through
     * openPictureUnlock when the general switch is on or adAvailable is true, and every other case
     * applies directly.
     */
    internal fun onFileReady(file: File, type: Int) {
        //需要解锁才弹窗
        if (selectedResult?.useAccess == 1) {
            if (com.welsatec.sweetfun.ad.isGeneralSwitchOn() || adAvailable) {
                //会员放行
                if (isVip()) {
                    applyPictureByType(file.absolutePath, type)
                } else {
                    openPictureUnlock(file, type)
                }
            } else {
                applyPictureByType(file.absolutePath, type)
            }
        } else {
            applyPictureByType(file.absolutePath, type)
        }
    }

    /**
     * lockType = 1;
     * desktopType = 2;
     * callShowType = 3;
     * videoWallType = 4;
     */
    private fun applyPictureByType(localPath: String, initial: Int) {
        // Original, lock and desktop types show the tip and go to PictureOpener with the type
        // unchanged. callShowType sets up a skin or call show from the wallType of the item opened
        // through the intent, not selectedResult, then opens PermissionActivity with a serviceType
        // and request code 10096. videoWallType and any other value do nothing here.
        if (initial == originalType || initial == lockType || initial == desktopType) {
            toastWallpaperTip(initial)
            PictureOpener.open(this, localPath, initial)
        } else if (initial == callShowType) {
            val type = (intent.getSerializableExtra("result") as SourceListResult?)?.wallType
            when (type) {
                // 微信皮肤
                WALL_TYPE_WECHAT_FACE -> {
                    // Example: for an opened WeChat skin the path goes to QingService, its switch
                    // is turned on and PermissionActivity opens with serviceType 3;
                    // onActivityResult shows the success toast when it returns RESULT_OK.
                    QingService.updateWechatFace(localPath)
                    FzPref.isWefaceSwitch = true
                    startActivityForResult(
                        Intent(
                            this,
                            PermissionActivity::class.java
                        ).putExtra("serviceType", 3), 10096
                    )
                }
                // QQ皮肤
                WALL_TYPE_QQ_FACE -> {
                    QingService.updateQqFace(localPath)
                    FzPref.isWefaceSwitchQq = true
                    startActivityForResult(Intent(this, PermissionActivity::class.java).putExtra("serviceType", 4), 10096)
                }
                // 全局皮肤
                WALL_TYPE_GLOBAL_FACE -> {
                    QingService.updateDefaultFace(localPath)
                    FzPref.isGlobalFaceSwitch = true
                    startActivityForResult(Intent(this, PermissionActivity::class.java).putExtra("serviceType", 13), 10096)
                }
                // 微信来电秀
                WALL_TYPE_CALL_SHOW -> {
                    QingService.flutterFaceName = localPath
                    FzPref.isWechatCallingSwitch = true
                    startActivityForResult(Intent(this, PermissionActivity::class.java).putExtra("serviceType", 7), 10096)
                }
                // QQ来电秀
                WALL_TYPE_CALL_SHOW_QQ -> {
                    QingService.videoFaceName = localPath
                    FzPref.isQqCallingSwitch = true
                    startActivityForResult(
                        Intent(
                            this,
                            PermissionActivity::class.java
                        ).putExtra("serviceType", 10), 10096
                    )
                }
                WALL_TYPE_PIC -> {
                    QingService.updateWechatFace(localPath)
                    FzPref.isWefaceSwitch = true
                    startActivityForResult(Intent(this, PermissionActivity::class.java).putExtra("serviceType", 3), 10096)
                }
                // 其他
                else -> {
                    startActivityForResult(Intent(this, PermissionActivity::class.java).putExtra("serviceType", 3), 10096)
                }
            }
        }
    }

    /**
     * 上报壁纸使用
     */
    @SuppressLint("CheckResult")
    internal fun reportWallUse(wallType: Int, id: String, cateId: String) {
        // Reports that a wallpaper was used; the result is only logged, so a failed report does
        // not affect the download.
        PicRepo.wpUseReport(wallType, id, cateId)
            .subscribe({ bean ->
                if (bean.errorCode == 0) {
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }, { error ->
                Log.d(TAG, "上报异常: " + error.message)
            }).also { addRequest(it) }
    }

    /**
     * 用户查看上报
     */
    @SuppressLint("CheckResult")
    private fun reportPicData(id: String, wallType: Int) {
        // Reports that the user viewed an item; on errorCode 0 it also records in ReportPref that
        // data was reported. onCreate calls it once for the opened item.
        PicRepo.dataReportNew(id, wallType)
            .subscribe({ bean ->
                if (bean.errorCode == 0) {
                    ReportPref.setDataReported(true)
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }, { error ->
                Log.d(TAG, "上报异常: " + error.message)
            }).also { addRequest(it) }
    }
}
