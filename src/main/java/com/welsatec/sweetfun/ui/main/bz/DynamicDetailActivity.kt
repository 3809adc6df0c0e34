/*
 * Shows a vertically paged feed of video wallpapers. It starts with the item passed in the intent,
 * then loads pages of the intent's category, and interleaves express draw ads for non-VIP users
 * when the remote switches allow it. Page changes from CustomLayoutManager drive onPageSelected,
 * which plays the selected row through playVideo, while onPageRelease stops the row leaving
 * through resetItemVideo. The bottom buttons go through unlockFunc, which downloads if needed,
 * then updateVideoWallpaper and openVideo choose between setting the wallpaper directly, an unlock
 * dialog or a purchase. Purchases run through WeChat Pay (result via local broadcast) or Alipay
 * (result via PayHandler), and both mark pendingSource as bought, so pendingSource must be set
 * before these flows start.
 */
package com.welsatec.sweetfun.ui.main.bz

import ad.express.AdParam
import ad.express.AdSdkHolder
import android.animation.Animator
import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.config.Constants
import com.airbnb.lottie.LottieAnimationView
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.load.MultiTransformation
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.ad.getXqyDetailListSwitch
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.ReportPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.ReportBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.WallpaperTipDialog
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.ui.web.WebActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.getScreenHeight
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService
import com.welsatec.sweetfun.widget.FlowLayoutManager
import com.welsatec.sweetfun.widget.IconFontTextView
import com.welsatec.sweetfun.widget.video.CustomLayoutManager
import com.welsatec.sweetfun.widget.video.CustomVideoView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import databinding.ItemDetailBinding
import app.databinding.ItemTagBinding
import app.dialog.DownloadDialog
import app.dialog.GuideDialog
import com.welsatec.sweetfun.ui.dialog.PayDialog
import download.DownloadManager
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import app.tracking.DebouncedClickListener
import app.tracking.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.delay
import org.json.JSONObject
import pager.OnViewPagerListener
import com.welsatec.sweetfun.db.VideoHelper

class DynamicDetailActivity : BaseActivity() {

    /**
     * Progress dialog shown while unlockFunc downloads a video; onDownloadResult updates its
     * progress and dismisses it when the download finishes or fails.
     */
    private var downloadDialog: DownloadDialog? = null
    /**
     * Player found in the first list row by playVideo; kept so onPause and onResume can pause and
     * restart it.
     */
    private var videoView: CustomVideoView? = null
    /**
     * Cover image of the row being played; it is faded out once the player reports info.
     */
    private var thumbView: ImageView? = null

    /**
     * Receiver for the WeChat pay result broadcast; registered in onCreate and unregistered in
     * onDestroy.
     */
    private var payReceiver: WechatPayReceiver? = null

    /**
     * Message code PayHandler checks to recognise an Alipay result posted from the worker thread
     * started in onAlipayBean.
     */
    private val ALIPAY_WHAT = 1
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * binds to the main thread's looper and delivers Alipay results there.
     */
    private val payHandler = PayHandler()

    /**
     * Request code for the live wallpaper picker; onActivityResult records a successful set under
     * it.
     */
    private val REQUEST_WALLPAPER = 667
    /**
     * Request code checked in onActivityResult; RESULT_OK under it closes the unlock dialog and
     * goes on to startWallPaper.
     */
    private val REQUEST_VIP = 998
    /**
     * Last position handled by onPageSelected; starts at -1 so the first selection of position 0
     * is not skipped as a repeat.
     */
    private var lastPage = -1
    /**
     * Adapter position of the last selected non-ad row; the bottom bar buttons act on the item at
     * this index.
     */
    internal var currentIndex = 0
    /**
     * Playback position captured in onPause just before pausing.
     */
    private var savedPosition = 0
    internal var videoAdapter: VideoAdapter? = null
    /**
     * Holds the single item passed in the intent, which becomes the adapter's first row.
     */
    private var sourceList: ArrayList<SourceListResult>? = null
    /**
     * Category from the intent; its id and wallType go into every page request, and a null id
     * stops requestVideoPage before any request.
     */
    private var categoryData: CategoryData? = null
    /**
     * True only when the general, ad version and detail-list switches are all on; decides whether
     * pages get ad rows.
     */
    private var drawAdEnabled = false
    /**
     * True when the general and ad version switches are both on; lets updateVideoWallpaper send
     * non-buyers to the unlock path.
     */
    private var expressAdEnabled = false
    /**
     * Dialog opened by openVideo; kept so a successful VIP result in onActivityResult can dismiss
     * it.
     */
    internal var unlockDialog: UnlockDialog? = null

    /**
     * Item opened from the intent; page results drop any entry with its id so it is not shown
     * twice.
     */
    private var currentSource: SourceListResult? = null
    /**
     * Item the current wallpaper or payment flow acts on; a successful payment sets its
     * haveBuyWall, and updateVideoWallpaper and openVideo read it with !!, so it must be set
     * before they run.
     */
    internal var pendingSource: SourceListResult? = null
    /**
     * Index of the next unused entry in drawAds; appendAdsToList advances it as it fills ad rows,
     * so each loaded ad is placed only once.
     */
    internal var adIndex = 0

    /**
     * Set to LOCK_SCREEN_STATE by the lock screen button; startWallPaper asks for confirmation
     * only when it equals LIVE_WALLPAPER_STATE.
     */
    internal var wallpaperState = -1
    internal val LIVE_WALLPAPER_STATE = 1
    private val LOCK_SCREEN_STATE = 2

    /**
     * True until the first page result arrives; that result is requested from the stored start
     * page and then resets the paging.
     */
    private var firstLoad = true
    /**
     * Page the first request uses, read per category from FzPref; later requests skip this page
     * because it was already loaded.
     */
    private var pageBase = 2
    private var page = pageBase
    /**
     * A page shorter than this ends load-more even when totalPages is larger.
     */
    private val pageSize = 12
    /**
     * Date string taken once when the activity is constructed; compared with stored dates in
     * onCreate and saved with unlock records in openVideo.
     */
    private val today = DateUtils.getYearMonthDay()

    /**
     * Settings of the last draw ad slot built by an ad load.
     */
    internal var drawAdParam: AdParam? = null
    /**
     * Pool of loaded draw ads: ad-load callbacks append to it and appendAdsToList takes entries in
     * order. Copy-on-write iteration does not fail if a callback appends while the list is being
     * read.
     */
    internal var drawAds: CopyOnWriteArrayList<TTNativeExpressAd> = CopyOnWriteArrayList()

    /**
     * Category id copied from categoryData in onCreate and saved with unlock records; openVideo
     * reads it with !!.
     */
    private var categoryId: String? = ""

    /**
     * Local store of unlocked videos, looked up by video URL in openVideo.
     */
    private val videoHelper: VideoHelper by lazy {
        VideoHelper(this)
    }

    /**
     * Inflated once on first use and returned by the binding override.
     */
    private val _binding by lazy {
        ItemDetailBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Used for the first load by non-VIP users when draw ads are on: it asks for ads before the
     * first page so appendAdsToList has ads to place. The error callback, the success callback and
     * a missing ad config all go on to requestVideoPage. requestVideoPage itself calls loadDrawAd,
     * so a second batch is requested right after.
     */
    private fun loadDrawAdFirst(isRefresh: Boolean) {
        "tt_dt_list_draw_code".toAdConfig { adConfig ->
            adConfig ?: return@toAdConfig requestVideoPage(isRefresh)
            adConfig.toAdInfo()?.let { adInfo ->
                drawAdParam = adInfo
                // Screen width and height in dp become the accepted express view size, so one ad
                // fills a whole page.
                var width = ScreenUtils.getWidthDp(this@DynamicDetailActivity)
                val height = ScreenUtils.getHeightDp(this@DynamicDetailActivity, this@DynamicDetailActivity)
                val adSlot = AdSlot.Builder().setCodeId(adInfo.codeId).setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(width, height)
                    .setAdCount(adInfo.adCount)
                    .setDownloadType(1).build()
                val ttAdNative = AdSdkHolder.getAdManager(adInfo.appId).createAdNative(FzApp.instance)
                ttAdNative.loadExpressDrawFeedAd(
                    adSlot, object : TTAdNative.NativeExpressAdListener {

                        override fun onError(p0: Int, p1: String?) {
                            requestVideoPage(isRefresh)
                        }

                        // Ads are pooled before the page is requested, so the page can use them as
                        // soon as it arrives.
                        override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {
                            adList?.let { ads ->
                                drawAds.addAll(ads)
                            }
                            requestVideoPage(isRefresh)
                        }

                    }
                )
            }
        }
    }

    /**
     * Fetches the user profile and stores it through saveUserInfo, ignoring errors; payment
     * success calls it once at once and once again two seconds later.
     */
    private fun fetchUserInfo() {
        addRequest(
            UserRepo.getUserInfo().subscribe({
                saveUserInfo(it)
            }, {
            })
        )
    }

    /**
     * Serializes only the result part to JSON in FzPref.userInfo, which showPayDialogOrLogin later
     * parses back into UserInfoResult; a null bean or result leaves the stored value as it was.
     */
    private fun saveUserInfo(it: UserInfoBean?) {
        it?.result?.let { result ->
            val info: String = Gson().toJson(result)
            FzPref.userInfo = info
        }
    }

    /**
     * Shows the guide only while FzPref.isDtShowGuide is false.
     */
    private fun showGuideDialog() {
        if (!FzPref.isDtShowGuide) {
            GuideDialog().apply {
                dismissAction = GuideDoneAction
                show(supportFragmentManager, "GuideDialog")
            }
        }
    }

    /**
     * Entry point for page loads from onCreate and the load-more listener; with no network it
     * shows a toast and sends no request.
     */
    internal fun loadVideoList(it: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("网络异常，请检查设置后重试")
            return
        }
        requestVideoPage(it)
    }

    /**
     * Requests one page of the category and also asks for more draw ads. A refresh resets page to
     * 1, but on the first load page is replaced by the stored start page for the category.
     * Example: a stored count of 5 sends page 5 first, and onVideoListLoaded then moves page back
     * to 2.
     */
    private fun requestVideoPage(isRefresh: Boolean) {
        val id = categoryData?.id
        id ?: return
        loadDrawAd()
        if (isRefresh) page = 1
        if (firstLoad) {
            // The first request starts at this category's stored page; onVideoListLoaded then
            // stores a new random page for the next visit.
            pageBase = FzPref.getVideoDetailCount(id)
            page = pageBase
        }
        addRequest(PicRepo
            .getSourceList(
                id,
                categoryData!!.wallType,
                page,
                pageSize,
                3,
            ).subscribe({
                onVideoListLoaded(isRefresh, id, it)
            }, {
                onVideoListError(it)
            })
        )
    }

    /**
     * Applies one page to the adapter. A refresh shuffles the rows and replaces the list, and a
     * load-more appends them; with draw ads on and a non-VIP user the rows go through
     * appendAdsToList, which adds ad rows. It then advances page, skipping pageBase, and decides
     * whether more pages may load. A null bean returns without touching the load-more state.
     */
    private fun onVideoListLoaded(it: Boolean, id: String, result: SourceListBean?) {
        result ?: return
        val list = result.result
        // Only refreshes are shuffled, so appended pages keep the server's order.
        if (it) list?.shuffle()
        val count = list?.size ?: 0
        if (count > 0) {
            // Drops the opening item so it does not appear twice in the feed.
            var cacheId = currentSource?.id
            if (cacheId != null) list?.removeAll { temp -> cacheId == temp.id }
        }
        list?.apply {
            if (it) {
                videoAdapter?.setList(null)
                if (drawAdEnabled) {
                    if (isVip()) {
                        videoAdapter?.setList(this)
                    } else {
                        appendAdsToList(true, this)
                    }
                } else videoAdapter?.setList(this)
            } else {
                // An empty load-more page adds nothing, and the check below then ends loading
                // because count is below pageSize.
                if (count > 0) {
                    if (drawAdEnabled) {
                        if (isVip()) {
                            videoAdapter?.addData(this)
                        } else {
                            appendAdsToList(false, this)
                        }
                    } else videoAdapter?.addData(this)
                }
            }

            // Page numbers skip pageBase, which the first load already fetched. Example: pageBase
            // 5 and page 4 give temp 5, so page becomes 6.
            var temp = page + 1
            page = if (temp == pageBase) temp + 1 else temp

            // More can load only while the next page exists and this page was full; otherwise
            // loading ends, except on the first load, which leaves it open. Example: totalPages
            // 10, page 3 and 12 rows completes normally, while 7 rows ends loading.
            if (page <= result.totalPages && count >= pageSize) {
                videoAdapter?.loadMoreModule?.loadMoreComplete()
            } else {
                if (!firstLoad) videoAdapter?.loadMoreModule?.loadMoreEnd(false)
            }
            // Re-enabled after every result; onVideoListError re-enables it too.
            videoAdapter?.loadMoreModule?.isEnableLoadMore = true

            // After the first result, a new random start page is stored for the category's next
            // visit and page is reset. Example: pageBase 2 means page 2 is already loaded, so the
            // next load is page 3; any other pageBase resumes at page 2.
            if (firstLoad) {
                firstLoad = false
                FzPref.setVideoDetailCount(
                    id,
                    randomPage(FzPref.getVideoDetailCount(id), result.totalPages)
                )
                page = if (pageBase == 2) 3 else 2
            }
        }
    }

    /**
     * A failed page request only re-enables load-more; no message is shown.
     */
    private fun onVideoListError(it: Throwable) {
        videoAdapter?.loadMoreModule?.isEnableLoadMore = true
    }

    /**
     * Adds another batch of draw ads to drawAds, only when draw ads are on and the user is not
     * VIP. Unlike loadDrawAdFirst it continues with nothing afterwards and ignores load errors, so
     * when the pool runs out, appendAdsToList removes the ad rows it cannot fill.
     */
    private fun loadDrawAd() {
        if (drawAdEnabled && !isVip()) {
            "tt_dt_list_draw_code".toAdConfig { adConfig ->
                adConfig ?: return@toAdConfig
                adConfig.toAdInfo()?.let { adInfo ->
                    drawAdParam = adInfo
                    var width = ScreenUtils.getWidthDp(this@DynamicDetailActivity)
                    val height =
                        ScreenUtils.getHeightDp(this@DynamicDetailActivity, this@DynamicDetailActivity)
                    val adSlot = AdSlot.Builder().setCodeId(adInfo.codeId).setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width, height)
                        .setAdCount(adInfo.adCount)
                        .setDownloadType(1).build()
                    val ttAdNative = AdSdkHolder.getAdManager(adInfo.appId).createAdNative(FzApp.instance)
                    ttAdNative.loadExpressDrawFeedAd(
                        adSlot, object : TTAdNative.NativeExpressAdListener {

                            override fun onError(p0: Int, p1: String?) {

                            }

                            override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {
                                adList?.let { ads ->
                                    drawAds.addAll(ads)
                                }
                            }

                        }
                    )
                }
            }
        }
    }

    /**
     * Picks the next start page: 1 + nextInt(end) lies in 1..end when end is at least start,
     * otherwise the result is 1. Example: start 3 and end 10 give a page from 1 to 10; start 4 and
     * end 2 give 1.
     */
    private fun randomPage(start: Int, end: Int): Int {
        return if (end >= start) {
            1 + Random.nextInt(end)
        } else 1
    }

    /**
     * Overrides the base class's binding with the lazily inflated layout.
     */
    override val binding: ItemDetailBinding
        get() = _binding

    /**
     * Binds feed rows. Ad rows show the express view of their draw ad; content rows get a new
     * CustomVideoView plus cover, avatar, like, badge, title and tag views. LoadMoreModule gives
     * it the loadMoreModule that onCreate connects to loadVideoList(false).
     */
    inner class VideoAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId),
        LoadMoreModule {

        /**
         * Sends a collect (status true) or uncollect (status false) for one item; the reply goes
         * to onCollectSuccess, and a failure is only logged.
         */
        private fun collectPic(
            wallType: Int,
            id: String,
            cate: String,
            status: Boolean
        ) {
            addRequest(
                PicRepo
                    .collectPic(
                        wallType,
                        id,
                        cate,
                        status
                    ).subscribe({
                        onCollectSuccess(status, it)
                    }, {
                        onCollectError(it)
                    })
            )
        }

        /**
         * On errorCode 0 it shows a toast for the direction taken and sets RESULT_OK for the
         * caller; other codes are silent.
         */
        private fun onCollectSuccess(status: Boolean, it: BaseBean?) {
            it ?: return
            if (it.errorCode == 0) {
                if (status) toast("收藏成功")
                else toast("取消收藏")
                setResult(RESULT_OK)
            }
        }

        private fun onCollectError(it: Throwable) {
            Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
        }

        /**
         * Toggles the collect state of one item, updating the count and heart color before the
         * server replies. Uncollecting hides the animation and turns the heart white; collecting
         * plays the like animation and turns it red. The like area cannot be clicked while the
         * animation plays, and the end listener restores it. An item with a null id still changes
         * color and state but sends nothing. isCollect flips last, after both branches have read
         * it.
         */
        private fun onLikeClick(
            item: SourceListResult,
            holder: BaseViewHolder,
            likeAnimationView: LottieAnimationView,
            ivLike: IconFontTextView,
            activity: DynamicDetailActivity,
            likeLayout: RelativeLayout,
            likeCount: TextView,
            videoAdapter: VideoAdapter,
            view: View
        ) {
            if (item.isCollect) {
                MobEventTracker.trackEvent(holder.itemView.context, "dynamic_cancel_collect")
                item.id?.let {
                    item.collectNum -= 1
                    likeCount.text = formatCount(item.collectNum)
                    videoAdapter.collectPic(item.wallType, it, item.cateId!!, false)
                }
                likeAnimationView.visibility = View.INVISIBLE
                ivLike.setTextColor(activity.resources.getColor(R.color.white))
            } else {
                MobEventTracker.trackEvent(holder.itemView.context, "dynamic_collect")
                item.id?.let {
                    item.collectNum += 1
                    likeCount.text = formatCount(item.collectNum)
                    videoAdapter.collectPic(item.wallType, it, item.cateId!!, true)
                }
                likeAnimationView.visibility = View.VISIBLE
                // Listeners are cleared first because rows are recycled and rebound; otherwise end
                // callbacks from earlier binds would pile up.
                likeAnimationView.removeAllAnimatorListeners()
                likeAnimationView.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {

                    }

                    override fun onAnimationEnd(p0: Animator) {
                        likeLayout.isClickable = true
                    }

                    override fun onAnimationCancel(p0: Animator) {

                    }

                    override fun onAnimationRepeat(p0: Animator) {

                    }

                })
                likeAnimationView.playAnimation()
                // Clicks are blocked only on this branch; the listener above turns them back on
                // when the animation ends.
                likeLayout.isClickable = false
                ivLike.setTextColor(activity.resources.getColor(R.color.color_FF0041))
            }

            item.isCollect = !item.isCollect
        }

        /**
         * Creates a centered, full-width player for each content-row bind; playVideo later finds
         * it as the first child of video_layout.
         */
        private fun createVideoView(): View {
            val customVideoView = CustomVideoView(this@DynamicDetailActivity)
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            customVideoView.layoutParams = layoutParams
            return customVideoView
        }

        /**
         * Fills one row. Ad rows use the ad SDK's express view and call render; content rows build
         * a new player and bind the other views. In both cases the chosen view is moved into
         * video_layout at the end.
         */
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            var view: View
            Log.d(TAG, "convert isAd: ${item.isAd}")
            if (item.isAd) {
                // Ad rows reaching the adapter carry a drawAd, because appendAdsToList keeps only
                // the ad rows it filled.
                view = item.drawAd!!.expressAdView
                item.drawAd!!.setCanInterruptVideoPlay(true)
                item.drawAd!!.setExpressInteractionListener(object :
                    TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(p0: View?, p1: Int) {

                    }

                    override fun onAdShow(p0: View?, p1: Int) {

                    }

                    override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                    }

                    override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                    }

                })
                item.drawAd!!.render()
            } else {
                view = createVideoView()

                Log.d(TAG, "headimgurl: ${item.headimgurl}")

                // The cover stays under the player until playVideo fades it out.
                Glide
                    .with(holder.itemView.context)
                    .load(item.coverUrl)
                    .into(holder.getView<ImageView>(R.id.img_thumb))

                val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
                item.headimgurl?.let { avatar ->
                    Glide
                        .with(ivAvatar.context)
                        .load(avatar)
                        .placeholder(R.drawable.ic_default_avatar)
                        .error(R.drawable.ic_default_avatar)
                        .transform(MultiTransformation(CircleCrop()))
                        .into(ivAvatar)
                }

                val likeAnimationView =
                    holder.getView<LottieAnimationView>(R.id.animationView)
                likeAnimationView.setAnimation("like.json")

                val likeLayout = holder.getView<RelativeLayout>(R.id.rlLike)
                val ivLike = holder.getView<IconFontTextView>(R.id.ivLike)
                val likeCount = holder.getView<TextView>(R.id.tv_like_count)
                likeCount.text = formatCount(item.collectNum)

                val vip = holder.getView<ImageView>(R.id.pic_vip)
                val bought = holder.getView<TextView>(R.id.tv_bought)

                holder.getView<TextView>(R.id.tv_used_count).text =
                    "${formatCount(item.useNum)}\n人喜欢"
                // The listener captures this bind's item and views, so it always acts on the row
                // as it is currently bound.
                likeLayout.setOnClickListener {
                    onLikeClick(
                        item,
                        holder,
                        likeAnimationView,
                        ivLike,
                        this@DynamicDetailActivity,
                        likeLayout,
                        likeCount,
                        this,
                        it
                    )
                }

                // Color is set from isCollect on every bind because recycled rows keep the
                // previous item's color.
                if (item.isCollect) {
                    ivLike.setTextColor(this@DynamicDetailActivity.resources.getColor(R.color.color_FF0041))
                } else {
                    ivLike.setTextColor(this@DynamicDetailActivity.resources.getColor(R.color.white))
                }

                // The VIP badge hides when useAccess is 1 or the general switch is off; the bought
                // label needs both haveBuyWall and the switch.
                vip.visibility = if (item.useAccess == 1 || !(isGeneralSwitchOn())) View.GONE else View.VISIBLE
                bought.visibility =
                    if (item.haveBuyWall && isGeneralSwitchOn())
                        View.VISIBLE else View.GONE

                holder.getView<TextView>(R.id.tvTitle).apply {
                    text = item.title
                }

                val rvTag = holder.getView<RecyclerView>(R.id.rvTag)
                // Spacing arguments are 10 scaled by screen density, e.g. 30 px at density 3.0.
                rvTag.layoutManager = FlowLayoutManager(
                    1,
                    (getDensity() * 10).toInt(),
                    (getDensity() * 10).toInt()
                )
                // Tag taps are only logged.
                val tagsAdapterAd = TagAdapter().apply {
                    onTagClick = { tag ->
                        Log.d(TAG, "onTagClick: $tag")
                    }
                }
                // At most four comma-separated keywords become tags, e.g. "a,b,c,d,e" gives a to
                // d; null keywords give none, while an empty string gives one empty tag.
                tagsAdapterAd.tags.addAll(item.keywords?.split(",")?.take(4) ?: ArrayList())
                rvTag.adapter = tagsAdapterAd

                // The shell icon shows guideImage from FzApp.instance.homePop, and its click only
                // logs.
                val icShell = holder.getView<ImageView>(R.id.icShell)
                Glide
                    .with(context)
                    .load(FzApp.instance.homePop?.guideImage)
                    .into(icShell)
                icShell.setDebouncedClickListener {
                    Log.d(TAG, "icShell click")
                }

            }

            // A view can have only one parent, and ad views are reused across binds, so the chosen
            // view is removed from any earlier parent before it is added. Errors here are printed
            // instead of ending the bind.
            try {
                holder.getView<FrameLayout>(R.id.video_layout).removeAllViews()
                (view.parent as? ViewGroup)?.removeView(view)
                holder.getView<FrameLayout>(R.id.video_layout).addView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Small adapter for one row's tags; tags must be filled before the adapter is attached,
         * since nothing calls notify after additions.
         */
        inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

            var onTagClick: ((String) -> Unit)? = null
            val tags = ArrayList<String>()

            inner class TagViewHolder(val binding: ItemTagBinding) :
                RecyclerView.ViewHolder(binding.root) {
            }

            override fun getItemCount(): Int {
                return tags.size
            }

            override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
                val tag = tags[position]
                val binding = holder.binding
                binding.tv.text = tag
                binding.tv.setDebouncedClickListener {
                    onTagClick?.invoke(tag)
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): TagViewHolder {
                // Inflated with attachToRoot false because RecyclerView adds the view itself.
                return TagViewHolder(
                    ItemTagBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Called when a page is released, with child index 0 when moving forward and 1 when moving
     * back. If the row holds a VideoView it stops playback and fades the cover back in, then it
     * stops the avatar spin. A missing child or layout returns early.
     */
    private fun resetItemVideo(move: Int) {
        val itemView = binding.rvVideo.getChildAt(move) ?: return
        val videoLayout =
            itemView.findViewById<FrameLayout>(R.id.video_layout) ?: return
        if (videoLayout.getChildAt(0) is VideoView) {
            val videoView = videoLayout.getChildAt(0) as VideoView
            val thumbView = itemView.findViewById<ImageView>(R.id.img_thumb)

            videoView.stopPlayback()
            thumbView?.animate()?.alpha(1f)?.start()
        }

        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        stopRotateAnimation(ivAvatar)
    }

    /**
     * Reports that a wallpaper was used; the outcome is only logged.
     */
    internal fun reportWallpaperUse(
        wallType: Int,
        picId: String,
        uid: String
    ) {
        addRequest(
            PicRepo
                .wpUseReport(wallType, picId, uid)
                .subscribe({
                    onReportSuccess(it)
                }, {
                    onReportError(it)
                })
        )
    }

    private fun onReportSuccess(it: BaseBean) {
        if (it.errorCode == 0) {
            Log.d(TAG, "上报成功: ")
        } else {
            Log.d(TAG, "上报错误: ")
        }
    }

    private fun onReportError(it: Throwable) {
        Log.d(TAG, "上报异常: ${it.message}")

    }

    /**
     * Reports the opening item from onCreate; errorCode 0 marks the report as done in ReportPref.
     */
    private fun reportDataNew(id: String, wallType: Int) {
        addRequest(
            PicRepo
                .dataReportNew(id, wallType)
                .subscribe({
                    onDataReportSuccess(it)
                }, {
                    onDataReportError(it)
                })
        )
    }

    private fun onDataReportSuccess(it: ReportBean) {
        if (it.errorCode == 0) {
            ReportPref.setDataReported(true)
            Log.d(TAG, "上报成功: ")
        } else {
            Log.d(TAG, "上报错误: ")
        }
    }

    private fun onDataReportError(it: Throwable) {
        Log.d(TAG, "上报异常: ${it.message}")
    }

    /**
     * Both pay buttons pay for the given item's productId and orderTypeId; success handling later
     * marks pendingSource as bought.
     */
    private fun showMemberPayDialog(result: SourceListResult) {
        val dialog = PayDialog.newInstance()
        dialog.onWechatPay = {
            startWeChatPay(result.productId, result.orderTypeId)
        }
        dialog.onAlipay = {
            startAlipayPay(result.productId, result.orderTypeId)
        }
        dialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * Spins the avatar one full turn every 12 seconds, linearly and endlessly, around its center;
     * a null view is skipped.
     */
    private fun startRotateAnimation(avatar: ImageView?) {
        Log.d(TAG, "startRotateAnimation: ")
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        val lin = LinearInterpolator()
        avatar?.apply {
            rotateAnimation.interpolator = lin
            rotateAnimation.duration = 12000
            rotateAnimation.repeatCount = RotateAnimation.INFINITE
            startAnimation(rotateAnimation)
        }
    }

    /**
     * Cancels the running spin only if the view has one.
     */
    private fun stopRotateAnimation(avatar: ImageView?) {
        avatar?.apply {
            if (animation != null) {
                Log.d(TAG, "stopRotateAnimation: ")
                animation.cancel()
            }
        }
    }

    /**
     * Download callback; it moves the work to the UI thread, since the dialog and the player must
     * be touched there.
     */
    private fun onDownloadProgress(
        videoUrl: String,
        thumbVideoUrl: String,
        isDown: Boolean,
        picId: String,
        state: Int,
        obj: Any?,
        progress: Int,
        downloadLength: Long,
        contentLength: Long
    ) {
        runOnUiThread {
            onDownloadResult(progress, state, obj, videoUrl, thumbVideoUrl, isDown, picId)
        }
    }

    /**
     * Updates the dialog progress on every call. State 1 with a File is the finished case: the
     * dialog closes, the row plays the new local file, and the file is then either passed to the
     * media scanner (download button) or handed to updateVideoWallpaper. Any other non-zero state
     * is shown as a failure; state 0 only moves the progress.
     */
    private fun onDownloadResult(
        progress: Int,
        state: Int,
        obj: Any?,
        videoUrl: String,
        thumbVideoUrl: String,
        isDown: Boolean,
        picId: String
    ) {
        downloadDialog?.setProgress(progress)
        if (state == 1 && obj is File) {
            Log.d(TAG, "file length: ${obj.length()}")
            downloadDialog?.dismissAllowingStateLoss()
            obj.apply {
                Log.d(TAG, "file absolutePath: ${obj.absolutePath}")
                // playVideo now finds the local file and switches the download label to match.
                playVideo(videoUrl, thumbVideoUrl)
                if (isDown) {
                    toast("已下载到" + obj.absolutePath, 1)
                    //通知相册刷新以显示保存的视频
                    MediaScannerConnection.scanFile(this@DynamicDetailActivity, arrayOf(obj.absolutePath), null, null)
                } else {
                    updateVideoWallpaper(obj, picId, videoUrl)
                }
            }
        } else if (state != 0) {
            downloadDialog?.dismissAllowingStateLoss()
            toast("下载失败")
        }
    }

    /**
     * Handles the WeChat result broadcast, but only when paySource is 1, which onWeChatPayBean
     * sets just before opening WeChat. A missing errCode defaults to 100, which falls into the
     * generic failure branch. Success fetches user info at once and again after two seconds, marks
     * pendingSource as bought, rebinds all rows so the bought label shows, and sets RESULT_OK.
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
                                MobEventTracker.trackPaySucc(this@DynamicDetailActivity)
                                fetchUserInfo()
                                payHandler.postDelayed({
                                    Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                                    fetchUserInfo()
                                }, 2000)
                                pendingSource?.let {
                                    it.haveBuyWall = true
                                }

                                videoAdapter?.notifyDataSetChanged()
                                setResult(RESULT_OK)
                            }
                            BaseResp.ErrCode.ERR_COMM -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@DynamicDetailActivity)
                            }
                            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                                toast("取消支付", 1)
                                MobEventTracker.trackPayFail(this@DynamicDetailActivity)
                            }
                            else -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@DynamicDetailActivity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach it.
     */
    private fun registerWechatReceiver() {
        payReceiver = WechatPayReceiver()
        val filter = IntentFilter()
        filter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver!!, filter)
    }

    private fun unregisterWechatReceiver() {
        payReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(payReceiver!!)
        }
    }

    /**
     * Screens taller than 1920 px get a 70 dp bottom gap and others get 20 dp; e.g. a 2400 px
     * screen gets 70 dp and a 1920 px one gets 20 dp.
     */
    private fun adjustBottomMargin() {
        val params = binding.llBottom.layoutParams as ConstraintLayout.LayoutParams
        if (getScreenHeight(this) > 1920) {
            params.bottomMargin = DisplayUtil.dpToPx(70f)
        } else {
            params.bottomMargin = DisplayUtil.dpToPx(20f)
        }
        binding.llBottom.layoutParams = params
    }

    /**
     * Creates a WeChat order only when the WeChat API object exists and the app is installed; a
     * null API does nothing and shows no message.
     */
    private fun startWeChatPay(productId: Int, orderTypeId: Int) {
        val api = FzApp.instance.wxApi
        api?.apply {
            if (api.isWXAppInstalled) {
                addRequest(
                    PayRepo.pay(
                        productId,
                        orderTypeId,
                        FzPref.reportInfoUnionid,
                        "WECHAT"
                    ).subscribe({
                        onWeChatPayBean(it)
                    }, {
                        onWeChatPayError(it)
                    }))
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    /**
     * On code 0 it records WECHAT as the unpaid type and sets paySource to 1 so the receiver
     * accepts the result. It then copies the signed fields from the body JSON into a PayReq and
     * sends it. Every field must be present, because getString throws on a missing key. A null
     * data or body stops without a message; any other code shows a toast.
     */
    private fun onWeChatPayBean(it: PayBean?) {
        it?.apply {
            when (code) {
                0 -> {
                    data?.apply {
                        FzPref.unpaidType = "WECHAT"
                        FzApp.instance.paySource = 1
                        body?.apply {
                            val result = JSONObject(this)
                            val appid = result.getString("appid")
                            val partnerid = result.getString("partnerid")
                            val prepayid = result.getString("prepayid")
                            val noncestr = result.getString("noncestr")
                            val timestamp = result.getString("timestamp")
                            val packageStr = result.getString("package")
                            val sign = result.getString("sign")
                            Log.d(
                                TAG,
                                "appid: $appid partnerid:$partnerid timestamp:$timestamp packageStr:$packageStr"
                            )
                            val req = PayReq().apply {
                                this.appId = appid
                                this.partnerId = partnerid
                                this.prepayId = prepayid
                                this.nonceStr = noncestr
                                this.timeStamp = timestamp
                                this.packageValue = packageStr
                                this.sign = sign
                            }
                            FzApp.instance.wxApi?.sendReq(req)
                        }
                    }
                }
                else -> {
                    toast("微信支付异常: $code")
                }
            }
        }
    }

    private fun onWeChatPayError(it: Throwable) {
        Log.d(TAG, "微信支付接口调用失败: ${it.message}")

    }

    /**
     * Turns the map from payV2 into an AlipayResult on the thread the handler was built on. Only
     * resultStatus "9000" counts as success: it clears unpaidType, then fetches user info twice,
     * marks pendingSource as bought, rebinds the rows and sets RESULT_OK, as the WeChat path does.
     * Any other status is a failure.
     */
    @SuppressLint("HandlerLeak")
    inner class PayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ALIPAY_WHAT) {
                val payResult = AlipayResult(msg.obj as Map<String, String>)
                payResult.result
                if (payResult.resultStatus == "9000") {
                    Log.d(TAG, "支付宝支付成功: ")
                    FzPref.unpaidType = ""
                    toast("支付成功")
                    MobEventTracker.trackPaySucc(this@DynamicDetailActivity)
                    fetchUserInfo()
                    postDelayed({
                        Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                        fetchUserInfo()
                    }, 2000)
                    pendingSource?.let {
                        it.haveBuyWall = true
                    }

                    videoAdapter?.notifyDataSetChanged()
                    setResult(RESULT_OK)
                } else {
                    toast("支付失败")
                    MobEventTracker.trackPayFail(this@DynamicDetailActivity)
                }
            }
        }
    }

    /**
     * Clears the current wallpaper, then opens the system live wallpaper picker preset to
     * VideoWallpaperService. When no activity handles the intent, only an error toast is shown;
     * enterWallpaperSetup is set only when the picker opens. The result comes back under
     * REQUEST_WALLPAPER.
     */
    private fun setDynamicWallpaper() {
        clearWallpaper()
        val intent = Intent()
        intent.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
        val wallpaperPicker = intent.resolveActivity(packageManager)
        if (wallpaperPicker != null) {
            FzApp.instance.enterWallpaperSetup = true
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this, VideoWallpaperService::class.java)
            )
            startActivityForResult(intent, REQUEST_WALLPAPER)
        } else {
            showToast("设置异常")
        }
    }

    /**
     * A successful picker result marks today's dynamic wallpaper as used, which openVideo checks;
     * a successful VIP result closes the unlock dialog and resumes setting the wallpaper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d(TAG, "requestCode: $requestCode resultCode: $resultCode")
        if (requestCode == REQUEST_WALLPAPER) {
            if (resultCode == RESULT_OK) {
                FzPref.isUseDtWallpaper = true
                showToast("设置成功")
            }
        } else if (requestCode == REQUEST_VIP) {
            if (resultCode == RESULT_OK) {
                unlockDialog?.dismissAllowingStateLoss()
                startWallPaper(this)
            } else Log.d(TAG, "会员开通失败: ")
        }
    }

    /**
     * Sets the video whose path is already in FzPref.videoWpUrl. A pending isLiveWallpaperSet flag
     * opens the picker once and is then cleared. If this app's service is already the live
     * wallpaper, LIVE_WALLPAPER_STATE asks for confirmation before reopening the picker, and any
     * other state sends Constants.ACTION with ACTION_SET_VIDEO instead. In every other case the
     * picker opens.
     */
    private fun startWallPaper(context: Context) {
        FzPref.isUseWallpaperFunc = true
        if (FzPref.isLiveWallpaperSet) {
            setDynamicWallpaper()
            FzPref.isLiveWallpaperSet = false
        } else {
            // 获取正在运行的壁纸
            val wallpaperInfo = WallpaperManager.getInstance(context).wallpaperInfo
            // The running service is matched by its class name as a string, so renaming or moving
            // VideoWallpaperService requires changing this string too.
            if (null != wallpaperInfo && "com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService" == wallpaperInfo.serviceName) {
                Log.d(TAG, "当前壁纸服务已经在运行: ")
                if (wallpaperState == LIVE_WALLPAPER_STATE) {
                    val dialog = WallpaperTipDialog.create()
                    dialog.confirmAction = {
                        setDynamicWallpaper()
                    }
                    dialog.show(supportFragmentManager, "WallpaperTipDialog")
                } else {
                    val intent = Intent()
                    intent.action = Constants.ACTION
                    intent.putExtra(
                        Constants.BROADCAST_SET_VIDEO_PARAM,
                        Constants.ACTION_SET_VIDEO
                    )
                    context.sendBroadcast(intent)
                    showToast("设置成功")
                }
            } else {
                setDynamicWallpaper()
            }
        }
    }

    /**
     * Adds a page with ad rows. A placeholder follows every chunk of four, including a short last
     * chunk, so 10 items become 4, ad, 4, ad, 2, ad. If unused ads remain in drawAds, placeholders
     * take them in order, and each one left over is removed and triggers loadDrawAd; with no
     * unused ads, all placeholders are removed. Example: 10 items and 2 unused ads keep two ad
     * rows and drop the third. A true flag replaces the list, false appends.
     */
    private fun appendAdsToList(
        it: Boolean,
        list: ArrayList<SourceListResult>
    ) {
        var tempList = ArrayList<SourceListResult>()

        // 每4个视频后插入一个广告占位
        for (result in list.chunked(4)) {

            val resultAd = SourceListResult()
            resultAd.isAd = true

            tempList.addAll(result)
            tempList.add(resultAd)
        }

        if (drawAds.size > 0 && adIndex < drawAds.size) {

            var temp = ArrayList<SourceListResult>()

            tempList.forEach {
                if (it.isAd && (adIndex < drawAds.size) && (it.drawAd == null)) {
                    it.drawAd = drawAds[adIndex]
                    adIndex++
                } else if (it.isAd && (adIndex >= drawAds.size) && (it.drawAd == null)) {
                    temp.add(it)
                    loadDrawAd()
                }
            }
            if (temp.size > 0) {
                tempList.removeAll(temp)
            }
        } else {
            var filterAdList = ArrayList<SourceListResult>()
            // A non-empty page always has content rows in every chunk, so this check only skips
            // the empty case.
            if (tempList.size > 0) {
                for (result in tempList) {
                    if (result.isAd) filterAdList.add(result)
                }
            }
            if (filterAdList.size < tempList.size) tempList.removeAll(filterAdList)
        }

        if (it) videoAdapter?.setList(tempList)
        else videoAdapter?.addData(tempList)
        // One more batch is always requested after placing, so the pool is refilled for the next
        // page.
        loadDrawAd()
    }

    /**
     * Shared by the download button (isDown true) and the wallpaper buttons (isDown false). If the
     * file DownloadManager maps to this URL under DIRECTORY_MOVIES exists, it is used at once: the
     * wallpaper path goes to updateVideoWallpaper and the download path only says it already has
     * the full video. Otherwise a progress dialog opens and the download continues through
     * onDownloadProgress and onDownloadResult.
     */
    internal fun unlockFunc(
        isDown: Boolean,
        id: String,
        videoUrl: String,
        thumbVideoUrl: String
    ) {
        val file: File = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
        Log.d(TAG, "path: ${file.absolutePath} isExist: ${file.exists()}")
        if (file.exists()) {
            if (!isDown) {
                updateVideoWallpaper(file, id, videoUrl)
            } else {
                showToast("目前已经是高清视频")
            }
        } else {
            Log.d(TAG, "videoUrl: $videoUrl")
            val dialog = DownloadDialog()
            downloadDialog = dialog
            dialog.show(supportFragmentManager, "download")
            DownloadManager.getInstance().download(
                videoUrl,
                Environment.DIRECTORY_MOVIES, true, false
            ) { state, obj, progress, downloadLength, contentLength ->
                onDownloadProgress(
                    videoUrl,
                    thumbVideoUrl,
                    isDown,
                    id,
                    state,
                    obj,
                    progress,
                    downloadLength,
                    contentLength
                )
            }
        }
    }

    /**
     * Stores the local path in FzPref.videoWpUrl, then decides whether payment or unlocking is
     * needed. VIP users and items already bought set it directly; when the general switch or
     * expressAdEnabled is on, others go to openVideo; with both off it is set directly.
     * pendingSource must be non-null here.
     */
    private fun updateVideoWallpaper(
        obj: File,
        id: String,
        videoUrl: String
    ) {
        FzPref.videoWpUrl = obj.absolutePath
        if (isVip() || pendingSource!!.haveBuyWall) {
            startWallPaper(this)
        } else {
            if (isGeneralSwitchOn()
                || expressAdEnabled
            ) {
                if (isVip()) startWallPaper(this)
                else openVideo(id, videoUrl)
            } else {
                startWallPaper(this)
            }
        }
    }

    /**
     * Looks up the local unlock record for this URL. With no record, if no dynamic wallpaper was
     * set today and the ad version switch is off, the wallpaper is set for free; otherwise
     * UnlockDialog offers a purchase or an ad. A record with isLock 1 sets it directly, and any
     * other record does nothing.
     */
    private fun openVideo(picId: String, videoUrl: String) {
        val record = videoHelper.getVideo(videoUrl)
        if (record == null) {
            if (!FzPref.isUseDtWallpaper && !isAdVersionSwitchOn()) {
                startWallPaper(this)
            } else {
                val dialog = UnlockDialog.newInstance(2)
                unlockDialog = dialog
                dialog.purchaseListener = { source ->
                    showPayDialogOrLogin(source)
                }
                // The ad callback saves a record with categoryId, pendingSource's image and video
                // URLs and today's date, all of which must be non-null, before setting the
                // wallpaper.
                dialog.adCallback = {
                    videoHelper.insertVideo(
                        categoryId!!,
                        picId,
                        pendingSource!!.thumbUrl!!,
                        pendingSource!!.coverUrl!!,
                        pendingSource!!.thumbVideoUrl!!,
                        videoUrl,
                        1,
                        today
                    )
                    startWallPaper(this@DynamicDetailActivity)
                }
                dialog.show(supportFragmentManager, "UnlockDialog")
            }
        } else if (record.isLock == 1) {
            startWallPaper(this)
        }
    }

    /**
     * Plays into child 0 of the list. It prefers the full downloaded file and updates the download
     * button to match; otherwise it streams the preview through the proxy cache, showing the
     * loading animation unless that URL is already cached. The listeners loop playback, lower the
     * volume to 0.3, hide the cover on info and resize to the video's size. The avatar spin starts
     * for any row, and a null avatar is skipped.
     */
    private fun playVideo(videoUrl: String, thumbVideoUrl: String) {
        Log.d(TAG, "playVideo: $thumbVideoUrl")
        val itemView = binding.rvVideo.getChildAt(0) ?: return
        val videoLayout = itemView.findViewById<FrameLayout>(R.id.video_layout)
        if (videoLayout != null && videoLayout.getChildAt(0) is CustomVideoView) {
            videoView = videoLayout.getChildAt(0) as CustomVideoView
            thumbView = itemView.findViewById(R.id.img_thumb)
            val loadingLayout = itemView.findViewById<LinearLayout>(R.id.ll_loading_view)
            val loadingView = itemView.findViewById<LottieAnimationView>(R.id.loading_view)
            val file = DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES)
            Log.d(TAG, "exists: ${file.exists()}")
            if (file.exists()) {
                binding.tvDownload.text = "已下载"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                Log.d(TAG, "加载本地视频文件: ${file.absolutePath}")
                videoView?.setVideoURI(Uri.parse(file.absolutePath))
            } else {
                binding.tvDownload.text = "下载原图"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                Log.d(TAG, "加载网络视频文件: $thumbVideoUrl")
                val proxy = FzApp.instance.getProxyCache(this)
                val proxyUrl = proxy?.getProxyUrl(thumbVideoUrl)
                if (proxyUrl != null) {
                    videoView?.setVideoPath(proxyUrl)
                }
                if (proxy != null) {
                    if (proxy.isCached(thumbVideoUrl)) {
                        loadingLayout?.visibility = View.GONE
                        loadingView?.cancelAnimation()
                    } else {
                        loadingLayout?.visibility = View.VISIBLE
                        loadingView?.playAnimation()
                    }
                }
            }
            val mediaPlayer = arrayOfNulls<MediaPlayer>(1)
            videoView?.setOnPreparedListener {
                loadingLayout?.visibility = View.GONE
                loadingView?.cancelAnimation()
            }
            videoView?.setPlayPauseListener(object : CustomVideoView.PlayPauseListener {
                override fun onPlay() {
                }

                override fun onPause() {
                }
            })
            // Returning false leaves the player's default info handling in place.
            videoView?.setOnInfoListener { player, _, _ ->
                player.setVolume(0.3f, 0.3f)
                mediaPlayer[0] = player
                thumbView?.animate()?.alpha(0f)?.setDuration(0)?.start()
                // 按视频实际尺寸调整播放器大小
                if (player.videoWidth > 0 && player.videoHeight > 0) {
                    videoView?.setVideoSize(player.videoWidth, player.videoHeight)
                    videoView?.requestLayout()
                }
                false
            }
            // Restarting on completion makes the video loop.
            videoView?.setOnCompletionListener {
                videoView?.start()
            }
            // Returning true marks the error as handled, so the completion listener does not
            // restart a failed video.
            videoView?.setOnErrorListener { _, _, _ ->
                videoView?.stopPlayback()
                true
            }
            videoView?.start()
        }
        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        startRotateAnimation(ivAvatar)
    }

    /**
     * Requires the Alipay app, then creates an ALIPAY order for the product.
     */
    private fun startAlipayPay(productId: Int, orderTypeId: Int) {
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
        addRequest(
            PayRepo.pay(
                productId,
                orderTypeId,
                FzPref.reportInfoUnionid,
                "ALIPAY"
            ).subscribe({
                onAlipayBean(it)
            }, {
                onAlipayError(it)
            }))
    }

    /**
     * On code 0 it records ALIPAY as the unpaid type and runs payV2 with the order body on a new
     * thread, because the call blocks until the user finishes. The result map is posted to
     * payHandler under ALIPAY_WHAT; any other code shows a toast.
     */
    private fun onAlipayBean(it: PayBean?) {
        it?.apply {
            when (code) {
                0 -> {
                    data?.apply {
                        FzPref.unpaidType = "ALIPAY"
                        body?.apply {
                            Thread {
                                val payTask = PayTask(this@DynamicDetailActivity)
                                val result = payTask.payV2(this, true)
                                val msg = Message()
                                msg.what = ALIPAY_WHAT
                                msg.obj = result
                                payHandler.sendMessage(msg)
                            }.start()
                        }
                    }
                }
                else -> {
                    toast("支付宝支付异常: $code")
                }
            }
        }
    }

    private fun onAlipayError(it: Throwable) {
        Log.d(TAG, "支付宝支付接口调用失败: ${it.message}")

    }

    /**
     * Reads userType from the JSON stored by saveUserInfo; 0 sends the user to log in, and any
     * other value opens the pay dialog.
     */
    internal fun showPayDialogOrLogin(source: SourceListResult) {
        val gson = Gson()
        val userType = gson.fromJson(FzPref.userInfo, UserInfoResult::class.java).userType
        if (userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(source)
        }
    }

    /**
     * Sets up in this order: pay receiver, bottom margin, tracking, ad switches, daily resets,
     * button listeners, pager and adapter, the opening item from "result", then category loading
     * from "category". The opening item is shown and played before any page arrives, and later
     * page loads remove its duplicate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerWechatReceiver()
        adjustBottomMargin()

        MobEventTracker.trackEnterAllDetail(this)
        MobEventTracker.trackEnterDynamic(this)

        // Switches are read once per creation, so a change only applies on the next visit.
        drawAdEnabled = isGeneralSwitchOn() && isAdVersionSwitchOn() && getXqyDetailListSwitch() == 1
        expressAdEnabled = isGeneralSwitchOn() && isAdVersionSwitchOn()
        // When the stored date differs from today the daily flags reset, so the isUseDtWallpaper
        // check in openVideo and the other daily counters start over.
        if (FzPref.useDtWallpaperDate != today) {
            FzPref.useDtWallpaperDate = today
            FzPref.isUseDtWallpaper = false
        }
        if (FzPref.useWallpaperDate != today) {
            FzPref.useWallpaperDate = today
            FzPref.isUseWallpaperFunc = false
            FzPref.isShowExitQpsp = false
            FzPref.exitCpCount = 0
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.llDownload.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseFunc(this@DynamicDetailActivity)
                MobEventTracker.trackUseDynamicDownload(this@DynamicDetailActivity)
                requestPermission(OnCreateVideoPermissionCallback(this@DynamicDetailActivity))
            }
        })

        binding.llSetWallpaper.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseWallpaper(this@DynamicDetailActivity)
                MobEventTracker.trackUseDynamicDesktop(this@DynamicDetailActivity)
                MobEventTracker.trackUseFunc(this@DynamicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@DynamicDetailActivity)
                requestPermission(OnCreateDrawPermissionCallback(this@DynamicDetailActivity))
            }
        })

        // Marks the lock screen state; once permission is granted it takes the current row as
        // pendingSource and runs unlockFunc in wallpaper mode. Rows missing the id or either URL
        // are ignored.
        binding.llLockScreen.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                wallpaperState = LOCK_SCREEN_STATE
                MobEventTracker.trackUseWallpaper(this@DynamicDetailActivity)
                MobEventTracker.trackUseDynamicLock(this@DynamicDetailActivity)
                MobEventTracker.trackUseFunc(this@DynamicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@DynamicDetailActivity)
                requestPermission {
                    videoAdapter?.data?.getOrNull(currentIndex)?.let { source ->
                        pendingSource = source
                        val id = source.id
                        val videoUrl = source.videoUrl
                        val thumbVideoUrl = source.thumbVideoUrl
                        if (id != null && videoUrl != null && thumbVideoUrl != null) {
                            unlockFunc(false, id, videoUrl, thumbVideoUrl)
                        }
                    }
                }
            }
        })

        // Opens the current item's xfJumpUrl in WebActivity; this button shows only for
        // paperSource 3 with the general switch on.
        binding.llXf.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                MobEventTracker.trackUseWallpaper(this@DynamicDetailActivity)
                MobEventTracker.trackUseDynamicCailing(this@DynamicDetailActivity)
                MobEventTracker.trackUseFunc(this@DynamicDetailActivity)
                MobEventTracker.trackUseFuncCount(this@DynamicDetailActivity)
                videoAdapter?.data?.get(currentIndex)?.let { item ->
                    Intent(this@DynamicDetailActivity, WebActivity::class.java).apply {
                        putExtra("url", item.xfJumpUrl)
                    }.apply {
                        startActivity(this)
                    }
                }
            }
        })

        val layoutManager = CustomLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rvVideo.layoutManager = layoutManager
        videoAdapter = VideoAdapter(R.layout.item_video_detail_list)
        // Reaching the end loads the next page without a refresh.
        videoAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadVideoList(false)
        }
        binding.rvVideo.adapter = videoAdapter
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onPageStop() {
            }

            // Ignores repeats, then matches the overlay to the page: it sets the llXf button, and
            // on ad pages hides back, bottom bar and like views. Ad pages return before
            // currentIndex changes, so the bottom actions still refer to the last video. Video
            // pages become currentIndex and start playing.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (lastPage == position) return
                lastPage = position

                videoAdapter?.data?.apply {
                    binding.llXf.visibility =
                        if (get(position).paperSource == 3 && isGeneralSwitchOn())
                            View.VISIBLE
                        else View.GONE

                    if (get(position).isAd) {
                        binding.ivBack.visibility = View.GONE
                        binding.llBottom.visibility = View.GONE
                    } else {
                        binding.ivBack.visibility = View.VISIBLE
                        binding.llBottom.visibility = View.VISIBLE
                    }

                    // Child 0 is taken as the selected row, as in playVideo.
                    val itemView = binding.rvVideo.getChildAt(0)
                    if (itemView != null) {
                        val llLike = itemView.findViewById<LinearLayout>(R.id.ll_like)

                        if (get(position).isAd) {
                            llLike?.visibility = View.GONE
                        } else {
                            llLike?.visibility = View.VISIBLE
                        }
                    }

                    if (size < position || get(position).isAd) return
                }

                currentIndex = position
                videoAdapter?.getItem(position)?.videoUrl?.let { videoUrl ->
                    videoAdapter?.getItem(position)?.thumbVideoUrl?.let { thumbVideoUrl ->
                        playVideo(videoUrl, thumbVideoUrl)
                    }
                }
            }

            // Child 0 is released when moving forward, child 1 when moving back.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                resetItemVideo(if (isNext) 0 else 1)
            }
        })

        sourceList = ArrayList<SourceListResult>()

        // The opening item is reported, sets the llXf visibility and becomes the only row, then
        // starts playing before any page loads.
        if (intent.getSerializableExtra("result") != null) {
            currentSource = intent.getSerializableExtra("result") as SourceListResult
            currentSource?.apply {
                id?.apply { reportDataNew(this, wallType) }

                binding.llXf.visibility =
                    if (paperSource == 3 && isGeneralSwitchOn())
                        View.VISIBLE
                    else View.GONE

                sourceList?.add(this)
            }

            videoAdapter?.setList(sourceList)

            sourceList?.get(0)?.let {
                it.videoUrl?.let { videoUrl ->
                    it.thumbVideoUrl?.let { thumbVideoUrl ->
                        playVideo(videoUrl, thumbVideoUrl)
                    }
                }
            }
        }

        // Non-VIP users with draw ads on wait for an ad batch before the first page; everyone else
        // loads the first page now.
        if (intent.getSerializableExtra("category") != null) {
            categoryData = intent.getSerializableExtra("category") as CategoryData?
            categoryData?.apply {
                categoryId = id
                if (drawAdEnabled) {
                    if (isVip()) loadVideoList(false)
                    else loadDrawAdFirst(false)
                } else loadVideoList(false)
            }
        }

        showGuideDialog()

        // activeReport runs 1.8 seconds after creation, once the lifecycle is at least created.
        lifecycleScope.launchWhenCreated {
            delay(1800)
            activeReport()
        }

        showEnterDetailCpAd()

    }

    /**
     * Unregisters the pay receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterWechatReceiver()
    }

    /**
     * Pauses only a video that is playing and keeps its position in savedPosition.
     */
    override fun onPause() {
        super.onPause()
        videoView?.apply {
            if (isPlaying) {
                Log.d(TAG, "onPause isPlaying: ${videoView!!.isPlaying}")
                savedPosition = currentPosition
                pause()
            }
        }
    }

    /**
     * Restarts the last player only when the network is available, then refreshes user info.
     */
    override fun onResume() {
        super.onResume()
        videoView?.apply {
            if (NetworkUtils.isNetworkAvailable(this@DynamicDetailActivity)) start()
        }

        refreshUserInfo()
    }
}
