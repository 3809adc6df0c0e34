/*
 * Shows one category's wallpaper items in a two-column staggered grid that pages forward on
 * load-more, with pull-to-refresh turned off. Most loads start in ensureLoggedInAndLoad, which
 * checks the network and logs in first when no token is stored. fetchSourceList then requests a
 * page and either replaces the adapter items, adding the home pop-up card and an optional banner,
 * or appends them. The page counter, sortType and the adapter's item list are shared between these
 * calls, so a refresh must reset page before a load-more continues from it. Native ads are pooled
 * in cachedAds, with adCursor marking the next unused one, for mergeAds to slot between items.
 */
package com.welsatec.sweetfun.ui.main.bz

import ad.express.AdParam
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.RefreshCurrent
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.web.ExternalWebActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import databinding.PicListBinding
import decoration.ItemSpacingDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.tracking.MobEventTracker
import util.MiniProgramLauncher
import app.viewmodel.CategoryViewModel
import app.viewmodel.SharedViewModel
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.welsatec.sweetfun.utils.finishLoading

class PicListFragment : BaseFragment() {

    /**
     * Starts generic; onViewCreated appends the category name so each instance's log lines can be
     * told apart.
     */
    private var logTag = "PicListFragment"

    private lateinit var binding: PicListBinding
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Sent with every request and also used to detect the end of the list: a page shorter than
     * this marks no more data.
     */
    private val pageSize = 16
    /**
     * Next page to request, 1-based; reset to 1 on every refresh and incremented only after a page
     * with a non-null result list arrives.
     */
    private var page = 1

    private var isRefreshing = false
    /**
     * Collector started by insertBanner; kept so each new refresh cancels the previous collection
     * before starting another.
     */
    private var bannerJob: Job? = null

    /**
     * Scoped to the hosting activity rather than this fragment, so the categories and banner
     * source come from the activity's instance.
     */
    val listViewModel: CategoryViewModel by activityViewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

    private val adapter = SourceItemAdapter()

    /**
     * Read from the "category" argument in onViewCreated; fetchSourceList returns without
     * requesting anything while it or its id is null.
     */
    private var category: CategoryData? = null

    private var sortType = 1

    //  封装拿到的广告列表
    private val cachedAds = CopyOnWriteArrayList<NativeUnifiedADData>()

    //  顺序插入
    private var adCursor = 0

    /**
     * Ad configuration from the most recent loadFirstAd or loadNativeAd call that resolved one.
     */
    private var currentAd: AdParam? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9002 is the request code used when a card opens PicDetailActivity; an OK result from it
        // reloads the list from page 1.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            ensureLoggedInAndLoad(refresh = true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = PicListBinding.inflate(inflater, container, false)

        // Registered here and unregistered in onDestroyView, so onRefreshCurrent only receives
        // events while the view exists; each view recreation registers again.
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. skips release when the category argument was missing and onViewCreated never
        // created a LoadingView.
        loadingView?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.refreshLayout.apply {
            // Only load-more is user-driven, and it always continues from the current page.
            setEnableRefresh(false)
            setOnLoadMoreListener { refreshLayout ->
                ensureLoggedInAndLoad(false)
            }
        }

        // Without a category argument, or when its category field is null, no listeners, layout
        // manager or load are set up and the list stays empty.
        if (arguments?.getSerializable("category") != null) {

            category = requireArguments().getSerializable("category") as CategoryData
            category?.category?.let {
                logTag = "PicListFragment-$it"
                // Bookmark toggles from a card go to collect, which posts to the server and shows
                // a toast on success.
                adapter.reportListener = { wallType, collectionId, fileUrl, isCollect ->
                    collect(wallType, collectionId, fileUrl, isCollect)
                }

                // A long press opens the same detail screen as a tap, with the same request code
                // 9002.
                adapter.itemLongClickListener = {
                    MobEventTracker.trackIndexClickFunc(mContext)
                    if (it.wallType == WALL_TYPE_PIC) {
                        val intent = Intent(mContext, PicDetailActivity::class.java)
                        intent.putExtra("result", it)
                        intent.putExtra("category", category)
                        startActivityForResult(intent, 9002)
                    }
                }

                // This local shadows the fragment's category. The banner listener below sends
                // this value, which stays null until categoryList() emits a non-empty list and
                // then holds its first entry; the card listener above sends the fragment's own
                // category.
                var category: CategoryData? = null
                viewLifecycleOwner.lifecycleScope.launch {
                    listViewModel.getCategories().collect { data ->
                        if (!data.isNullOrEmpty()) {
                            category = data[0]
                        }
                    }
                }

                adapter.itemClickListener = {
                    MobEventTracker.trackIndexClickFunc(mContext)
                    if (it.wallType == WALL_TYPE_PIC) {
                        val intent = Intent(mContext, PicDetailActivity::class.java)
                        intent.putExtra("result", it)
                        intent.putExtra("category", category)
                        startActivityForResult(intent, 9002)
                    }
                }

                // Handles taps on the special home pop-up card by jumpType: 4 opens a screen in
                // this app, 3 the system browser, 5 the in-app web page and 1 a mini program;
                // other values do nothing.
                adapter.homePopListener = { banner ->
                    MobEventTracker.trackIndexClickFunc(mContext)
                    if (banner.jumpType == 4) { //应用内跳转
                        try {
                            // A jumpUrl naming MainActivity carries a tab name after "?=", e.g.
                            // "MainActivity?=mine" gives indexOf 12, start 14, tab "mine". Any
                            // other jumpUrl is used as a class name in this package, and any
                            // exception raised on either path is ignored.
                            if (banner.jumpUrl.contains(MainActivity::class.java.simpleName)) {
                                val tab = banner.jumpUrl.substring(
                                    banner.jumpUrl.indexOf("?=") + 2
                                )
                                (activity as MainActivity).selectTab(tab)
                            } else {
                                val intent = Intent()
                                intent.setComponent(
                                    ComponentName(
                                        mContext.packageName,
                                        banner.jumpUrl
                                    )
                                )
                                startActivity(intent)
                            }
                        } catch (e: java.lang.Exception) {
                        }
                    } else if (banner.jumpType == 3) {//外链浏览器打开
                        try {
                            val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(banner.jumpUrl))
                            // NEW_TASK lets the browser start in its own task; if no app handles
                            // the URI, the exception becomes a toast.
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(viewIntent)
                        } catch (ignored: java.lang.Exception) {
                            Toast.makeText(mContext, "打开失败，没找到对应程序", Toast.LENGTH_SHORT).show()
                        }
                    } else if (banner.jumpType == 5) { //内置webview打开
                        startActivity(
                            Intent(mContext, ExternalWebActivity::class.java).putExtra(
                                "url", banner.jumpUrl
                            )
                        )
                    } else if (banner.jumpType == 1) { //跳转微信小程序
                        MiniProgramLauncher.launch(banner.miniproId, banner.jumpUrl)
                    }
                }

                loadingView = LoadingView(mContext)
                emptyView = EmptyView(mContext)

                binding.recyclerView.apply {
                    // Two columns of items with varying heights, with spacing of 8 added by the
                    // decoration.
                    layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    addItemDecoration(ItemSpacingDecoration(8F))
                    adapter = this@PicListFragment.adapter
                }

                // The first load is a refresh, so page starts at 1 and the first-load sort flag
                // applies.
                ensureLoggedInAndLoad(true)

                viewLifecycleOwner.lifecycleScope.launch {
                    // Each scroll-top event from the shared view model animates back to the first
                    // item; the collector stops with the view lifecycle.
                    sharedViewModel.scrollTopEvent().collect {
                        binding.recyclerView.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * With no network it shows a toast and stops the refresh or load-more indicator. With a stored
     * token it fetches directly; otherwise it logs in first, and onLoginSuccess reloads from page
     * 1 whatever the refresh argument was.
     */
    private fun ensureLoggedInAndLoad(refresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishLoading(refresh)
            return
        }
        if (FzPref.token.isNotEmpty()) {
            Log.d(logTag, "token is Not Empty: ")
            fetchSourceList(refresh)
        } else {
            Log.d(logTag, "token is Empty: ")
            addDisposable(
                UserRepo.login("", "", "", 0).subscribe(
                    ::onLoginSuccess, ::onLoginError
                )
            )
        }
    }

    /**
     * Fetches a batch of native ads for the list slot key before loading the list. A loaded batch
     * replaces cachedAds and resets adCursor before fetchSourceList runs, while a no-ad answer
     * loads the list without ads. If the key resolves to no config, nothing is loaded.
     */
    private fun loadFirstAd(refresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            return
        }

        "tt_jt_list_xxl_code".toAdConfig { adConfig ->
            adConfig?.let {
                val config = it.toAdInfo()
                if (config != null) {
                    currentAd = config
                    NativeUnifiedAD(
                        mContext, config.appId,
                        object : NativeADUnifiedListener {
                            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                                if (!list.isNullOrEmpty()) {
                                    cachedAds.clear()
                                    adCursor = 0
                                    cachedAds.addAll(list)
                                    Log.d(logTag, "cachedAds size: ${cachedAds.size}")
                                    fetchSourceList(refresh)
                                }
                            }

                            override fun onNoAD(errCode: AdError?) {
                                Log.d(logTag, "onNoAD errCode: ${errCode?.errorCode} errMsg: ${errCode?.errorMsg}")
                                fetchSourceList(refresh)
                            }
                        }
                    ).loadData(config.adCount)
                }
            }
        }
    }

    /**
     * Requests one page for the current category. isInsertBanner forces sortType 3 after the
     * refresh logic has run, so the first-load flag is still used up, and later load-more pages
     * keep 3 until the next refresh.
     */
    private fun fetchSourceList(isRefresh: Boolean, isInsertBanner: Boolean = false) {
        val category = this.category ?: return
        val categoryId = category.id ?: return

        // A flag stored per category id makes only the first load of a category use sortType 1;
        // every later refresh uses 2, and a load-more keeps the sort type of its first page. The
        // flag is kept in preferences.
        Log.d(logTag, "loadData sortType: $sortType")
        if (isRefresh) {
            val first = FzPref.getIntForKey("static_${categoryId}_first", 0)
            if (first == 0) {
                sortType = 1
                FzPref.setIntForKey("static_${categoryId}_first", 1)
            } else {
                sortType = 2
            }
            // Reset before the request so both the request and the later page++ start from page 1.
            page = 1
        }

        if (isInsertBanner) {
            sortType = 3
        }

        addDisposable(
            PicRepo.getSourceList(
                categoryId, category.wallType, page, pageSize, sortType
            ).subscribe({ data ->
                data?.let { result ->
                    Log.d(logTag, "totalPages: ${result.totalPages} totalSize: ${result.totalSize}")
                    result.result?.let {
                        val newData = it
                        val size = newData.size
                        if (isRefresh) {
                            adapter.items.clear()
                            adapter.items.addAll(newData)
                            // Inserted after the page so it always sits first; insertBanner relies
                            // on this to place the banner after it.
                            FzApp.instance.homePop?.let {
                                val param = SourceListResult(isSpecial = true, specialContent = it)
                                adapter.items.add(0, param)
                            }
                            binding.refreshLayout.finishRefresh()
                        } else {
                            if (size > 0) {
                                adapter.items.addAll(newData)
                            }
                            binding.refreshLayout.finishLoadMore()
                        }
                        adapter.notifyDataSetChanged()
                        if (isInsertBanner) {
                            if (parentFragment is DynamicMainFragment) {
                            }
                        }
                        // Advanced only after a page with a non-null result, so a failed load-more
                        // asks for the same page again.
                        page++

                        // 当前页 > 总页数 || 当前页数据量 < 每页长度
                        if (page > result.totalPages || size < pageSize) {
                            // Example: with totalPages 3, the third load raises page to 4 and
                            // stops; a page of 10 items (fewer than 16) stops even if more pages
                            // are reported.
                            binding.refreshLayout.setNoMoreData(true)
                        }

                        if (isRefresh) {
                            insertBanner() //banner宫位
                        }
                    } ?: run {
                        // A null result list counts as empty only on the first page, and page is
                        // not advanced. binding.emptyView is the layout's view, not the emptyView
                        // field.
                        if (page == 1) {
                            binding.emptyView.visibility = View.VISIBLE
                            binding.refreshLayout.setNoMoreData(true)
                        }
                        binding.refreshLayout.finishLoading(isRefresh)
                    }
                }
            }, { e ->
                Log.d(logTag, "getSourceList error: ${e.message}")
                // Errors stop the indicator and leave page unchanged, so the next load-more
                // requests the same page.
                binding.refreshLayout.finishLoading(isRefresh)
                toast("加载失败，请稍后重试")
            })
        )

    }

    /**
     * 加载原生广告
     */
    private fun loadNativeAd() {
        "tt_jt_list_xxl_code".toAdConfig { adConfig ->
            adConfig?.let {
                // Refills the pool without touching the list. A non-empty batch replaces cachedAds
                // and restarts adCursor at 0, so ads not yet placed are dropped; a no-ad answer is
                // only logged.
                val config = it.toAdInfo()
                if (config != null) {
                    currentAd = config
                    NativeUnifiedAD(
                        mContext, config.appId,
                        object : NativeADUnifiedListener {
                            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                                if (!list.isNullOrEmpty()) {
                                    cachedAds.clear()
                                    adCursor = 0
                                    cachedAds.addAll(list)
                                    Log.d(logTag, "cachedAds size: ${cachedAds.size}")
                                }
                            }

                            override fun onNoAD(errCode: AdError?) {
                                Log.d(logTag, "onNoAD errCode: ${errCode?.errorCode} errMsg: ${errCode?.errorMsg}")
                            }
                        }
                    ).loadData(config.adCount)
                }
            }
        }
    }

    /**
     * 合并Ad
     */
    private fun mergeAds(isRefresh : Boolean, newData: ArrayList<SourceListResult>) {
        val data = newData

        val allData = ArrayList<SourceListResult>()

        // Each run of up to 4 items gets a placeholder after it: 10 items chunk into 4, 4 and 2,
        // giving 13 entries with placeholders at indices 4, 9 and 12.
        val splitData = data.chunked(4)
        for (subList in splitData) {
            val adItem = SourceListResult()
            adItem.isAd = true
            allData.addAll(subList)
            allData.add(adItem)
        }

        // With unused cached ads, placeholders are filled in order from adCursor. Once the pool
        // runs out, each remaining placeholder is removed and triggers another loadNativeAd.
        if (cachedAds.size > 0 && adCursor < cachedAds.size) {
            val firstNoAdList = ArrayList<SourceListResult>()
            for (i in 0 until allData.size) {
                var sourceListResult = allData[i]
                if (sourceListResult.isAd && adCursor < cachedAds.size && sourceListResult.ad == null) {
                    sourceListResult.ad = cachedAds[adCursor]
                    adCursor ++
                } else if (sourceListResult.isAd && adCursor >= cachedAds.size && sourceListResult.ad == null) {
                    //  广告不够，移除占位并补充加载
                    firstNoAdList.add(sourceListResult)
                    loadNativeAd()
                }
            }

            if (firstNoAdList.size > 0) {
                allData.removeAll(firstNoAdList)
            }
        } else {
            // With no unused ads every placeholder is removed; the size check below only skips an
            // empty allData, since each placeholder follows at least one real item.
            val firstNoAdList = ArrayList<SourceListResult>()
            if (allData.size > 0) {
                for (i in 0 until allData.size) {
                    val sourceListResult = allData[i]
                    if (sourceListResult.isAd) {
                        firstNoAdList.add(sourceListResult)
                    }
                }
            }
            if (firstNoAdList.size < allData.size) {
                allData.removeAll(firstNoAdList)
            }
        }


        // A refresh replaces the list and a load-more appends to it.
        if (isRefresh) {
            adapter.items.clear()
            adapter.items.addAll(allData)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(allData)
            adapter.notifyDataSetChanged()
        }

        // Tops up the pool for the next page; a loaded batch replaces cachedAds, so the cursor
        // restarts on the new batch.
        loadNativeAd()
    }

    fun scrollToTop() {
        // Jumps without animation, and only when this page is resumed and visible, so hidden pages
        // keep their position.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    fun insertBanner() {
        // Only pages created with showBanner true get a banner.
        if (arguments?.getBoolean("showBanner") != true) return

        // Cancelling first keeps a single collector; while it runs, each non-null emission inserts
        // another banner item. It is bound to the fragment's lifecycleScope rather than the
        // view's.
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launch {
            listViewModel.getSource().collect { bannerData ->
                bannerData?.let {
                    // The banner goes to index 2 (or the end, if shorter) when the first item is
                    // special, otherwise to the top.
                    adapter.items.add(
                        if (adapter.items.firstOrNull()?.isSpecial == true) minOf(2, adapter.items.size) else 0,
                        bannerData
                    )
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only errorCode 0 with a non-null result stores the token and reloads from page 1; every
     * other outcome is only logged.
     */
    private fun onLoginSuccess(data: LoginBean?) {
        data?.let {
            if (it.errorCode == 0) {
                if (it.result != null) {
                    FzPref.token = it.result!!
                    fetchSourceList(true)
                }
            } else {
                Log.d(
                    logTag,
                    "游客登录失败 code: ${it.errorCode} message: ${it.errorMsg}"
                )
            }
        }
    }

    private fun onLoginError(e: Throwable) {
        Log.d(
            logTag,
            "游客登录失败: ${e.message}"
        )
    }

    @Subscribe
    fun onRefreshCurrent(event: RefreshCurrent) {
        // Only the resumed, visible page reloads, from page 1 with sortType 3; this path skips the
        // network and token checks that ensureLoggedInAndLoad makes.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            fetchSourceList(isRefresh = true, isInsertBanner = true)
        }
    }

    /**
     * Receives the fragment explicitly and shows a toast only when the server reports errorCode 0;
     * isCollect picks the text for collecting or uncollecting.
     */
    private fun onCollectSuccess(isCollect: Boolean, fragment: PicListFragment, result: BaseBean?) {
        result?.let {
            if (result.errorCode == 0) {
                if (isCollect) {
                    fragment.toast("收藏成功")
                } else {
                    fragment.toast("取消收藏")
                }
            }
        }
    }

    /**
     * Failures are only logged; no toast is shown.
     */
    private fun onCollectError(fragment: PicListFragment, e: Throwable) {
        Log.d(
            fragment.logTag,
            "收藏 取消收藏失败: ${e.message}"
        )
    }

    private fun collect(wallType: Int, collectionId: String, url: String, isCollect: Boolean){

        // The subscription goes through addDisposable like the list requests; the result and error
        // are routed to the two handlers above.
        addDisposable(
            PicRepo.collectPic(wallType, collectionId, url, isCollect).subscribe(
                { result -> onCollectSuccess(isCollect, this, result) },
                { e -> onCollectError(this, e) }
            )
        )

    }

    companion object {
        /**
         * Builds the argument bundle that onViewCreated reads: "category" is needed for anything
         * to load, and "showBanner" defaults to false.
         */
        fun newInstance(bean: CategoryData, showBanner: Boolean = false): PicListFragment =
        PicListFragment().apply {
            arguments = Bundle().apply {
                putSerializable("category", bean)
                putBoolean("showBanner", showBanner)
            }
        }
    }

}
