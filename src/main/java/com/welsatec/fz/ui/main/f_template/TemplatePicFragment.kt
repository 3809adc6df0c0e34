/*
 * Shows a two-column staggered grid of pictures for the first category returned by
 * PicRepo.getNewCategories(9), with pull-to-refresh, paging and a collect toggle on each item.
 * After the view is created, the grid and its listeners are set up and then the category request
 * runs. When that request succeeds, it stores selectedCategory and starts the first page load, so
 * no list request is sent before a category exists. Every list load passes through loadData, which
 * picks the page and sort, and then onSourceListLoaded, which fills the adapter and decides
 * whether more pages remain.
 */
package com.welsatec.fz.ui.main.f_template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter

import databinding.FragmentTemplatePicBinding

import decoration.GridItemDecoration

import refresh.RefreshEvent

import app.tracking.NetworkUtils

class TemplatePicFragment : BaseFragment() {
    companion object FACTORY {
        /**
         * Builds the fragment with an empty arguments bundle, and nothing in this class reads from
         * it.
         */
        fun createInstance(): TemplatePicFragment {
            val args = Bundle()
            val fragment = TemplatePicFragment()

            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: FragmentTemplatePicBinding
    /**
     * Next page to request, counting from 1; loadData resets it to 1 on a refresh, and
     * onSourceListLoaded advances it after each response that carries a result list.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Kept between loads so that a load-more sends the same sort as the refresh that started the
     * list.
     */
    private var sortType = 1

    //分类
    private var selectedCategory: CategoryData? = null
    /**
     * Holds the grid's items; a refresh replaces its list and a load-more appends to it.
     */
    private val adapter = SourceItemAdapter()

    /**
     * Sends a collect or uncollect request for one picture; the adapter calls it through
     * setOnCollectChanged with these same four values.
     */
    private fun collect(
        wallType: Int,
        url: String,
        selectedUrl: String,
        collect: Boolean,
    ) {
        val disposable =
            PicRepo.collectPic(wallType, url, selectedUrl, collect).subscribe(
                { value ->
                    onCollectResult(collect, value)
                },
                { error ->
                    onCollectError(error)
                },
            )
        addDisposable(disposable)
    }

    private fun onCollectResult(collect: Boolean, result: BaseBean?) {
        if (result == null) {
            return
        }
        // A toast appears only when errorCode is 0; any other code, and a null body, end without a
        // message.
        if (result.errorCode == 0) {
            if (collect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onCollectError(e: Throwable) {
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(GridItemDecoration(8f))
        binding.recyclerView.setAdapter(adapter)
        binding.refreshLayout.setOnRefreshListener { refreshLayout ->
            // 执行刷新逻辑
            onRefresh(refreshLayout)
        }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout ->
            // 执行加载更多逻辑
            onLoadMore(refreshLayout)
        }
        // Passes collect as a method reference, so a toggle in any item goes straight to
        // PicRepo.collectPic.
        adapter.setOnCollectChanged(this::collect)
        //点击事件
        adapter.setOnItemClick { item ->
            val intent = Intent(appContext, TemplateDetailActivity::class.java)
            intent.putExtra("fromType", TabMainPuzzleFragment.defaultType())
            intent.putExtra("category", selectedCategory)
            intent.putExtra("result", item)
            // Request code 9002 is matched in onActivityResult, where RESULT_OK reloads the list
            // from the first page.
            startActivityForResult(intent, 9002)
        }
    }

    private fun onRefresh(refreshLayout: RefreshEvent) {
        loadData(false, true)
    }

    private fun onLoadMore(refreshLayout: RefreshEvent) {
        loadData(false, false)
    }

    /**
     * initial is true only for the load started after categories arrive; refresh decides between
     * restarting at page 1 and appending the next page.
     */
    private fun loadData(initial: Boolean, refresh: Boolean) {
        // Without a connection, both the refresh and load-more indicators are closed, so whichever
        // gesture started this call stops spinning.
        if (!NetworkUtils.isConnected(appContext)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            return
        }
        val category = selectedCategory ?: return
        val categoryId = category.id ?: return
        // The first load of a category, ever, uses sort 1 and stores a flag for it; later refreshes
        // use sort 2, and a load-more keeps the sort of its first page. The flag is written before
        // the request, so it is set even if that request fails.
        val key = "charge_${categoryId}_first"
        if (refresh) {
            val value = FzPref.getIntValue(key, 0)
            if (value == 0) {
                sortType = 1
                FzPref.putIntValue(key, 1)
            } else {
                sortType = 2
            }
            page = 1
            // Clearing no-more-data lets load-more work again after an earlier page had switched
            // it off.
            binding.refreshLayout.setNoMoreData(false)
        }

        //下拉刷新
        if (!initial && refresh) {
            // A refresh that is not the initial one, whether from the pull gesture or from the
            // detail screen's result, replaces the sort chosen above with 3, so sort 2 is sent
            // only by an initial load of a category whose flag is already stored.
            sortType = 3
        }
        Log.d(logTag, "loadData sortType: $sortType")
        val disposable = PicRepo.getSourceList(categoryId, category.wallType, page, pageSize, sortType)
            .subscribe(
                { source ->
                    onSourceListLoaded(refresh, source)
                },
                { error ->
                    onSourceListError(error)
                },
            )
        addDisposable(disposable)
    }

    /**
     * refresh tells whether the items replace the adapter's list or are appended to it.
     */
    private fun onSourceListLoaded(
        refresh: Boolean,
        source: SourceListBean?,
    ) {
        if (source == null) {
            return
        }
        Log.d(logTag, "totalPages: ${source.totalPages} totalSize: ${source.totalSize}")
        // A missing result list means no more data only on the first page; on later pages, only
        // the indicators are closed.
        if (source.result == null) {
            if (page == 1) {
                binding.refreshLayout.setNoMoreData(true)
            }
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            return
        }
        val result = source.result ?: return
        val size = result.size
        if (refresh) {
            adapter.getItems().clear()
            adapter.getItems().addAll(result)
            adapter.notifyDataSetChanged()
            binding.refreshLayout.finishRefresh()
        } else {
            if (size > 0) {
                adapter.getItems().addAll(result)
                adapter.notifyDataSetChanged()
                binding.refreshLayout.finishLoadMore()
            }
        }
        // page advances even when a load-more returned zero items. For example, with pageSize 10
        // and totalPages 3, loading page 3 makes page 4, which is past 3, so load-more is switched
        // off; a first page of 7 items switches it off at once because 7 is below 10.
        page++
        if (page > source.totalPages || size < pageSize) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun onSourceListError(error: Throwable) {
        Log.d(logTag, "load: ")
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
    }

    private fun loadCategories() {
        val disposable = PicRepo.getNewCategories(9)
            .subscribe(
                { result ->
                    onCategoriesLoaded(result)
                },
                { error ->
                    onCategoriesError(error)
                },
            )
        addDisposable(disposable)
    }

    private fun onCategoriesLoaded(result: CategoryBean?) {
        if (result == null) {
            return
        }
        val dataList = result.result ?: return
        if (dataList.size > 0) {
            // Only the first category is shown; an empty list leaves selectedCategory null and
            // loads nothing.
            selectedCategory = dataList[0]
            loadData(true, true)
        }
    }

    private fun onCategoriesError(error: Throwable) {
        Log.d(logTag, "loadCategories: ", error)
        toast("加载失败，请稍后重试")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            loadData(false, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentTemplatePicBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and listeners are attached before the category request, so its result can
        // fill the grid as soon as it arrives.
        initRecyclerView()
        loadCategories()
    }
}
