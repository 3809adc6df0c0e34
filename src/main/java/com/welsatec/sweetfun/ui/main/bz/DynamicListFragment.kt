/*
 * Shows one category's items in a two-column staggered grid, fetching pages of 16 from
 * PicRepo.getSourceList as the user pulls up to load more. onViewCreated reads the category from
 * the arguments, wires the adapter's click, long-click, report and pop-up listeners, then calls
 * ensureDataLoaded. That call loads at once when a token is stored, or first runs a guest login
 * whose success stores a token and loads. onSourceListLoaded writes into adapter.items, advances
 * page and stops paging after the last page; refreshes also add the app-wide home pop row and,
 * when enabled, a banner. Native ads are fetched into cachedAds and placed into placeholder rows
 * by mergeAds, with adIndex marking the next unused ad.
 */
package com.welsatec.sweetfun.ui.main.bz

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
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.RefreshCurrent
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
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
import decoration.ItemSpacingDecoration
import app.viewmodel.CategoryViewModel
import app.viewmodel.SharedViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import ad.express.AdParam
import app.tracking.MobEventTracker
import util.MiniProgramLauncher
import databinding.PicListBinding as FragmentDynamicListBinding
import app.storage.VideoCacheDbHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.CopyOnWriteArrayList
import com.welsatec.sweetfun.utils.finishLoading

class DynamicListFragment : BaseFragment() {
    /**
     * Set from the ARG_CATEGORY argument in onViewCreated; while it stays null, loadData sends no
     * request.
     */
    private var category: CategoryData? = null

    private lateinit var binding: FragmentDynamicListBinding

    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    private var loadingMore = false
    /**
     * Limits the video-cache check in onSourceListLoaded to one run per fragment instance: the
     * first non-empty load-more page is stored only if the cache table is empty.
     */
    private var videoCacheChecked = false

    /**
     * Position in cachedAds of the next ad to give to a placeholder; reset to 0 whenever a new ad
     * batch replaces the cache.
     */
    private var adIndex = 0
    /**
     * Ad settings from the latest config lookup, copied onto each ad row that mergeAds fills.
     */
    private var adParam: AdParam? = null

    /**
     * The ad last reported through the adapter's adListener; resumed in onResume and destroyed in
     * onDestroy.
     */
    private var nativeAd: NativeUnifiedADData? = null
    /**
     * Kept so insertBanner can cancel the previous banner collector before starting a new one,
     * leaving one collector per refresh.
     */
    private var bannerJob: Job? = null
    /**
     * Gets the category name appended in onViewCreated, so log lines from different category lists
     * carry different tags.
     */
    private var logTag = "DynamicListFragment"
    private val viewModel: SharedViewModel by activityViewModels()
    /**
     * 1-based page of the next request; reset to 1 on refresh and incremented after each non-null
     * list response.
     */
    private var page = 1
    private val pageSize = 16

    private val videoCacheDb by lazy { VideoCacheDbHelper(mContext) }
    private val adapter = SourceItemAdapter()
    /**
     * Sort order sent with each request: 1 on a category's first refresh ever, 2 on later
     * refreshes, 3 on refreshes from RefreshCurrent; load-more requests reuse whatever the last
     * refresh set.
     */
    private var sortType = 1
    /**
     * Filled by the ad listeners in loadFirstAd and loadNativeAd, read by index in mergeAds.
     */
    private val cachedAds = CopyOnWriteArrayList<NativeUnifiedADData>()
    /**
     * Activity-scoped; supplies the video categories used by item taps and the banner source used
     * by insertBanner.
     */
    val bannerViewModel: CategoryViewModel by activityViewModels()


    /**
     * Registers with EventBus here and unregisters in onDestroyView, so RefreshCurrent events
     * arrive only while the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDynamicListBinding.inflate(inflater, container, false)
        EventBus.getDefault().register(this)
        return binding.root
    }

    /**
     * Both item listeners start the detail screen with request code 9001; only a RESULT_OK return
     * reloads from the first page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9001 && resultCode == Activity.RESULT_OK) {
            ensureDataLoaded(true)
        }
    }

    /**
     * The ad and loading view outlive the view and are released only when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
        loadingView?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is off; refreshes come only from the first load, a detail return, guest
        // login or RefreshCurrent.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            ensureDataLoaded(false)
        }
        // Adapter setup and the first load run only when a category argument exists and its
        // category name is non-null; otherwise the list gets no adapter and nothing loads.
        if (arguments?.getSerializable(ARG_CATEGORY) != null) {
            category = arguments?.getSerializable(ARG_CATEGORY) as CategoryData
            category?.category?.let { name ->
                logTag = "DynamicListFragment-$name"
                adapter.adListener = {
                    nativeAd = it
                }
                // The adapter's report callback is routed to collect, which adds or removes a
                // favourite.
                adapter.reportListener = ::collect
                // Long-press opens dynamic items in the detail screen, passing this fragment's own
                // category.
                adapter.itemLongClickListener = { item ->
                    MobEventTracker.trackIndexClickFunc(mContext)
                    if (item.wallType == WALL_TYPE_DYNAMIC) {
                        val intent = android.content.Intent(
                            mContext,
                            DynamicDetailActivity::class.java
                        ).apply {
                            putExtra("result", item)
                            putExtra("category", category)
                        }
                        this@DynamicListFragment.startActivityForResult(
                            intent,
                            9001
                        )
                    }
                }
                // bc takes the first video category whenever the flow emits a non-empty list;
                // until the first such emission, taps pass null as the category extra.
                var bc: CategoryData? = null
                viewLifecycleOwner.lifecycleScope.launch {
                    bannerViewModel.getVideoCategories().collect { list ->
                        if (list.isNotEmpty()) {
                            bc = list[0];
                        }
                    }
                }
                // Unlike long-press, a tap passes bc, so the detail screen receives the first
                // video category rather than this fragment's category.
                adapter.itemClickListener = { item ->
                    MobEventTracker.trackIndexClickFunc(mContext)
                    if (item.wallType == WALL_TYPE_DYNAMIC) {
                        val intent = Intent(
                            mContext, DynamicDetailActivity::class.java
                        ).apply {
                            putExtra("result", item)
                            putExtra("category", bc)
                        }
                        startActivityForResult(
                            intent, 9001
                        )
                    }
                }
                // jumpType selects how jumpUrl is opened; values other than 1, 3, 4 and 5 do
                // nothing.
                adapter.homePopListener = { item ->
                    MobEventTracker.trackIndexClickFunc(mContext)
                    // 点击事件 1=小程序；3=系统浏览器打开；4=app内部页面；5=内置webView打开
                    when (item.jumpType) {
                        1 -> {
                            MiniProgramLauncher.launch(
                                item.miniproId,
                                item.jumpUrl,
                            )
                        }

                        3 -> {
                            try {
                                val viewIntent = Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(item.jumpUrl)
                                )
                                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(viewIntent)
                            } catch (e: Exception) {
                                Toast.makeText(
                                    mContext,
                                    "打开失败，没找到对应程序", Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        4 -> {
                            try {
                                val jumpUrl = item.jumpUrl;
                                // A jumpUrl containing MainActivity's simple name selects a tab
                                // named by the text after the first "?=", e.g.
                                // "MainActivity?=video" selects "video". Without "?=", indexOf
                                // returns -1, pos becomes 1, and the tag is everything after the
                                // first character.
                                if (jumpUrl.contains(MainActivity::class.java.simpleName)) {
                                    val pos = jumpUrl.indexOf("?=") + 2
                                    val tag = jumpUrl.substring(pos)
                                    (activity as MainActivity).selectTab(tag)
                                } else {
                                    // Otherwise jumpUrl is used as an activity class name inside
                                    // this app's package; any exception is caught and ignored.
                                    val intent = Intent()
                                    val componentName = ComponentName(
                                        mContext.packageName,
                                        item.jumpUrl
                                    )
                                    intent.setComponent(componentName)
                                    startActivity(intent)
                                }
                            } catch (e: Exception) {
                            }
                        }

                        5 -> {
                            val intent = Intent(
                                mContext, ExternalWebActivity::class.java
                            ).apply {
                                putExtra("url", item.jumpUrl)
                            }
                            startActivity(intent)
                        }
                    }
                }
                loadingView = LoadingView(mContext)
                emptyView = EmptyView(mContext)
                val gridLayoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                binding.recyclerView.layoutManager = gridLayoutManager
                // 添加间距装饰
                val itemDecoration =
                    ItemSpacingDecoration(8f)
                binding.recyclerView.addItemDecoration(itemDecoration)
                binding.recyclerView.adapter = adapter
                // The first load is a refresh, so page starts at 1 and the per-category sort flag
                // is consulted.
                ensureDataLoaded(true)
                // Scroll-to-top events from the shared activity view model animate the list back
                // to its first row for as long as the view lives.
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.scrollTopEvent().collect {
                        binding.recyclerView.smoothScrollToPosition(0)
                    }
                }
            }
        }
    }

    /**
     * 混入广告数据
     */
    private fun mergeAds(isRefresh: Boolean, items: ArrayList<SourceListResult>) {
        // Each chunk of up to 4 items gets a placeholder after it. For 10 items the chunks are 4,
        // 4 and 2, giving 13 rows: four items, ad, four items, ad, two items, ad.
        val finalItems = ArrayList<SourceListResult>()
        val chunks = items.chunked(4)
        for (chunk in chunks) {
            // 广告占位但不一定有广告内容
            val adItem = SourceListResult().apply { isAd = true }
            finalItems.addAll(chunk)
            finalItems.add(adItem)
        }
        // While unused cached ads remain, placeholders are filled in order; once they run out,
        // each later empty placeholder is removed and calls loadNativeAd, so one pass can start
        // several ad requests. With 2 unused ads and 3 placeholders, the first two get ads and the
        // third is removed.
        if (cachedAds.size > 0 && adIndex < cachedAds.size) {
            // 还有未分配的缓存广告，依次填入占位
            val filteredItems = ArrayList<SourceListResult>()
            for (item in finalItems) {
                if (item.isAd && adIndex < cachedAds.size && item.ad == null) {
                    // 已缓存的广告内容赋值
                    item.ad = cachedAds[adIndex]
                    item.adParam = adParam
                    adIndex++
                } else if (item.isAd && adIndex >= cachedAds.size && item.ad == null) {
                    // 清理没有广告内容的占位
                    filteredItems.add(item)
                    loadNativeAd()
                }
            }
            if (filteredItems.size > 0) {
                finalItems.removeAll(filteredItems)
            }
        } else {
            // With no unused ads, every placeholder is removed. Each placeholder follows at least
            // one real item, so the size check fails only for empty input, where there is nothing
            // to remove.
            val realAdList = ArrayList<SourceListResult>()
            if (finalItems.size > 0) {
                for (item in finalItems) {
                    if (item.isAd) {
                        realAdList.add(item)
                    }
                }
            }
            if (realAdList.size < finalItems.size) {
                finalItems.removeAll(realAdList)
            }
        }
        // A refresh replaces the adapter's rows, otherwise they are appended; both paths redraw
        // the whole list.
        if (isRefresh) {
            adapter.items.clear()
            adapter.items.addAll(finalItems)
            adapter.notifyDataSetChanged()
        } else {
            adapter.items.addAll(finalItems)
            adapter.notifyDataSetChanged()
        }
        // A new ad batch is requested after every merge; when it loads, it replaces cachedAds and
        // resets adIndex to 0.
        loadNativeAd()
    }

    /**
     * like true adds the favourite, false removes it; the request is registered through
     * addDisposable.
     */
    private fun collect(id: Int, title: String, cover: String, like: Boolean) {
        addDisposable(PicRepo.collectPic(id, title, cover, like)
            .subscribe({
                onCollectSuccess(like, it)
            }, {
                onCollectError(it)
            }))
    }

    /**
     * A toast appears only for a non-null response with errorCode 0; any other response is silent.
     */
    private fun onCollectSuccess(like: Boolean, it: BaseBean?) {
        if (it != null && it.errorCode == 0) {
            if (like) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onCollectError(it: Throwable) {
        Log.d(logTag, "收藏 取消收藏失败: ${it.message}")
    }

    /**
     * Fetches ads before the list: a non-empty batch replaces cachedAds and then loads data, and a
     * no-ad result loads data anyway. If the config or ad info is null, neither listener runs and
     * no data loads from here.
     */
    private fun loadFirstAd(isRefresh: Boolean) {
        "tt_dt_list_xxl_code".toAdConfig { adConfig ->
            if (adConfig != null) {
                val adInfo = adConfig.toAdInfo()
                if (adInfo != null) {
                    adParam = adInfo
                    val adListener = object : NativeADUnifiedListener {
                        override fun onADLoaded(adList: MutableList<NativeUnifiedADData>?) {
                            if (!adList.isNullOrEmpty()) {
                                cachedAds.clear()
                                adIndex = 0
                                cachedAds.addAll(adList)
                                Log.d(logTag, "cachedAds size: ${cachedAds.size}")
                                loadData(refresh = isRefresh)
                            }
                        }

                        override fun onNoAD(error: AdError?) {
                            Log.d(
                                logTag,
                                "onNoAD errCode: ${error?.errorCode} errMsg: ${error?.errorMsg}"
                            )
                            loadData(refresh = isRefresh)
                        }
                    }
                    val ad = NativeUnifiedAD(
                        mContext,
                        adInfo.adsId, adListener
                    )
                    // Requests as many ads as adCount in the config.
                    ad.loadData(adInfo.adCount)
                }
            }
        }
    }

    /**
     * 判断当前数据加载情况
     */
    private fun ensureDataLoaded(isRefresh: Boolean) {
        // Being offline only shows a warning; the request still goes out, and a failure lands in
        // onSourceListError.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
        }
        // A guest login with empty credentials runs when no token is stored; its success callback
        // starts the load.
        if (FzPref.token.isNotEmpty()) {
            loadData(isRefresh, false)
        } else {
            addDisposable(UserRepo.login("", "", "", 0).subscribe({
                onGuestLoginSuccess(it)
            }, {
                onGuestLoginError(it)
            }))
        }
    }

    /**
     * Only errorCode 0 with a non-null result stores the token and loads. A null response or null
     * token stops silently, and nothing retries.
     */
    private fun onGuestLoginSuccess(it: LoginBean?) {
        if (it != null) {
            if (it.errorCode == 0) {
                val token = it.result
                if (token != null) {
                    FzPref.token = token
                    // Always a refresh, even when ensureDataLoaded was called for load-more.
                    loadData(true)
                }
            } else {
                Log.d(logTag, "游客登录失败 code: ${it.errorCode} message: ${it.errorMsg}")
            }
        }
    }

    private fun onGuestLoginError(it: Throwable) {
        Log.d(logTag, "游客登录失败: ${it.message}")
    }

    private fun loadData(refresh: Boolean, sync: Boolean = false) {
        // With a null category or null id the call returns early, so no request goes out and no
        // loading indicator is finished.
        category?.let { category ->
            val categoryId = category.id ?: return
            // The first load ever made for a category id uses sortType 1 and sets the flag, so
            // later refreshes, including after restarts, use sortType 2; a load-more keeps the sort
            // type of its first page.
            val key = "dynamic_${categoryId}_first"
            Log.d(logTag, "loadData sortType: $sortType")
            // 刷新时从第一页重新拉取
            if (refresh) {
                if (FzPref.getIntForKey(key, 0) == 0) {
                    sortType = 1
                    FzPref.setIntForKey(key, 1)
                } else {
                    sortType = 2
                }
                page = 1
            }
            // sync is applied after the refresh branch, so a RefreshCurrent load still resets page
            // to 1 and writes the first-load flag if unset, but sends sortType 3. That value stays
            // 3 for later load-mores until the next refresh.
            if (sync) {
                sortType = 3
            }
            addDisposable(
                PicRepo.getSourceList(
                    categoryId,
                    category.wallType,
                    page,
                    pageSize,
                    sortType
                ).subscribe({
                    onSourceListLoaded(refresh, sync, it)
                }, {
                    onSourceListError(it)
                })
            )
        }
    }

    private fun onSourceListLoaded(
        refresh: Boolean,
        sync: Boolean,
        it: SourceListBean?
    ) {
        // A null response returns without finishing the refresh or load-more indicator.
        if (it == null) return
        if (it.result != null) {
            val list = it.result
            if (list != null) {
                val size = list.size
                Log.d(logTag, "page: $page isRefresh: $refresh")
                // A refresh replaces all rows and puts the app-wide homePop content, when present,
                // as a special row at position 0.
                if (refresh) {
                    adapter.items.clear()
                    adapter.items.addAll(list)
                    binding.refreshLayout.finishRefresh()
                    val bannerData = FzApp.instance.homePop
                    if (bannerData != null) {
                        val result = SourceListResult().apply {
                            isSpecial = true
                            specialContent = bannerData
                        }
                        adapter.items.add(0, result)
                    }
                } else {
                    if (size > 0) {
                        if (!videoCacheChecked) {
                            videoCacheChecked = true
                            // The page is stored as JSON only when the cache table has no rows.
                            val cacheData = videoCacheDb.queryAllVideoCaches()
                            if (cacheData.isEmpty()) {
                                Log.d(logTag, "video cache insert: ")
                                val json = Gson().toJson(list)
                                videoCacheDb.insert(json)
                            }
                        }
                        adapter.items.addAll(list)
                    }
                    binding.refreshLayout.finishLoadMore()
                }
                adapter.notifyDataSetChanged()
                if (sync) {
                    val isFragmentMain = parentFragment is DynamicMainFragment
                }
                // page advances after every non-null list, even an empty load-more. Paging stops
                // once page passes totalPages or a short page arrives: with totalPages 3, page
                // becomes 4 after the third page; a page of 10 items, under 16, also ends it.
                page += 1
                if (page > it.totalPages || size < pageSize) {
                    binding.refreshLayout.setNoMoreData(true)
                }
                // The banner goes in after the rows and the special row are in place, because
                // insertBanner picks its index from the leading special row.
                if (refresh) {
                    insertBanner()
                }
            }
        } else {
            // A null result on the first page shows the empty view and disables loading more.
            if (page == 1) {
                binding.emptyView.visibility = View.VISIBLE
                binding.refreshLayout.setNoMoreData(true)
            }
            binding.refreshLayout.finishLoading(refresh)
        }
    }

    /**
     * Both indicators are finished because this callback does not know whether it served a refresh
     * or a load-more.
     */
    private fun onSourceListError(it: Throwable) {
        Log.d(logTag, "loadData: ${it.message}")
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
    }

    /**
     * Same config lookup as loadFirstAd, but a loaded batch only replaces cachedAds and resets
     * adIndex; no data load follows, so the ads wait for the next mergeAds call.
     */
    private fun loadNativeAd() {
        "tt_dt_list_xxl_code".toAdConfig { adConfig ->
            if (adConfig != null) {
                val adInfo = adConfig.toAdInfo()
                if (adInfo != null) {
                    adParam = adInfo
                    val adListener = object : NativeADUnifiedListener {
                        override fun onADLoaded(adList: MutableList<NativeUnifiedADData>?) {
                            if (!adList.isNullOrEmpty()) {
                                cachedAds.clear()
                                adIndex = 0
                                cachedAds.addAll(adList)
                                Log.d(logTag, "cachedAds size: ${cachedAds.size}")
                            }
                        }

                        override fun onNoAD(error: AdError?) {
                            Log.d(
                                logTag,
                                "onNoAD errCode: ${error?.errorCode} errMsg: ${error?.errorMsg}"
                            )
                        }
                    }
                    val ad = NativeUnifiedAD(
                        mContext,
                        adInfo.adsId, adListener
                    )
                    ad.loadData(adInfo.adCount)
                }
            }
        }
    }

    /**
     * Jumps without animation, and only while resumed and visible; otherwise the call does
     * nothing.
     */
    fun scrollToTop() {
        if (this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Runs only for fragments created with showBanner true. The collector uses the fragment's
     * lifecycleScope, not the view's, and every non-null emission adds another banner row.
     */
    fun insertBanner() {
        if (arguments?.getBoolean(ARG_SHOW_BANNER) != true) {
            return
        }
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launch {
            bannerViewModel.getVideoSource().collect { bannerData ->
                if (bannerData != null) {
                    // 首项为特殊项时插在其后，列表为空时插在开头
                    val index = if (adapter.items.isNotEmpty() && adapter.items[0].isSpecial) {
                        // Rows [special, a, b] put the banner at index 2, after a; a list holding
                        // only the special row gives min(2, 1) = 1, the end. Without a leading
                        // special row the banner goes to index 0.
                        minOf(2, adapter.items.size)
                    } else 0
                    adapter.items.add(index, bannerData)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reloads from page 1 with sortType 3 only while resumed and visible, so lists that are not
     * showing ignore the event.
     */
    @Subscribe
    fun onRefreshCurrent(current: RefreshCurrent) {
        if (this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isVisible) {
            loadData(true, true)
        }
    }

    companion object {
        private const val ARG_CATEGORY = "category"
        private const val ARG_SHOW_BANNER = "showBanner"

        /**
         * Stores category and showBanner in the arguments, read back in onViewCreated and
         * insertBanner; showBanner defaults to false.
         */
        fun newInstance(
            category: CategoryData,
            showBanner: Boolean = false
        ): DynamicListFragment {
            val bundle = Bundle()
            val fragment = DynamicListFragment()
            bundle.putSerializable(ARG_CATEGORY, category)
            bundle.putBoolean(ARG_SHOW_BANNER, showBanner)
            fragment.arguments = bundle
            return fragment
        }
    }
}
