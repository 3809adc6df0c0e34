/*
 * Shows keyword search results in a two-column staggered list that pages in more results on
 * scroll, can insert one native ad item, and opens a detail screen picked by each item's wall
 * type. When the view is created it starts an ad load and sets up the list. search() fetches a
 * page through PicRepo, and onSearchResult() fills the adapter, advances page and ends paging on
 * the last page. The ad load callbacks fill gdtAdCache or ttAdCache, depending on the configured
 * ad type, and a refresh search passes those caches into the ad item. A detail screen that returns
 * RESULT_OK for request 12345 triggers a fresh search with the current keyword from
 * SearchActivity2.
 */
package com.welsatec.sweetfun.ui.search

import ad.express.AD_TYPE_CSJ
import ad.express.AD_TYPE_GDT
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GL
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.avatar.AvatarDIYDetailActivity
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargeVideoDetailActivity
import com.welsatec.sweetfun.ui.main.gl.GLDetailActivity
import com.welsatec.sweetfun.ui.main.template.PuzzleDetailActivity
import com.welsatec.sweetfun.ui.main.template.TemplateDetailActivity
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.scwang.smart.refresh.layout.api.RefreshLayout
import decoration.ItemSpacingDecoration
import ad.express.AdParam
import ad.express.AdSdkHolder
import app.push.AppContextHolder
import app.databinding.FragmentTemplatePicBinding as FragmentSearchOutputBinding
import java.util.concurrent.CopyOnWriteArrayList
import com.welsatec.sweetfun.utils.finishLoading

class SearchOutputFragment : BaseFragment() {

    private lateinit var binding: FragmentSearchOutputBinding
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Reset to 0 each time either cache gets a new non-empty ad batch.
     */
    private var adIndex = 0
    /**
     * Null until loadSearchNativeAd resolves a config. While it is null, preloadAd does nothing
     * and the ad item gets a null adParam.
     */
    private var adConfig: AdParam? = null
    private val logTag = "SearchOutputFragment"
    private val adapter = SourceItemAdapter()
    /**
     * One-based number of the next page to request; onSearchResult advances it after each
     * successful response.
     */
    private var page: Int = 1
    /**
     * A response with fewer items than this ends paging, as does going past totalPages.
     */
    private val pageSize: Int = 16
    /**
     * Filled only by the GDT load callback, which replaces the whole content with each non-empty
     * batch.
     */
    private val gdtAdCache = CopyOnWriteArrayList<NativeExpressADView>() // 广点通广告
    /**
     * Filled only by the CSJ load callback, which replaces the whole content with each non-empty
     * batch.
     */
    private val ttAdCache = CopyOnWriteArrayList<TTNativeExpressAd>() // 穿山甲广告


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(logTag, "onCreateView: ")
        binding = FragmentSearchOutputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(logTag, "onViewCreated: ")

        // True while either cache is empty. One config fills only the cache for its own ad type,
        // so with a single ad type this runs each time the view is created.
        if (gdtAdCache.size == 0 || ttAdCache.size == 0) {
            loadSearchNativeAd()
        }

        initNetworkSearch()
    }

    /**
     * Builds the loading and empty views, lays the list out as two vertical staggered columns and
     * wires the click and report callbacks. onSearchResult uses emptyView with !!, so this must
     * run before any result arrives.
     */
    private fun initNetworkSearch() {
        loadingView = LoadingView(mContext)
        emptyView = EmptyView(mContext)
        val lm = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.layoutManager = lm


        binding.refreshLayout.apply {
            // Pull-to-refresh is off. Only load-more is active, and it goes through reloadSearch
            // as a non-refresh search.
            setEnableRefresh(false)
            setOnLoadMoreListener { reloadSearch(it) }
        }
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8F))
        binding.recyclerView.adapter = adapter
        // Opens the detail screen matching the item's wallType, passing the item and a
        // CategoryData built from it. All branches except GL use request code 12345, so
        // onActivityResult can re-run the search on return. Wall types not listed open nothing.
        adapter.itemLongClickListener = {
            val catData = CategoryData(it.cateId, it.wallType, it.category )
            when (it.wallType) {
                WALL_TYPE_PIC, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE,
                WALL_TYPE_AVATAR, WALL_TYPE_CALL_SHOW, WALL_TYPE_CALL_SHOW_QQ,
                WALL_TYPE_GLOBAL_FACE -> {
                    val intent = Intent(mContext, PicDetailActivity::class.java)
                    intent.putExtra("category", catData)
                    intent.putExtra("result", it)
                    startActivityForResult(intent, 12345)
                }
                WALL_TYPE_DYNAMIC -> {
                    val intent = Intent(mContext, DynamicDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", catData)
                    startActivityForResult(intent, 12345)
                }
                // The picture screen when oriImage is set, otherwise the video screen; with both
                // empty, nothing opens.
                WALL_TYPE_CHARGE -> {
                    if (!it.oriImage.isNullOrEmpty()) {
                        val intent = Intent(mContext, ChargePicDetailActivity::class.java)
                        intent.putExtra("category", catData)
                        intent.putExtra("result", it)
                        startActivityForResult(intent, 12345)
                    } else if (!it.videoUrl.isNullOrEmpty()) {
                        val intent = Intent(mContext, ChargeVideoDetailActivity::class.java)
                        intent.putExtra("category", catData)
                        intent.putExtra("result", it)
                        startActivityForResult(intent, 12345)
                    }
                }
                WALL_TYPE_PIC_TEMPLATE -> {
                    val intent = Intent(mContext, TemplateDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", catData)
                    startActivityForResult(intent, 12345)
                }
                WALL_TYPE_PUZZLE -> {
                    val intent = Intent(mContext, PuzzleDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", catData)
                    startActivityForResult(intent, 12345)
                }
                WALL_TYPE_AVATAR_DIY -> {
                    val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
                    intent.putExtra("result", it)
                    intent.putExtra("category", catData)
                    startActivityForResult(intent, 12345)
                }
                // GL passes the item under "data" with no category and no request code, so
                // returning from it never re-runs the search.
                WALL_TYPE_GL -> {
                    startActivity(
                        Intent(mContext, GLDetailActivity::class.java)
                            .putExtra("data", it)
                    )
                }
                else -> {

                }
            }
        }

        // Forwards collect toggles from the adapter. The !! throws NullPointerException if the
        // adapter reports a null groupId or title.
        adapter.reportListener = { wallType, groupId, title, isCollect -> collect(wallType, groupId!!, title!!, isCollect) }
    }

    private fun reloadSearch(refreshLayout: RefreshLayout) {
        // The cast throws ClassCastException unless the host activity is SearchActivity2. A null
        // keyword skips the request.
        val searchWord = (activity as SearchActivity2).getKeyword()
        searchWord?.let { search(false, it) }
    }

    private fun loadSearchNativeAd() {
        // No ad is requested unless both the general switch and the ad version switch are on.
        if (!isGeneralSwitchOn() || !isAdVersionSwitchOn())
            return

        // Screen width in pixels divided by scaledDensity, plus 0.5 so that truncation rounds.
        // Example: 1080 px at 3.0 gives 360.5, which toInt turns into 360 for the GDT size.
        val widthDp =
            resources.displayMetrics.widthPixels / resources.displayMetrics.scaledDensity + 0.5F
        Log.d(logTag, "loadSearchNativeAd width: ${widthDp}")
        "tt_search_show_xxl_code".toAdConfig {
            it?.let { adRsp ->
                val adConfig = adRsp.toAdInfo() ?: return@toAdConfig
                // Stored so that preloadAd can choose which cache to check and the ad item can
                // carry the config.
                this.adConfig = adConfig
                when (adConfig.adType) {
                    AD_TYPE_CSJ -> {
                        val mTTAdNative = AdSdkHolder.getAdManager(adConfig.appId).createAdNative(AppContextHolder.instance)
                        val adSlot = AdSlot.Builder()
                            .setCodeId(adConfig.codeId)
                            .setSupportDeepLink(true)
                            .setAdCount(adConfig.adCount)
                            .setExpressViewAcceptedSize(widthDp, 0f)
                            .setImageAcceptedSize(640, 320)
                            .setDownloadType(1)
                            .build()

                        mTTAdNative.loadNativeExpressAd(adSlot, object: TTAdNative.NativeExpressAdListener {
                            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                                // A null or empty batch leaves the previously cached ads in place.
                                if (ads.isNullOrEmpty()) return
                                // Clearing before addAll makes the cache hold only the newest
                                // batch.
                                ttAdCache.clear()
                                adIndex = 0
                                ttAdCache.addAll(ads)
                                Log.d(logTag, "onNativeExpressAdLoad cachedAds size: ${ttAdCache.size}")
                            }

                            override fun onError(code: Int, message: String?) {
                                Log.d(logTag, "onError code: $code message: $message")
                            }
                        })
                    }
                    AD_TYPE_GDT -> {
                        val nativeADListener = object : NativeExpressAD.NativeExpressADListener {
                            override fun onNoAD(error: AdError?) {
                                Log.d(logTag, "onNoAD errorCode：${error?.errorCode} errorMsg：${error?.errorMsg}")
                            }

                            override fun onADLoaded(ads: MutableList<NativeExpressADView>?) {
                                // A null or empty batch keeps the old GDT ads.
                                if (ads.isNullOrEmpty()) return
                                gdtAdCache.clear()
                                adIndex = 0
                                gdtAdCache.addAll(ads)
                                Log.d(logTag, "onADLoaded gdtNativeCachedAds size: ${gdtAdCache.size}")
                            }

                            override fun onRenderSuccess(p0: NativeExpressADView?) {
                                Log.d(logTag, "onRenderSuccess")
                            }

                            override fun onRenderFail(p0: NativeExpressADView?) {
                                Log.d(logTag, "onRenderFail")
                            }

                            override fun onADExposure(adView: NativeExpressADView?) {
                                Log.d(logTag, "onADExposure ${adView?.boundData?.getTitle()} ${adView?.boundData?.getDesc()}")
                                // Exposure is reported through reportAdRequest with the bound
                                // title and description; either is null when the view or its bound
                                // data is missing.
                                adConfig.reportAdRequest(adView?.boundData?.getTitle(), adView?.boundData?.getDesc())
                            }

                            override fun onADClicked(adView: NativeExpressADView?) {
                                Log.d(logTag, "onADClicked ${adView?.boundData?.getTitle()} ${adView?.boundData?.getDesc()}")
                                // A click is reported through reportAdDisplay with the same title
                                // and description values.
                                adConfig.reportAdDisplay(adView?.boundData?.getTitle(), adView?.boundData?.getDesc())
                            }

                            override fun onADClosed(p0: NativeExpressADView?) {
                                Log.d(logTag, "onADClosed")
                            }

                            override fun onADLeftApplication(p0: NativeExpressADView?) {
                                Log.d(logTag, "onADLeftApplication")
                            }
                        }
                        // The ad width is the truncated widthDp computed above.
                        val nativeAD = NativeExpressAD(
                            mContext,
                            ADSize(widthDp.toInt(), 0),
                            adConfig.codeId,
                            nativeADListener
                        )
                        // 设置播放器配置
                        nativeAD.setVideoOption(
                            VideoOption.Builder()
                                .setAutoPlayPolicy(1)
                                .setAutoPlayMuted(true)
                                .setDetailPageMuted(true)
                                .build())
                        // Requests as many ads as the config's adCount.
                        nativeAD.loadAD(adConfig.adCount)
                    }
                }
            }
        }
    }

    /**
     * A null response, or one with a null result, changes nothing. A non-zero errorCode only shows
     * errorMsg in a toast.
     */
    private fun onSearchResult(isRefresh: Boolean, resp: SourceListBean?) {
        resp?.let {
            if (it.errorCode == 0) {
                it.result?.let { results ->
                    val size = results.size
                    if (isRefresh) {
                        // A refresh replaces the whole list and restarts the page count before the
                        // increment below.
                        page = 1
                        adapter.items.clear()
                        adapter.items.addAll(results)
                        // a native ad item goes in as the third entry when ads are cached
                        if (isGeneralSwitchOn() && size >= 2 && (gdtAdCache.size > 0 || ttAdCache.size > 0)) {
                            adapter.items.add(2, SourceListResult(isAdInSearch = true, gdtAdList = gdtAdCache, ttAdList = ttAdCache, adParam = adConfig))
                        }
                        adapter.notifyDataSetChanged()
                        binding.refreshLayout.finishRefresh()
                        // a search without hits shows the empty view in the list's place
                        binding.refreshLayout.setRefreshContent(if (size == 0) emptyView!! else binding.recyclerView)
                    } else if (size > 0) {
                        adapter.items.addAll(results)
                        adapter.notifyDataSetChanged()
                        binding.refreshLayout.finishLoadMore()
                    }
                    // Example: a refresh returning 16 items with totalPages 3 leaves page at 2, so
                    // paging continues. When page 3 is loaded, page becomes 4, which exceeds 3, so
                    // paging stops. A refresh with 10 items stops at once because 10 < 16.
                    page ++
                    if (page > it.totalPages || size < pageSize) {
                        binding.refreshLayout.setNoMoreData(true)
                    }
                }
            } else {
                toast(it.errorMsg)
            }
        }
    }

    /**
     * Only logs and shows a toast. search's error handler has already finished the refresh or
     * load-more indicator before calling this.
     */
    private fun onSearchError(error: Throwable) {
        Log.d(logTag, "searchPic: ${error.message}")
        toast("搜索失败")
    }

    /**
     * shouldNotNeed true sends a collect and false sends an un-collect; the flag is passed to
     * PicRepo unchanged and chooses the success toast.
     */
    private fun collect(
        wallType: Int,
        groupId: String,
        title: String,
        shouldNotNeed: Boolean
    ) {
        val disposable = PicRepo.collectPic(wallType, groupId, title, shouldNotNeed)
            .subscribe(
                {
                    onCollectPicSuccess(
                        shouldNotNeed,
                        it
                    )
                },
                ::onCollectPicError
            )
        // Registered through addDisposable together with the search subscriptions.
        addDisposable(disposable)
    }

    private fun onCollectPicSuccess(shouldNotNeed: Boolean, it: BaseBean?) {
        // Only errorCode 0 produces a toast. Other codes and a null body pass silently.
        if (it?.errorCode == 0) {
            if (shouldNotNeed)
                toast("收藏成功")
            else
                toast("取消收藏")
        }
    }

    /**
     * Failures are only logged; the user sees no message.
     */
    private fun onCollectPicError(err: Throwable) {
        Log.d(logTag, "收藏 取消收藏失败: ${err.message}")
    }

    /**
     * Reloads ads only when the cache for the configured type is empty. With adConfig still null,
     * neither branch matches, so this cannot start the first load. loadSearchNativeAd still checks
     * both switches itself.
     */
    fun preloadAd() {
        if (!isGeneralSwitchOn())
            return
        when (adConfig?.adType) {
            AD_TYPE_CSJ -> {
                Log.d(logTag, "ttNativeCachedAds size: ${ttAdCache.size}")
                if (ttAdCache.size == 0)
                    loadSearchNativeAd()
            }
            AD_TYPE_GDT -> {
                Log.d(logTag, "gdtNativeCachedAds size: ${gdtAdCache.size}")
                if (gdtAdCache.size == 0)
                    loadSearchNativeAd()
            }
        }
    }

    fun search(isRefresh: Boolean, searchWord: String) {
        // A refresh restarts at page 1 and empties the list before the request.
        if (isRefresh) {
            page = 1
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }
        // Requests the current page. For load-more, that is the value onSearchResult left after
        // the previous page.
        val disposable = PicRepo.searchPic(searchWord, page, pageSize)
            .subscribe(
                { onSearchResult(isRefresh, it) },
                {
                    // On failure, finishLoading ends whichever indicator matches isRefresh before
                    // the error toast.
                    binding.refreshLayout.finishLoading(isRefresh)
                    onSearchError(it)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Drops the shown results when the user leaves search mode.
     */
    fun clearResults() {
        // Only the list is emptied. page keeps its value until the next refresh search resets it.
        adapter.items.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lifecycle hook that only logs.
        Log.d(logTag, "onActivityCreated: ")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 12345 reloads the list from page 1 with the keyword
        // SearchActivity2 currently holds. Other results and the GL screen leave the list alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 12345) {
            Log.d(logTag, "onActivityResult: 12345")
            val searchWord = (activity as SearchActivity2).getKeyword()
            searchWord?.let { search(true, it) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only logs the attach; no state is set up here.
        Log.d(logTag, "onAttach: ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only logs; fields are already initialized by their declarations.
        Log.d(logTag, "onCreate: ")
    }

}
