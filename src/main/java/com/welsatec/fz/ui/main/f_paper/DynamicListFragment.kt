/*
 * Shows one category's items in a two-column staggered grid, fetched page by page from PicRepo
 * and, when feed ads are on and the user is not VIP, mixed with native ads from one of two ad
 * SDKs. A load starts from lazyLoad, a pull-to-refresh, a detail-screen result or a RefreshCurrent
 * event. ensureLoginAndLoad first gets a guest token when none is stored, then requestSourceList
 * fetches the page and hands it either straight to the adapter or to showListAd, which places ad
 * slots and fills them from the cached ads. loadNativeAd refills those caches from the
 * "tt_page_xxl_code" ad config; on a first load, its SDK callbacks and fallback branches then
 * request the list. After each refresh a featured item may be put at the top, and a banner item
 * from the shared WallpaperViewModel is inserted just after it.
 */
package com.welsatec.fz.ui.main.f_paper

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.storage.VideoCacheDbHelper
import app.tracking.EventTracker
import app.tracking.MiniProgramLauncher
import app.tracking.NetworkUtils
import app.ui.LazyLoadFragment
import app.ui.binding.DynamicListBinding
import app.viewmodel.WallpaperViewModel
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.ad.toAdConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.LoginBean
import com.welsatec.fz.http.bean.RefreshCurrent
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.widget.view.EmptyView
import com.welsatec.fz.widget.view.LoadingView
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.refresh.RefreshEvent
import app.ad.AdParam
import app.model.PicViewModel
import app.config.AdConfig2
import app.decoration.SpaceItemDecoration
import java.util.concurrent.CopyOnWriteArrayList

class DynamicListFragment : LazyLoadFragment() {

    companion object {
        /**
         * The argument keys "category" and "showBanner" are read back in onViewCreated and
         * insertBanner, so they must stay identical there.
         */
        fun newInstance(category: CategoryData, showBanner: Boolean = false) =
            DynamicListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("category", category)
                    putBoolean("showBanner", showBanner)
                }
            }
    }

    /**
     * Next page to request: reset to 1 by every refresh and incremented after each non-null result
     * list.
     */
    private var page = 1
    /**
     * Also the end-of-data threshold: a page returning fewer than 16 items turns off further
     * loading.
     */
    private val pageSize = 16
    private val adapter = SourceItemAdapter()
    private lateinit var binding: DynamicListBinding

    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null

    // ---------- 广告 ----------
    private var adFlow: Boolean = false
    /**
     * Set after the first load-more page is handled, so the video cache is written at most once
     * per fragment instance.
     */
    private var videoCacheInserted: Boolean = false
    /**
     * Position of the next unused ad in nativeAds; reset to 0 whenever a new batch replaces the
     * cache.
     */
    private var nativeAdIndex: Int = 0
    /**
     * Last ad setting parsed from the config; its source picks the SDK path in showListAd, and it
     * is copied onto every filled ad slot.
     */
    private var adParam: AdParam? = null
    /**
     * Last native ad reported by the adapter's ad-click callback; it is resumed in onResume and
     * destroyed in onDestroy.
     */
    private var nativeAd: NativeUnifiedADData? = null
    /**
     * Position of the next unused ad in ksAds, with the same reset rule as nativeAdIndex.
     */
    private var ksAdIndex: Int = 0
    // 1: 首次加载 2: 非首次加载 3: 手动刷新
    private var sortType = 1
    /**
     * A successful load from either SDK clears both lists, so at most one of nativeAds and ksAds
     * holds ads at a time.
     */
    private val nativeAds = CopyOnWriteArrayList<NativeUnifiedADData>()
    private val ksAds = CopyOnWriteArrayList<KsNativeAd>()

    /**
     * Both view models are activity-scoped, so their flows are shared with the other fragments of
     * the same activity.
     */
    private val viewModel: PicViewModel by activityViewModels()
    val homeViewModel: WallpaperViewModel by activityViewModels()
    private val videoCacheDb by lazy { VideoCacheDbHelper(appContext) }

    // 刷新后插入横幅数据
    private var bannerJob: Job? = null
    /**
     * Runs after each refresh; it does nothing unless the fragment was created with showBanner =
     * true.
     */
    private fun insertBanner() {
        if (arguments?.getBoolean("showBanner") != true) return
        // The previous collector is cancelled first, so repeated refreshes keep a single collector
        // on videoSource.
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launch {
            homeViewModel.videoSource.collect {
                it?.let { bean ->
                    if (adapter.items.size > 0) {
                        // Inserts after the featured item when one leads the list. With [special,
                        // a, b] the banner goes to index 2, after a; with only [special] it goes
                        // to index 1; without a featured item it goes to index 0.
                        adapter.items.add(
                            if (adapter.items[0].isSpecial) {
                                if (adapter.items.size >= 2) 2 else 1
                            } else 0,
                            bean
                        )
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }


    /**
     * Entry point for every load except the RefreshCurrent event, which calls requestSourceList
     * directly.
     */
    private fun ensureLoginAndLoad(isRefresh: Boolean) {
        // 1) 网络检查：无网仅提示
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            // Having no network only shows a toast; the request below still runs and fails through
            // its own error path.
            toast("网络异常，请检查设置后重试")
        }

        // 2) 需要在 token 为空时才去登录，否则直接请求列表
        if (FzPref.token.isNotEmpty()) {
            requestSourceList(isRefresh)
        } else {
            // A guest login with empty credentials, used only while no token is stored.
            val disposable = UserRepo.login("", "", "", 0)
                .subscribe({ bean: LoginBean? ->
                    if (bean == null) {
                        // 返回为空时不请求列表
                        return@subscribe
                    }
                    if (bean.errorCode == 0) {
                        bean.result?.let { token ->
                            FzPref.token = token
                            // After a fresh login the list is always loaded as a refresh, whatever
                            // isRefresh was.
                            requestSourceList(true)
                        }
                    } else {
                        Log.d(logTag, "游客登录失败 code: ${bean.errorCode} message: ${bean.errorMsg}")
                        // 登录失败 -> 仅记录，不请求列表、不弹提示
                    }
                }, { e: Throwable ->
                    Log.d(logTag, "游客登录失败: ${e.message}")
                    // 登录失败 -> 仅记录，不请求列表、不弹提示
                })
            addDisposable(disposable)
        }
    }

    /**
     * Returns silently when the category or its id is null. The first call ever made for a
     * category saves the flag "dynamic_<id>_first" in FzPref and sends sortType 1. Every later
     * refresh, across restarts, sends 2, and a load-more keeps the sort type of its first page. A
     * manual refresh (isHand) always sends 3.
     */
    private fun requestSourceList(isRefresh: Boolean, isHand: Boolean = false) {
        val category = category ?: return
        val id = category.id ?: return
        Log.d(logTag, "loadData sortType: $sortType")
        if (isRefresh) {
            var curType = FzPref.getIntValue("dynamic_${id}_first", 0)
            if (curType == 0) {
                curType = 1
                FzPref.putIntValue("dynamic_${id}_first", curType)
                sortType = curType
            } else {
                sortType = 2
            }
            // A refresh always starts again at page 1, so its response replaces the whole list.
            page = 1
        }
        // Checked after the refresh branch, so a manual refresh both resets the page and overrides
        // sortType with 3.
        if (isHand) {
            sortType = 3
        }
        val disposable = PicRepo.getSourceList(id, category.wallType, page, pageSize, sortType).subscribe({
            if (it != null) {
                val list = it.result
                if (list != null) {
                    val size = list.size
                    Log.d(logTag, "page: $page isRefresh: $isRefresh")
                    if (isRefresh) {
                        // On a refresh with ads, the list is cleared first and showListAd then
                        // appends, which has the same effect as replacing it.
                        adapter.items.clear()
                        if (adFlow && !isVip()) {
                            showListAd(list)
                        } else {
                            adapter.items.addAll(list)
                        }
                        binding.refreshLayout.finishRefresh()
                        //精选
                        val videoBean = FzApp.instance.homePopMain
                        if (videoBean != null) {
                            val sourceData = SourceListResult(isSpecial = true, homePop = videoBean)
                            adapter.items.add(0, sourceData)
                        }
                    } else {
                        if (size > 0) {
                            if (adFlow && !isVip()) {
                                // Only the first load-more page of this instance is stored, and
                                // only when the video cache table is still empty.
                                if (!videoCacheInserted) {
                                    videoCacheInserted = true
                                    val videoCaches = videoCacheDb.queryAllVideoCaches()
                                    if (videoCaches.isEmpty()) {
                                        Log.d(logTag, "video cache insert: ")
                                        val cacheContent = Gson().toJson(list)
                                        videoCacheDb.insert(cacheContent)
                                    }
                                }
                                showListAd(list)
                            } else {
                                if (!videoCacheInserted) {
                                    videoCacheInserted = true
                                    val videoCaches = videoCacheDb.queryAllVideoCaches()
                                    if (videoCaches.isEmpty()) {
                                        Log.d(logTag, "video cache insert: ")
                                        val cacheContent = Gson().toJson(list)
                                        videoCacheDb.insert(cacheContent)
                                    }
                                }
                                adapter.items.addAll(list)
                            }
                        }
                        // Loading more is turned off in onViewCreated, so in the shown flow only
                        // refreshes reach this method.
                        binding.refreshLayout.finishLoadMore()
                    }
                    adapter.notifyDataSetChanged()
                    if (isHand) {
                        val parent = parentFragment
                        if (parent is DynamicMainFragment) {
                        }
                    }
                    // Example: page 1 returns 16 items with totalPages 3, so page becomes 2 and
                    // more data stays on. A page of 10 items, or page 4 exceeding totalPages 3,
                    // calls setNoMoreData(true).
                    page++
                    if (page > it.totalPages || size < pageSize) {
                        binding.refreshLayout.setNoMoreData(true)
                    }
                    if (isRefresh) {
                        // Runs after the featured item is added, so insertBanner's isSpecial check
                        // sees the final first item.
                        insertBanner()
                    }
                } else {
                    // The empty view appears only when the first page has no result list; a null
                    // list on a later page only ends the loading state.
                    if (page == 1) {
                        binding.emptyView.visibility = View.VISIBLE
                        binding.refreshLayout.setNoMoreData(true)
                    }
                    if (isRefresh) binding.refreshLayout.finishRefresh() else binding.refreshLayout.finishLoadMore()
                }
            }
        }, {
            // On a request error both refresh and load-more spinners are stopped, because the
            // error path does not know which one started.
            Log.d(logTag, "loadData: ${it.message}")
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        })
        addDisposable(disposable)
    }

    /**
     * Reads the ad config, stores its AdParam and loads ads from SDK 15 or 20 into the matching
     * cache. With isFirstLoad the list request follows each outcome, so ads are ready before the
     * first page is shown. Calls with false only refill the cache.
     */
    private fun loadNativeAd(isFirstLoad: Boolean) {
        toAdConfig("tt_page_xxl_code") {
            if (it != null) {
                val param = it.toAdParam()
                if (param != null) {
                    adParam = param
                    when (param.source) {
                        // Source 15 uses NativeUnifiedAD; adNum decides how many ads one batch can
                        // hold.
                        15 -> {
                            if (!TextUtils.isEmpty(param.codeId)) {
                                val simpleAdListener = object : NativeADUnifiedListener {
                                    override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                                        Log.d(logTag, "onADLoaded: ${list.isNullOrEmpty()}")
                                        if (!list.isNullOrEmpty()) {
                                            // The old batch is dropped even if some of its ads
                                            // were never placed, and the index starts again at the
                                            // new batch's first ad.
                                            ksAds.clear()
                                            ksAdIndex = 0
                                            nativeAds.clear()
                                            nativeAdIndex = 0
                                            nativeAds.addAll(list)
                                            Log.d(logTag, "cachedAds size: ${nativeAds.size}")
                                            if (isFirstLoad)  requestSourceList(true)
                                        }else{
                                            if (isFirstLoad)  requestSourceList(true)
                                        }
                                    }

                                    override fun onNoAD(error: AdError?) {
                                        Log.d(logTag,"onNoAD errCode: ${error?.errorCode} errMsg: ${error?.errorMsg}")
                                        if (isFirstLoad)  requestSourceList(true)
                                    }
                                }
                                val nativeAD = NativeUnifiedAD(appContext, param.codeId, simpleAdListener)
                                nativeAD.loadData(param.adNum)
                            }
                        }
                        // Source 20 uses the KsAdSDK load manager; codeId must be numeric because
                        // it is parsed with toLong.
                        20 -> {
                            Log.d(logTag, "loadNativeAd: ${TextUtils.isEmpty(param.codeId)}")
                            if (!TextUtils.isEmpty(param.codeId)) {
                                val kScene = KsScene.Builder(param.codeId!!.toLong())
                                    .adNum(param.adNum).build()
                                val loadManager = KsAdSDK.getLoadManager()
                                loadManager!!.loadNativeAd(kScene, object : KsLoadManager.NativeAdListener {
                                    override fun onError(code: Int, msg: String?) {
                                        Log.d(logTag, "onError: 广告数据请求失败 code: $code msg: $msg")
                                        if (isFirstLoad)  requestSourceList(true)
                                    }
                                    override fun onNativeAdLoad(list: MutableList<KsNativeAd>?) {
                                        Log.d(logTag, "onNativeAdLoad: ${list?.size}")
                                        if (!list.isNullOrEmpty() && list.size > 0) {
                                            nativeAds.clear()
                                            nativeAdIndex = 0
                                            ksAds.clear()
                                            ksAdIndex = 0
                                            ksAds.addAll(list)
                                            if (isFirstLoad)  requestSourceList(true)
                                        }else{
                                            if (isFirstLoad)  requestSourceList(true)
                                        }
                                    }
                                })
                            }else{
                                if (isFirstLoad)  requestSourceList(true)
                            }
                        }
                        else -> {
                            if (isFirstLoad)  requestSourceList(true)
                        }
                    }
                } else if (isFirstLoad) requestSourceList(true)
            } else if (isFirstLoad) requestSourceList(true)
        }
    }

    /**
     * The event's contents are not used; any pull-to-refresh reloads page 1 through the login
     * check.
     */
    private fun onRefresh(it: RefreshEvent) {
        ensureLoginAndLoad(true)
    }

    /**
     * Sends a collect or uncollect request for one item; a toast is shown only for errorCode 0,
     * and failures are only logged.
     */
    private fun collect(wallType: Int, mediaType: String, coverUrl: String, isCollect: Boolean) {
        val disposable = PicRepo.collectPic(wallType, mediaType, coverUrl, isCollect).subscribe({
            if (it != null) {
                if (it.errorCode == 0) {
                    if (isCollect) {
                        toast("收藏成功")
                    } else {
                        toast("取消收藏")
                    }
                }
            }
        }, {
            Log.d(logTag, "收藏 取消收藏失败: ${it.message}")
        })
        addDisposable(disposable)
    }

    /**
     * The flag is not used; this always performs a first load, so the list request follows the ad
     * request.
     */
    private fun loadNativeAdFirst(firstLoad: Boolean) {
        loadNativeAd(true)
    }

    /**
     * Puts an ad slot after every group of four items, including a shorter last group. Example: 10
     * items give chunks of 4, 4 and 2, so 13 entries with slots at indexes 4, 9 and 12. Slots are
     * filled in order from nativeAds, and any slot left without an ad is removed.
     */
    private fun insertNativeAds(isRefresh: Boolean, list: ArrayList<SourceListResult>) {
        val tempList1 = ArrayList<SourceListResult>()
        // 每 4 条数据后放一个广告占位
        for (source in list.chunked(4)) {
            val data = SourceListResult()
            data.isAd = true
            tempList1.addAll(source)
            tempList1.add(data)
        }
        // Takes this path only when at least one cached ad is still unused.
        if (nativeAds.size > 0 && nativeAdIndex < nativeAds.size) {
            val temp = ArrayList<SourceListResult>()
            tempList1.forEach {
                if (it.isAd && nativeAdIndex < nativeAds.size && it.ad == null) {
                    it.ad = nativeAds[nativeAdIndex]
                    it.adParam = adParam
                    nativeAdIndex++
                } else if (it.isAd && nativeAdIndex >= nativeAds.size && it.ad == null) {
                    temp.add(it)
                    loadNativeAd(false)
                }
            }
            if (temp.size > 0) {
                tempList1.removeAll(temp)
            }
        } else {
            // With no unused ads, every slot is removed; the size check only leaves an empty input
            // list as it is.
            val temp = ArrayList<SourceListResult>()
            if (tempList1.size > 0) {
                tempList1.forEach {
                    if (it.isAd) {
                        temp.add(it)
                    }
                }
            }
            if (temp.size < tempList1.size) {
                tempList1.removeAll(temp)
            }
        }
        // showListAd always passes false, so the list is appended; the refresh caller has already
        // cleared the adapter.
        if (isRefresh) {
            adapter.items.clear()
            adapter.items.addAll(tempList1)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(tempList1)
            adapter.notifyDataSetChanged()
        }
        // Requests a fresh batch after each insertion, so the next page has ads even if this one
        // used up the cache.
        loadNativeAd(false)
    }

    /**
     * Sends the page to the insert method for the SDK that adParam came from.
     */
    private fun showListAd(tempList: ArrayList<SourceListResult>) {
        adParam?.let {
            Log.d(logTag, "showListAd--- source: ${it.source}")
            when (it.source) {
                15 -> {
                    insertNativeAds(false, tempList)
                }
                20 -> {
                    insertKsAds(false, tempList)
                }
            }
        }
    }

    /**
     * Same slot layout and filling rules as insertNativeAds, but it uses ksAds, ksAdIndex and the
     * isKsAd and ksAd fields.
     */
    private fun insertKsAds(isRefresh: Boolean, list: ArrayList<SourceListResult>) {
        val tempList1 = ArrayList<SourceListResult>()
        // 每 4 条数据后放一个广告占位
        for (source in list.chunked(4)) {
            val data = SourceListResult()
            data.isKsAd = true
            tempList1.addAll(source)
            tempList1.add(data)
        }
        if (ksAds.size > 0 && ksAdIndex < ksAds.size) {
            val temp = ArrayList<SourceListResult>()
            tempList1.forEach {
                if (it.isKsAd && ksAdIndex < ksAds.size && it.ksAd == null) {
                    it.ksAd = ksAds[ksAdIndex]
                    // Unlike the other SDK path, adParam is copied only when it is set.
                    if (adParam != null) it.adParam = adParam
                    ksAdIndex++
                } else if (it.isKsAd && ksAdIndex >= ksAds.size && it.ksAd == null) {
                    temp.add(it)
                    loadNativeAd(false)
                }
            }
            if (temp.size > 0) {
                tempList1.removeAll(temp)
            }
        } else {
            val temp = ArrayList<SourceListResult>()
            if (tempList1.size > 0) {
                tempList1.forEach {
                    if (it.isKsAd) {
                        temp.add(it)
                    }
                }
            }
            if (temp.size < tempList1.size) {
                tempList1.removeAll(temp)
            }
        }
        if (isRefresh) {
            adapter.items.clear()
            adapter.items.addAll(tempList1)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(tempList1)
            adapter.notifyDataSetChanged()
        }
        loadNativeAd(false)
    }

    /**
     * EventBus registration here is paired with unregistering in onDestroyView, so
     * onRefreshCurrent receives events only while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DynamicListBinding.inflate(inflater, container, false)
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more is turned off, so the list grows only through refreshes.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener { it -> onRefresh(it) }
        // Feed ads are on only when the global, page and feed switches are all 1.
        adFlow = true == (AdConfig2.globalAdSwitch() == 1 && AdConfig2.pageAdSwitch() == 1 && AdConfig2.feedAdSwitch() == 1)
        // All setup, including the first load, happens only when a category argument with a
        // non-null name is present; otherwise the fragment stays empty.
        arguments?.let {
            if (it.getSerializable("category") != null) {
                val categoryData = it.getSerializable("category") as CategoryData
                this.category = categoryData
                val name = categoryData.category
                if (name != null) {
                    setLogTag("DynamicListFragment-$name")
                    // Remembers the last clicked native ad so its lifecycle calls can be forwarded
                    // in onResume and onDestroy.
                    adapter.setOnNativeAdClick {
                        nativeAd = it
                    }
                    adapter.setOnCollectChanged(::collect)
                    adapter.setOnItemClick {
                        EventTracker.trackIndexClick(appContext)
                        // Only items with wallType 2 open the detail screen; request code 9001 is
                        // matched in onActivityResult.
                        if(it.wallType==2){
                            val intent = Intent(appContext, DynamicDetailActivity::class.java)
                            intent.putExtra("result", it)
                            intent.putExtra("category", this@DynamicListFragment.category)
                            startActivityForResult(intent, 9001)
                        }
                    }

                    // 取第一个视频分类，供详情页使用
                    var category: CategoryData? = null
                    // This local category hides the field; it is updated with the first video
                    // category each time the flow emits a non-empty list.
                    viewLifecycleOwner.lifecycleScope.launch {
                        homeViewModel.videoCategories.collect {
                            if (it.isNotEmpty()) {
                                category=it[0]
                            }
                        }
                    }
                    // Unlike the item click, this action passes the first video category, not this
                    // fragment's own category.
                    adapter.setOnItemAction {
                        EventTracker.trackIndexClick(appContext)
                        if(it.wallType==2){
                            val intent = Intent(appContext, DynamicDetailActivity::class.java)
                            intent.putExtra("result", it)
                            intent.putExtra("category", category)
                            startActivityForResult(intent, 9001)
                        }
                    }

                    // 精选
                    adapter.setOnSpecialClick { data ->
                        EventTracker.trackIndexClick(appContext)
                        // jumpType 1 opens a mini program, 3 opens jumpUrl in an external app, 4
                        // switches a main tab or starts a screen of this app, and 5 opens jumpUrl
                        // in ExternalWebActivity. Any other value does nothing.
                        when (data.jumpType) {
                            1 -> { MiniProgramLauncher.launch(data.miniproId, data.jumpUrl) }
                            3 -> { try {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.jumpUrl))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            } catch (e: Exception) {
                                Toast.makeText(appContext, "打开失败，没找到对应程序", Toast.LENGTH_SHORT).show()
                            } }
                            4 -> { try{
                                val url = data.jumpUrl
                                if(url.contains(MainActivity::class.java.simpleName)){
                                    // The tab name is the text after "?=", so
                                    // "…MainActivity?=video" selects "video".
                                    val tab = url.substring(url.indexOf("?=") + 2)
                                    (activity as MainActivity).selectTab(tab)
                                }else{
                                    // Otherwise jumpUrl is taken as a class name inside this app's
                                    // package; a failure to start it is ignored without a message.
                                    val name = ComponentName(appContext.packageName, data.jumpUrl)
                                    val intent = Intent()
                                    intent.component = name
                                    startActivity(intent)
                                }
                            }catch (e: Exception){} }
                            5 -> { this@DynamicListFragment.startActivity(Intent(appContext, ExternalWebActivity::class.java).putExtra("url", data.jumpUrl)) }
                        }
                    }

                    loadingView = LoadingView(appContext)
                    emptyView = EmptyView(appContext)
                    // Two columns, arranged vertically, with 8f spacing passed to
                    // SpaceItemDecoration.
                    binding.recyclerView.layoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    binding.recyclerView.addItemDecoration(SpaceItemDecoration(8f))
                    binding.recyclerView.adapter = adapter
                    // Loads the first page as soon as the view is ready, independent of the ad
                    // path taken in lazyLoad.
                    ensureLoginAndLoad(true)
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Every emission of the shared scroll flow scrolls this grid back to the
                        // top, whether or not this fragment is in front.
                        viewModel.scrollTopFlow.collect {
                            binding.recyclerView.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes the EventBus registration from onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the last clicked ad and the loading view.
        nativeAd?.destroy()
        loadingView?.release()
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.resume()
    }

    /**
     * Non-VIP users with feed ads on get ads loaded first, and the list request follows the ad
     * result; everyone else loads the list directly.
     */
    override fun lazyLoad() {
        if (adFlow) {
            if (isVip()) {
                ensureLoginAndLoad(true)
            } else {
                loadNativeAdFirst(true)
            }
        } else {
            ensureLoginAndLoad(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads page 1 when the detail screen opened with request code 9001 returns RESULT_OK.
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            ensureLoginAndLoad(true)
        }
    }

    fun scrollToTop() {
        // Only the fragment that is resumed and visible jumps to the top; this scroll is instant,
        // unlike the smooth scroll from scrollTopFlow.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe
    fun onRefreshCurrent(event: RefreshCurrent) {
        // Only the resumed, visible page reacts, so one event does not refresh every category.
        // This path skips the login check and sends sortType 3.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || !isVisible) return
        requestSourceList(true, true)
    }
}
