/*
 * Shows one category's items as a two-column staggered feed with pull-to-refresh and load-more,
 * fetched page by page through PicRepo. Once the view is set up, loadCategories asks for the
 * categories of the wallType argument and keeps the first one, which starts the first loadData.
 * loadData chooses page and sortType, and onSourceLoaded either replaces or appends the adapter's
 * items, moves page forward and flags when no more data remains. The fields category, page and
 * sortType are shared between these calls, and loadData does nothing until category is set.
 * Tapping an item opens PicDetailActivity, and an OK result reloads from page 1.
 */
package com.welsatec.fz.ui.main.f_call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import databinding.FragmentCallingListBinding
import decoration.SpacingItemDecoration
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.widget.view.EmptyView
import com.welsatec.fz.widget.view.LoadingView
import io.reactivex.disposables.Disposable
import refresh.RefreshEvent
import app.tracking.NetworkUtils

class CallingListFragment : BaseFragment() {
    private lateinit var binding: FragmentCallingListBinding
    /**
     * Null until onCategoriesLoaded assigns it, and every item click passes it on as the
     * "category" extra.
     */
    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * The 1-based page the next request asks for, advanced after each page that has a non-null
     * result.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Kept between calls, so a load-more sends whatever value the last refresh set.
     */
    private var sortType = 1

    private val adapter = SourceItemAdapter()

    companion object {
        const val TAG = "CallingMainFragment"

        // The wallType is stored in the arguments and read back by loadCategories.
        fun newInstance(wallType: Int): CallingListFragment {
            val args = Bundle().apply {
                putInt("wallType", wallType)
            }
            val fragment = CallingListFragment()
            fragment.arguments = args
            return fragment
        }

        const val REQUEST_CODE = 12345
    }

    /**
     * The toast appears only when the response has errorCode 0, and a failure is only logged.
     */
    private fun collect(type: Int, id: String, url: String, isCollect: Boolean) {
        val dis = PicRepo.collectPic(type, id, url, isCollect).subscribe({
            onCollectResult(isCollect, it)
        }, {
            onCollectError(it)
        })
        addDisposable(dis)
    }

    private fun onCollectError (it : Throwable) {
        Log.d(logTag, "收藏 取消收藏失败: ${it.message}")
    }

    private fun onCollectResult(collect: Boolean, it: BaseBean?) {
        if (it != null && it.errorCode == 0) {
            if (collect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun initRv () {
        loadingView = LoadingView(appContext)
        emptyView = EmptyView(appContext)
        // Two columns, scrolling vertically.
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(8F))
        binding.recyclerView.adapter = adapter

        // Items with an image and items with only a video both open the detail screen with the
        // category and the item, while items with neither do nothing.
        adapter.onItemClick = { result ->
            if (!result.oriImage.isNullOrEmpty()) {
                // 跳转到查看大图界面
                val intent = Intent(appContext, PicDetailActivity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("result", result)
                startActivityForResult(intent, REQUEST_CODE)
            } else if (!result.videoUrl.isNullOrEmpty()) {
                val intent = Intent(appContext, PicDetailActivity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("result", result)
                startActivityForResult(intent, REQUEST_CODE)
            }
        }

        adapter.onCollectChanged = { type,id , url, status ->
            collect(type, id, url, status)
        }
    }

    /**
     * Example: the first load of a category (first=true, refresh=true, stored flag 0) uses
     * sortType 1 and sets the flag, a later reload with first=true uses 2, a pull-to-refresh
     * (first=false) uses 3, and a load-more keeps both sortType and page.
     */
    private fun loadData(first: Boolean, refresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            toast("网络异常，请检查设置后重试")
            // Ends the visible spinner even though no request is sent.
            finishLoading(refresh)
            return
        }

        if (category == null) {
            return
        }

        val wallId = category?.id ?: return
        val pref = FzPref
        // The flag is kept per category id, and 0 means the category has never been refreshed.
        val isPayIn = pref.getIntValue("charge_${wallId}_first",0)

        // 每个分类首次加载使用排序 1，之后使用排序 2
        // A load-more keeps the sort type of its first page.
        if (refresh && isPayIn == 0) {
            sortType = 1
            pref.putIntValue("charge_${wallId}_first", 1)
        } else if (refresh) {
            sortType = 2
        }

        if (refresh) {
            page = 1
        }

        // 下拉刷新时使用排序 3
        if (!first && refresh) {
            sortType = 3
        }

        Log.d(logTag,"loadData sortType: $sortType")

        // The callbacks receive refresh, so replace-or-append and the spinner to stop match the
        // request that was sent.
        val dis: Disposable = PicRepo.getSourceList(wallId, category!!.wallType, page, pageSize, sortType).subscribe({
            onSourceLoaded(refresh, it)
        }, {
            // The error is dropped, and only the spinner is stopped.
            ignoreError(it)
            finishLoading(refresh)
        })
        addDisposable(dis)
    }

    private fun onSourceLoaded(refresh: Boolean, it: SourceListBean?) {
        if (it == null) {
            return
        }

        Log.d(logTag, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")

        // A null result list ends loading, and on page 1 it also marks the feed as having no data.
        if (it.result == null) {
            if (page == 1) {
                binding.refreshLayout.setNoMoreData(true)
            }
            finishLoading(refresh)
            return
        }

        val size = it.result?.size ?: 0

        if (refresh) {
            adapter.getItems().clear()
            adapter.getItems().addAll(it.result?: emptyList())
            adapter.notifyDataSetChanged()
            binding.refreshLayout.finishRefresh()
        } else {
            // An empty load-more page appends nothing.
            if (size > 0) {
                adapter.getItems().addAll(it.result?: emptyList())
                adapter.notifyDataSetChanged()
                binding.refreshLayout.finishLoadMore()
            }
        }

        // Also runs after a refresh, so the next load-more asks for page 2.
        page++

        if (page > it.totalPages!! || size < pageSize) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun ignoreError(it: Throwable?) {

    }

    private fun finishLoading(refresh: Boolean) {
        if (refresh) {
            binding.refreshLayout.finishRefresh()
        } else {
            binding.refreshLayout.finishLoadMore()
        }
    }

    /**
     * A pull-to-refresh counts as not the first load, so loadData picks sortType 3.
     */
    private fun onRefresh(it: RefreshEvent) {
        loadData(false, true)
    }

    private fun onLoadMore(it: RefreshEvent) {
        loadData(false, false)
    }

    private fun loadCategories() {
        // Defaults to 7 when the fragment has no arguments.
        val wallType = arguments?.getInt("wallType") ?: 7
        val dis: Disposable = PicRepo.getNewCategories(wallType).subscribe({
            onCategoriesLoaded(it)
        }, {
            onCategoryError(it)
        })
        addDisposable(dis)
    }

    private fun onCategoriesLoaded(it: CategoryBean) {
        if (it.errorCode == 0) {
            if (it.result != null) {
                // Only the first category is used, and a non-zero errorCode or a null result
                // leaves the feed unloaded.
                category = it.result?.get(0)
                loadData(true, true)
            }
        }
    }

    private fun onCategoryError(e : Throwable) {
        Log.d(logTag, "error message: ${e.message}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "onActivityResult: $requestCode resultCode: $resultCode")

        // Only RESULT_OK for REQUEST_CODE reloads, and it passes first=true, so the stored flag
        // decides between sortType 1 and 2.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE -> {
                    loadData(true, true)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCallingListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are registered before the first load is requested.
        binding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }

        binding.refreshLayout.setOnLoadMoreListener {
            onLoadMore(it)
        }

        initRv()

        loadCategories()
    }
}
