/*
 * Lists template pictures from the first WALL_TYPE_PIC_TEMPLATE category in a two-column staggered
 * grid, with pull-to-refresh and paged load-more. onViewCreated builds the list and then calls
 * loadCategories. A successful category response stores the first category and makes the first
 * loadData call, and every later refresh or page depends on that stored category. loadData chooses
 * sortType and page and calls PicRepo.getSourceList, and onSourceListLoaded replaces or appends
 * adapter items and decides when there is no more data. Long-pressing an item opens
 * TemplateDetailActivity, and a RESULT_OK return reloads the list; every subscription is
 * registered through addDisposable.
 */
package com.welsatec.sweetfun.ui.main.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC_TEMPLATE
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.TabMainPuzzleFragment
import com.welsatec.sweetfun.utils.NetworkUtils
import decoration.ItemSpacingDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.databinding.FragmentTemplatePicBinding

class TemplatePicFragment: BaseFragment() {
    private val TAG = "TemplatePicFragment"

    private lateinit var binding: FragmentTemplatePicBinding

    /**
     * Null until categories load; onRefresh and loadData both check it before requesting pictures.
     */
    private var category: CategoryData? = null

    // 用于分页加载
    private var page = 1
    /**
     * page is the next page to request: it is reset to 1 on refresh and raised after each non-null
     * result, and pageSize is also the full-page threshold in onSourceListLoaded.
     */
    private val pageSize = 10

    /**
     * Kept between calls so that load-more requests reuse the sort chosen at the last refresh.
     */
    private var sortType = 1

    private val adapter = SourceItemAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTemplatePicBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()

        loadCategories()

    }

    /**
     * With no category yet, the spinner stops at once and the categories are fetched again instead
     * of pictures.
     */
    private fun onRefresh(it: RefreshLayout) {
        if (category == null) {
            it.finishRefresh()
            loadCategories()
            return
        }
        // 重新加载数据
        loadData(false, true)
    }

    private fun onLoadMore(it: RefreshLayout) {
        // 加载更多数据
        loadData(false,false)
    }

    private fun loadData(isFirstLoad: Boolean, isRefresh: Boolean) {
        // When offline, both indicators are stopped so neither keeps spinning.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            return
        }
        // Nothing is requested until a category with a non-null id is set.
        category?.let { cat ->
            // 判断是否是第一次加载此分类
            val categoryId = cat.id ?: return
            // A per-category flag in FzPref picks the sort. The first ever load of a category uses
            // sortType 1 and sets the flag, and later refreshes use 2; a load-more keeps the sort
            // type of its first page.
            // A refresh restarts at page 1 and clears the no-more-data state so that load-more
            // works again.
            if (isRefresh) {
                val isFirstLoadInCategory = FzPref.getIntForKey("charge_${categoryId}_first",0)
                if(isFirstLoadInCategory == 0) {
                    sortType = 1
                    FzPref.setIntForKey("charge_${categoryId}_first",1)
                }else {
                    sortType = 2
                }
                page = 1
                binding.refreshLayout.setNoMoreData(false)
            }
            // Only the initial load from onCategoriesLoaded keeps the 1 or 2 chosen above; a
            // pull-down or a return from the detail screen passes isFirstLoad false and ends with
            // sortType 3. For example, the first visit loads with 1 and the next pull-down with 3.
            if (!isFirstLoad && isRefresh) {
                sortType = 3
            }
            Log.d(TAG, "loadData sortType: $sortType")
            val disposable = PicRepo.getSourceList(categoryId, cat.wallType, page, pageSize, sortType)
                .subscribe(
                    { result -> onSourceListLoaded(isRefresh, result) },
                    { error -> onLoadError(error) }
                )
            addDisposable(disposable)
        }
    }

    private fun onSourceListLoaded(isRefresh: Boolean, it: SourceListBean?) {
        it?.let {
            Log.d(TAG, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")
            // A null result list at page 1 marks the list as having no more data, and both
            // indicators are stopped.
            if(it.result == null) {
                if (page == 1) {
                    binding.refreshLayout.setNoMoreData(true)
                }
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                return
            }
            // 更新适配器数据
            it.result?.let { results ->
                val size = results.size
                // A refresh replaces all items, while load-more appends only non-empty lists, so
                // an empty page leaves the items unchanged and is ended by the no-more-data check
                // below.
                if(isRefresh) {
                    adapter.items.clear()
                    adapter.items.addAll(results)
                    adapter.notifyDataSetChanged()
                    binding.refreshLayout.finishRefresh()
                } else if(size > 0) {
                    adapter.items.addAll(results)
                    adapter.notifyDataSetChanged()
                    binding.refreshLayout.finishLoadMore()
                }
                // Example: with totalPages 3 and full pages of 10, loading page 3 moves page to 4,
                // which exceeds 3 and sets no more data; a page of 7 items sets it at once because
                // 7 is below pageSize.
                page++ // 准备下一页
                // 处理分页状态
                if (page > it.totalPages || size < pageSize) {
                    binding.refreshLayout.setNoMoreData(true)
                }
            }


        }
    }

    private fun onLoadError(error: Throwable) {

        Log.d(TAG, "load: ")
        // Passing false reports the refresh or load as unsuccessful to the refresh layout.
        binding.refreshLayout.finishRefresh(false)
        binding.refreshLayout.finishLoadMore(false)
        toast("加载失败，请稍后重试")

    }

    private fun loadCategories() {
        val disposable = PicRepo.getNewCategories(WALL_TYPE_PIC_TEMPLATE)
            .subscribe(
                { result -> onCategoriesLoaded(result) },
                { error -> onCategoriesError(error) }
            )

        addDisposable(disposable)
    }

    /**
     * Only the first category is used; an empty or null list leaves category null with no message,
     * and a later pull-down retries.
     */
    private fun onCategoriesLoaded(it: CategoryBean?) {
        it?.let { result ->
            if(result.result != null && result.result!!.size > 0) {
                category = result.result!![0]
                loadData(true, true)
            }
        }
    }

    private fun onCategoriesError(error: Throwable) {
        Log.d(TAG, "loadCategories: ", error)
        toast("加载失败，请稍后重试")
    }

    private fun collect(wallType: Int, pid: String, picUrl: String, isCollect: Boolean) {
        val disposable = PicRepo.collectPic(wallType, pid, picUrl, isCollect)
            .subscribe(
                { result -> onCollectResult(isCollect, result) },
                { error -> onCollectError(error) }
            )
        addDisposable(disposable)
    }

    private fun onCollectResult(isCollect: Boolean, result: BaseBean?) {
        // A toast appears only when errorCode is 0; any other response stays silent.
        if (result != null && result.errorCode == 0) {
            if (isCollect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onCollectError(error: Throwable) {

    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // 添加item间距
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))

        binding.recyclerView.adapter = adapter

        // 初始化下拉刷新和上拉加载
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }

        // The adapter's collect callback, forwarded to PicRepo.collectPic.
        adapter.reportListener = { wallType, pid, url, isCollect ->
            collect(wallType, pid!!, url!!, isCollect)
        }
        // Passes the current category and the pressed item to the detail screen under request
        // 9002.
        adapter.itemLongClickListener = {
            val intent = Intent(mContext, TemplateDetailActivity::class.java)
            intent.putExtra("fromType", TabMainPuzzleFragment.tag)
            intent.putExtra("category", category)
            intent.putExtra("result", it)
            startActivityForResult(intent, 9002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 9002 with RESULT_OK reloads, and it reloads as a refresh from page 1.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            loadData(false, true)
        }
    }

    companion object {
        fun newInstance(): TemplatePicFragment {
            // The arguments bundle is empty; nothing in this class reads it.
            val args = Bundle()
            val fragment = TemplatePicFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
