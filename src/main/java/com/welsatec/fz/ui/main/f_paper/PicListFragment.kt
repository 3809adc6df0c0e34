/*
 * Shows one wallpaper category as a paged, two-column staggered grid and, when the feed ad
 * switches allow it and the user is not VIP, mixes native ads from one of two ad SDKs into the
 * list. lazyLoad starts the flow: it either requests the list directly, or first loads ads through
 * loadNativeAd(true), whose callbacks then call requestData(true). requestData checks the network
 * and, if no token is stored, logs in as a guest before loadData fetches a page. loadData fills
 * adapter.items either directly or through showListAds, which splits the page into chunks and
 * fills ad slots from cachedAds or cachedKsAds. After a first-page load, an optional home banner
 * item and a category source are inserted near the top. Taps open a detail screen, a browser, a
 * tab, an activity or a web page depending on the item, and both a successful detail result and a
 * RefreshCurrent event reload from page one.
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
import app.tracking.EventTracker
import tracking.MiniProgramLauncher
import app.tracking.NetworkUtils
import app.ui.LazyLoadFragment
import app.ui.binding.PicListBinding
import app.viewmodel.WallpaperViewModel
import com.welsatec.fz.FzApp
import com.welsatec.fz.ad.toAdConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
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
import decoration.SpaceDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import picture.PicViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ads.AdParam
import adconfig.AdConfig2
import java.util.concurrent.CopyOnWriteArrayList

class PicListFragment : LazyLoadFragment() {

    companion object {
        /**
         * Stores the category as a Serializable under "category" and the flag under "showBanner".
         * onViewCreated reads the category and insertBanner reads the flag, so a fragment built
         * without a category never sets up its list.
         */
        fun newInstance(category: CategoryData, showBanner: Boolean = false): PicListFragment {
            return PicListFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("category", category)
                    putBoolean("showBanner", showBanner)
                }
            }
        }
    }

    private lateinit var binding: PicListBinding
    /**
     * Shared with the host activity. Each emission of its scrollFlow smoothly scrolls this list
     * back to the top.
     */
    private val picViewModel: PicViewModel by activityViewModels()
    // 分类 ViewModel
    val categoryViewModel: WallpaperViewModel by activityViewModels()

    // 当前页码 ,第一次为1
    private var pageNum = 1
    /**
     * A page shorter than this ends paging in loadData. For example, a page that returns 10 of 16
     * items sets no-more-data.
     */
    private val pageSize = 16

    // 适配器
    private val adapter = SourceItemAdapter()

    // 排序类型
    private var sortType = 1

    /**
     * Tencent ads from the most recent successful load, handed out in order. A successful Kuaishou
     * load clears this list and a Tencent load clears cachedKsAds, so only one SDK's ads are
     * cached at a time.
     */
    private val cachedAds = CopyOnWriteArrayList<NativeUnifiedADData>()
    private val cachedKsAds = CopyOnWriteArrayList<KsNativeAd>()

    /**
     * These indexes advance as insertNativeAds and insertKsAds fill slots, and reset to 0 whenever
     * a new batch replaces the cache.
     */
    private var nativeAdIndex = 0
    private var ksAdIndex = 0

    /**
     * Set by loadNativeAd from the ad config. showListAds picks the ad path by its type (15 or
     * 20), and each filled slot carries it. While it is null, pages are added without ad slots.
     */
    private var adParam: AdParam? = null

    private var category: CategoryData? = null

    // 是否有广告
    private var adEnabled = false

    // 加载view
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null


    /**
     * Holds the collector started by insertBanner. It is cancelled before each new launch, so
     * repeated refreshes keep only one collector.
     */
    private var bannerJob: Job? = null

    /**
     * EventBus registration here is paired with unregistering in onDestroyView, so RefreshCurrent
     * events reach only a fragment that has a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PicListBinding.inflate(inflater, container, false)
        EventBus.getDefault().register(this)
        return binding.root
    }

    /**
     * loadingView exists only if onViewCreated found a category, hence the ?. call.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingView?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh is off. Only load-more drives paging, and it calls requestData(false) to
        // fetch the next page.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { requestData(false) }

        //是否有广告
        adEnabled = AdConfig2.adSwitch == 1 && AdConfig2.channelSwitch == 1 && AdConfig2.feedSwitch == 1

        // All setup below, including the adapter, the click handlers and the first
        // requestData(true), runs only when a category argument with a non-null category field is
        // present.
        if (arguments != null && arguments?.getSerializable("category") != null) {
            category = arguments?.getSerializable("category") as CategoryData
            category?.category?.let {
                setStatName("PicListFragment-$it")
                // Favourite toggles from the adapter go to collect, which sends the change to
                // PicRepo and shows a toast with the outcome.
                adapter.setOnCollectChanged(::collect)
                // Only items with wallType 1 open PicDetailActivity. Request code 9002 is matched
                // in onActivityResult to reload the list.
                adapter.setOnItemClick {
                    EventTracker.trackIndexClickFunc(appContext)
                    if (it.wallType == 1) {
                        startActivityForResult(Intent(appContext, PicDetailActivity::class.java).apply {
                            putExtra("result", it)
                            putExtra("category", category)
                        }, 9002)
                    }
                }
                // Holds the first category from categoryViewModel.categories and is updated on
                // each non-empty emission. Until one arrives it stays null, so setOnItemAction can
                // pass a null category to the detail screen.
                var cate: CategoryData? = null
                viewLifecycleOwner.lifecycleScope.launch {
                    categoryViewModel.categories.collect { list ->
                        if (list.isNotEmpty()) cate = list[0]
                    }
                }
                // Differs from setOnItemClick only in passing cate, the first shared category,
                // instead of this fragment's own category.
                adapter.setOnItemAction {
                    EventTracker.trackIndexClickFunc(appContext)
                    if (it.wallType == 1) {
                        startActivityForResult(Intent(appContext, PicDetailActivity::class.java).apply {
                            putExtra("result", it)
                            putExtra("category", cate)
                        }, 9002)
                    }
                }

                adapter.setOnSpecialClick { data ->
                    EventTracker.trackIndexClickFunc(appContext)
                    // jumpType picks the target: 1 launches a mini program, 3 a browser, 4 a tab
                    // or activity, and 5 the in-app web page. Any other value does nothing beyond
                    // tracking the click.
                    when (data.jumpType) {
                        1 -> {
                            MiniProgramLauncher.launch(data.miniproId, data.jumpUrl)
                        }
                        3 -> {//在浏览器打开
                            try {
                                // If no app can handle the URL, startActivity throws and the catch
                                // shows a toast instead.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.jumpUrl))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            } catch (e: Exception) {
                                Toast.makeText(appContext, "打开失败，没找到对应程序", Toast.LENGTH_SHORT).show()
                            }
                        }
                        4 -> {//切换到app的tab选项
                            try {
                                val startUrl = data.jumpUrl
                                // A jumpUrl that contains MainActivity's simple name selects a tab
                                // whose tag is the text after "?=". For example,
                                // "MainActivity?=hot" selects tab "hot".
                                if (startUrl.contains(MainActivity::class.java.simpleName)) {
                                    val tag=startUrl.substring(startUrl.indexOf("?=") + 2)
                                    (activity as MainActivity).selectTab(tag)
                                } else {//就打开下个app
                                    // Otherwise jumpUrl is used as a class name inside this app's
                                    // own package. Any exception from this branch or the tab
                                    // branch is caught and ignored.
                                    val intent = Intent()
                                    val cn = ComponentName(appContext.packageName, data.jumpUrl)
                                    intent.setComponent(cn)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                            }
                        }

                        5 -> {//跳转内部网页
                            startActivity(Intent(appContext, ExternalWebActivity::class.java).putExtra("url", data.jumpUrl))
                        }
                    }
                }
                loadingView = LoadingView(appContext)
                emptyView = EmptyView(appContext)

                // Two vertical columns with an 8f spacing decoration. The staggered layout lets
                // items of different heights pack tightly.
                binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                binding.recyclerView.addItemDecoration(SpaceDecoration(8f))
                binding.recyclerView.adapter = adapter
                // The first page loads here as soon as the view is set up, separately from
                // whatever lazyLoad triggers.
                requestData(true)
                viewLifecycleOwner.lifecycleScope.launch {
                    picViewModel.scrollFlow().collect {
                        binding.recyclerView.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * Inserts the source emitted by categoryViewModel into the current list. loadData calls it
     * after every successful refresh.
     */
    private fun insertBanner() {
        // Only fragments created with showBanner = true insert the source item.
        if (arguments?.getBoolean("showBanner") != true) {
            return
        }
        bannerJob?.cancel()
        // This uses the fragment's lifecycleScope rather than the view's, so the collector runs
        // until it is cancelled here or the fragment is destroyed.
        bannerJob = lifecycleScope.launch {
            // Each non-null emission inserts the source once more, but only if the list already
            // has items.
            categoryViewModel.source.collect { source ->
                if (source != null) {
                    adapter.items.let {
                        if (it.size > 0) {
                            // A leading special item is kept first. For example, [special, a, b]
                            // gets the source at index 2, [special] at 1, and [a, b] at 0.
                            val position = if (it[0].isSpecial) {
                                if (it.size >= 2) 2 else 1
                            } else {
                                0
                            }
                            it.add(position, source)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for both refresh and load-more. With no network it only shows a toast and leaves
     * the refresh layout state untouched.
     */
    private fun requestData(refresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            toast("网络异常，请检查设置后重试")
            return
        }
        if (FzPref.token.isNotEmpty()) {
            Log.d(logTag, "token is Not Empty: ")
            loadData(refresh)
        } else {//如果token为空 则重新获取
            Log.d(logTag, "token is Empty: ")
            // Guest login with empty credentials. On errorCode 0 the returned result is stored as
            // the token and loadData(true) runs, so even a load-more made without a token becomes
            // a full refresh from page one.
            val d = UserRepo.login("", "", "", 0).subscribe({
                if (it != null) {
                    if (it.errorCode == 0) {
                        it.result?.let {
                            FzPref.token = it
                            loadData(true)
                        }
                    } else {
                        Log.d(logTag, "游客登录失败 code: " + it.errorCode + " message: " + it.errorMsg)
                    }
                }
            }, {
                Log.d(logTag, "游客登录失败: " + it.message)
            })
            addDisposable(d)
        }
    }

    /**
     * 刷新逻辑
     *
     * @param refresh  true 从第一页重新加载
     * @param freshing true 时 sortType 为 3
     */
    private fun loadData(refresh: Boolean, freshing: Boolean = false) {
        // Nothing loads if the category has no id.
        category?.id?.let { categoryId ->
            // freshing 为true时 sortType 是3
            // A load-more keeps the sort type of its first page.
            Log.d(logTag, "loadData sortType: $sortType")
            // On a refresh, the first load of a category uses sortType 1 and stores the flag
            // "static_<id>_first"; later refreshes use 2. For example, category 7 loads with 1 the
            // first time and with 2 afterwards.
            if (refresh) {
                val firstTime = FzPref.getIntValue("static_" + categoryId + "_first", 0)
                if (firstTime == 0) {//首次加载该分类
                    sortType = 1
                    FzPref.putIntValue("static_" + categoryId + "_first", 1)
                } else {
                    sortType = 2
                }
            }
            if (refresh) pageNum = 1
            // A RefreshCurrent-driven reload overrides the choice above with sortType 3, and
            // load-more calls keep using it until the next refresh.
            if (freshing) sortType = 3

            // category!! holds here because this let block only runs while category is non-null.
            val d = PicRepo.getSourceList(categoryId, category!!.wallType, pageNum, pageSize, sortType).subscribe({ response ->
                if (response != null) {
                    response.result?.let { sources ->
                        response.result?.let {
                            val size = it.size
                            if (refresh) {
                                // A refresh replaces the list: it is cleared first, then this page
                                // goes in either directly or through showListAds, which always
                                // appends.
                                adapter.items.clear()

                                // VIP users, and setups with the ad switches off, get the raw page
                                // with no ad slots.
                                if (!adEnabled || isVip()) {
                                    adapter.items.addAll(it)
                                } else {
                                    showListAds(it)
                                }
                                //如果首页要插入一条首页banner
                                val homePopMain = FzApp.instance.homePopMain
                                // When FzApp.instance.homePopMain is set, every refresh puts an
                                // isHomePage item at index 0, before insertBanner runs.
                                if (homePopMain != null) {
                                    val pop = SourceListResult(
                                        isHomePage = true,
                                        homePopMain = homePopMain
                                    )
                                    adapter.items.add(0, pop)
                                }
                                binding.refreshLayout.finishRefresh()
                            } else {
                                // An empty load-more page adds nothing but still ends the
                                // load-more state.
                                if (size > 0) {
                                    if (!adEnabled || isVip()) {
                                        adapter.items.addAll(it)
                                    } else {
                                        showListAds(it)
                                    }
                                }
                                binding.refreshLayout.finishLoadMore()
                            }
                            adapter.notifyDataSetChanged()

                            if (freshing && parentFragment is DynamicMainFragment) {
                            }
                            // pageNum counts the next page to fetch. For example, with totalPages
                            // 3 and full pages, page 3 moves it to 4, which is more than 3, so
                            // no-more-data is set.
                            pageNum++
                            if (pageNum > response.totalPages || size < pageSize) {
                                binding.refreshLayout.setNoMoreData(true)
                            }
                            if (refresh) {
                                insertBanner()
                            }
                        }
                    } ?: run {
                        // A null result on the first page shows the layout's empty view and stops
                        // further load-more.
                        if (pageNum == 1) {//说明没有数据了,显示空白页
                            binding.emptyView.visibility = View.VISIBLE
                            binding.refreshLayout.setNoMoreData(true)
                        }
                        if (refresh) binding.refreshLayout.finishRefresh() else binding.refreshLayout.finishLoadMore()
                    }
                }
            }, {
                //失败时结束刷新/加载状态
                if (refresh) binding.refreshLayout.finishRefresh() else binding.refreshLayout.finishLoadMore()
                toast("加载失败，请稍后重试")
            })
            addDisposable(d)
        }
    }


    /**
     * 加载广告
     */
    private fun loadNativeAd(isFirstLoad: Boolean) {
        // Fetches the ad config for "tt_page_xxl_code"; toAdParam turns it into the AdParam whose
        // type picks the SDK. When isFirstLoad is false (calls from the insert methods), a result
        // only refills the cache for later pages and never reloads the list.
        toAdConfig("tt_page_xxl_code") {
            if (it != null) {
                val a = it.toAdParam()
                if (a != null) {
                    // adParam is stored before the ad request completes, so showListAds already
                    // follows this type while the cache may still be empty.
                    adParam = a
                    when (a.type) {
                        15 -> {//腾讯广告
                            if (!TextUtils.isEmpty(a.posId)) {
                                val adListener = object : NativeADUnifiedListener {

                                    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
                                        Log.d(logTag, "onADLoaded: ${ads == null || ads.isEmpty()}")
                                        if (ads != null && !ads.isEmpty()) {
                                            // A new Tencent batch discards any Kuaishou ads and
                                            // restarts both indexes, so new slots use only the
                                            // latest batch.
                                            cachedKsAds.clear()
                                            ksAdIndex = 0
                                            cachedAds.clear()
                                            nativeAdIndex = 0

                                            cachedAds.addAll(ads)
                                            Log.d(logTag, "cachedAds size: ${cachedAds.size}")

                                            // On the first load the list waits for the ad result.
                                            // Every outcome here, including no ads or errors,
                                            // still calls requestData(true), so a failed ad load
                                            // never blocks the list.
                                            if (isFirstLoad) requestData(true)
                                        } else {
                                            if (isFirstLoad) requestData(true)
                                        }
                                    }

                                    override fun onNoAD(adError: AdError?) {
                                        Log.d(logTag, "onNoAD errCode: ${adError?.errorCode} errMsg: ${adError?.errorMsg}")
                                        if (isFirstLoad) requestData(true)
                                    }
                                }
                                // Requests a.adNum ads for this position id. The results arrive in
                                // adListener.
                                NativeUnifiedAD(appContext, a.posId, adListener).loadData(a.adNum);
                            } else {
                                if (isFirstLoad) requestData(true)
                            }
                        }

                        20 -> {//快手广告SDK
                            Log.d(logTag, "loadNativeAd: ${TextUtils.isEmpty(a.posId)}")
                            if (!TextUtils.isEmpty(a.posId)) {
                                // Kuaishou position ids are numeric: toLong converts the string
                                // and throws NumberFormatException for non-numeric text.
                                val posId = a.posId!!.toLong()
                                val scene = KsScene.Builder(posId).adNum(a.adNum).build()
                                KsAdSDK.getLoadManager()!!.loadNativeAd(
                                    scene,
                                    object : KsLoadManager.NativeAdListener {
                                        override fun onError(code: Int, msg: String?) {
                                            Log.d(logTag, "onError: 广告数据请求失败 code: $code msg: $msg")
                                            if (isFirstLoad) requestData(true)
                                        }

                                        override fun onNativeAdLoad(ad: MutableList<KsNativeAd>?) {
                                            Log.d(logTag, "onNativeAdLoad: ${ad?.size}")
                                            if (ad != null && ad.size > 0) {
                                                // This mirrors the Tencent branch: a Kuaishou batch
                                                // clears the Tencent cache and resets both indexes
                                                // before it is stored.
                                                cachedAds.clear()
                                                nativeAdIndex = 0

                                                cachedKsAds.clear()
                                                ksAdIndex = 0

                                                cachedKsAds.addAll(ad)

                                                if (isFirstLoad) requestData(true)
                                            } else {
                                                if (isFirstLoad) requestData(true)
                                            }
                                        }
                                    })
                            } else {
                                if (isFirstLoad) requestData(true)
                            }
                        }

                        else -> {//其他的不处理
                            // Unknown ad types still load the list. showListAds adds their
                            // pages' items without ad slots.
                            if (isFirstLoad) requestData(true)
                        }
                    }
                } else if (isFirstLoad) requestData(true)
            } else if (isFirstLoad) requestData(true)
        }
    }

    /**
     * 收藏
     */
    private fun collect(wallType: Int, picUrl: String, productKey: String, collected: Boolean) {
        // collected is the new state being sent. The toast reports favouriting or unfavouriting
        // only when errorCode is 0; failures are only logged.
        val d = PicRepo.collectPic(wallType, picUrl, productKey, collected).subscribe({
            if (it != null && it.errorCode == 0) {
                if (collected) {
                    toast("收藏成功")
                } else {
                    toast("取消收藏")
                }

            }
        }, {
            Log.d(logTag, "收藏 取消收藏失败: " + it.message)
        })
        addDisposable(d)
    }

    private fun loadAdIfNetworkAvailable() {// 无网络时不拉取广告
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            toast("网络异常，请检查设置后重试")
            return
        }
        // Passing true makes every ad outcome load the first page afterwards.
        loadNativeAd(true)
    }


    /**
     * 创建自定义布局的列表广告
     */
    private fun insertNativeAds(refresh: Boolean, ads: ArrayList<SourceListResult>) {
        // Adds an ad placeholder after each chunk of 4. For example, 10 items become 4, ad, 4, ad,
        // 2, ad, which is 13 entries.
        val tempList = ArrayList<SourceListResult>()

        ads.chunked(4).forEach { sub ->
            val result = SourceListResult()
            result.isAd = true
            tempList.addAll(sub)
            tempList.add(result)
        }

        // Fills the empty placeholders in order from cachedAds. With 2 unused ads, the 13-entry
        // example fills two slots, drops the third, and starts a refill for it.
        if (cachedAds.isNotEmpty() && nativeAdIndex < cachedAds.size) {
            val needRemoveList = ArrayList<SourceListResult>()
            tempList.forEach { result ->
                if (result.isAd && nativeAdIndex < cachedAds.size && result.ad == null) {
                    result.ad = cachedAds[nativeAdIndex]
                    adParam?.let {
                        result.adParam = it
                    }
                    nativeAdIndex++
                } else if (result.isAd && nativeAdIndex >= cachedAds.size && result.ad == null) {
                    needRemoveList.add(result)
                    loadNativeAd(false)
                }
            }

            if (needRemoveList.size > 0) {
                tempList.removeAll(needRemoveList)
            }
        } else {
            //1 tempList全是广告,无需添加
            //2 tempList中有一部分是广告
            val needRemoveList = ArrayList<SourceListResult>()
            // With no unused cached ads, every placeholder is dropped. The 13-entry example
            // shrinks back to its 10 page items, and an empty page stays empty.
            if (tempList.size > 0) {
                tempList.forEach {
                    if (it.isAd) needRemoveList.add(it)
                }
            }
            if (needRemoveList.size < tempList.size) {
                tempList.removeAll(needRemoveList)
            }
        }

        // showListAds always passes false, so these lines append. A refresh has already cleared
        // the list in loadData.
        if (refresh) {
            adapter.items.clear()
            adapter.items.addAll(tempList)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(tempList)
            adapter.notifyDataSetChanged()
        }

        // Each call ends with a background ad refill, so later pages can find fresh ads.
        loadNativeAd(false)
    }

    /**
     * Chooses the ad path from the stored adParam: type 15 fills Tencent slots, type 20 fills
     * Kuaishou slots, and any other type, or no config yet, appends the page unchanged.
     */
    private fun showListAds(ads: ArrayList<SourceListResult>) {
        val adParam = this.adParam
        if (adParam != null) {
            Log.d(logTag, "showListAd--- source: " + adParam.type)

            when (adParam.type) {
                //腾讯广告
                15 -> {
                    insertNativeAds(false, ads)
                }

                //快手广告SDK
                20 -> {
                    insertKsAds(false, ads)
                }

                else -> adapter.items.addAll(ads)
            }
        } else {
            adapter.items.addAll(ads)
        }
    }

    /**
     * 快手自定义布局的列表广告
     */
    private fun insertKsAds(refresh: Boolean, ads: ArrayList<SourceListResult>) {
        // Uses the same chunk-and-fill steps as insertNativeAds, but the slots are marked isKsAd
        // and filled from cachedKsAds, using ksAdIndex.
        val tempList = ArrayList<SourceListResult>()
        ads.chunked(4).forEach { sub ->
            val result = SourceListResult()
            result.isKsAd = true
            tempList.addAll(sub)
            tempList.add(result)
        }

        if (cachedKsAds.isNotEmpty() && ksAdIndex < cachedKsAds.size) {
            val needRemoveList = ArrayList<SourceListResult>()

            tempList.forEach { result ->
                if (result.isKsAd && ksAdIndex < cachedKsAds.size && result.ksAd == null) {
                    result.ksAd = cachedKsAds[ksAdIndex]
                    adParam?.let {
                        result.adParam = it
                    }
                    ksAdIndex++
                } else if (result.isKsAd && ksAdIndex >= cachedKsAds.size && result.ksAd == null) {
                    needRemoveList.add(result)
                    loadNativeAd(false)
                }
            }

            if (needRemoveList.size > 0) {
                tempList.removeAll(needRemoveList)
            }
        } else {
            val needRemoveList = ArrayList<SourceListResult>()
            if (tempList.size > 0) {
                tempList.forEach {
                    if (it.isKsAd) needRemoveList.add(it)
                }
            }
            if (needRemoveList.size < tempList.size) {
                tempList.removeAll(needRemoveList)
            }
        }

        if (refresh) {
            adapter.items.clear()
            adapter.items.addAll(tempList)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(tempList)
            adapter.notifyDataSetChanged()
        }

        loadNativeAd(false)
    }

    /**
     * Jumps without animation, and only when this fragment is resumed and visible, so hidden pages
     * keep their scroll position.
     */
    fun scrollToTop() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Delivered through EventBus. Only the resumed, visible fragment reacts, reloading page one
     * with sortType 3. It calls loadData directly, so no network or token check runs first.
     */
    @Subscribe
    fun onRefreshCurrent(e: RefreshCurrent) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            loadData(true, true)
        }
    }

    /**
     * Runs alongside the requestData(true) already made in onViewCreated. VIP users and setups
     * with ads off skip the ad request; everyone else loads ads first, and the first page follows
     * from the ad callbacks.
     */
    override fun lazyLoad() {
        if (adEnabled) {
            if (isVip()) {//如果是vip 不能请求广告
                requestData(true)
            } else {
                loadAdIfNetworkAvailable()
            }
        } else {
            requestData(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK return from the detail screen reloads the list from page one.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            requestData(true)
        }
    }
}
