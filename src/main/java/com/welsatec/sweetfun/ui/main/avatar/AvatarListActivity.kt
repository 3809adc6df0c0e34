/*
 * Shows a two-column staggered grid of items for one category taken from the launching intent,
 * fetched page by page from PicRepo into a SourceItemAdapter. Pull-to-refresh and load-more both
 * go through loadSourceList, which checks the network and category, resets page on a refresh and
 * subscribes. onSourceListLoaded then replaces or appends the items, stops the refresh layout,
 * advances page and decides whether more data exists. The page counter, the category and
 * adapter.items are shared by these steps. Long-pressing an item opens PicDetailActivity for a
 * result, and an OK result reloads from page 1.
 */
package com.welsatec.sweetfun.ui.main.avatar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import databinding.ActivityAvatarListBinding
import decoration.ItemSpacingDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welsatec.sweetfun.utils.finishLoading

class AvatarListActivity : BaseActivity() {
    override val binding by lazy { ActivityAvatarListBinding.inflate(LayoutInflater.from(this@AvatarListActivity)) }
    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Identifies the PicDetailActivity launch in onActivityResult, so results from other requests
     * do not trigger a reload.
     */
    private val requestCode = 12345

    /**
     * Next page to request. It starts at 1, returns to 1 on every reset and grows by one after
     * each response with a non-null result.
     */
    private var page = 1
    private val pageSize = 10
    private var sortType = 1
    private val adapter = SourceItemAdapter()

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadSourceList(refresh = false, reset = true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadSourceList(refresh = false, reset = false)
    }

    private fun initRv() {
        loadingView = LoadingView(this)
        emptyView = EmptyView(this)
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(
            ItemSpacingDecoration(
                8f
            )
        )
        binding.recyclerView.adapter = adapter

        // Rebuilds a CategoryData from the tapped item's own fields, so the detail screen gets the
        // item's category even when it differs from this screen's.
        adapter.itemLongClickListener = {
            val cd = CategoryData(it.cateId, it.wallType, it.category,)
            val intent = Intent(this, PicDetailActivity::class.java).apply {
                putExtra("category", cd)
                putExtra("result", it)
            }
            startActivityForResult(intent, requestCode)
        }

        // The !! operators make this callback throw if the adapter passes a null path or URL.
        adapter.reportListener = { id, picPath, picUrl, isCollect ->
            collect(id, picPath!!, picUrl!!, isCollect)
        }
    }

    private fun collect(id: Int, picPath: String, picUrl: String, isCollect: Boolean) {
        addRequest(PicRepo.collectPic(id, picPath, picUrl, isCollect).subscribe({
            onCollectSuccess(isCollect, it)
        }, {
            onCollectError(it)
        }))
    }

    private fun onCollectSuccess(
        isCollect: Boolean,
        it: BaseBean?
    ) {
        // A toast appears only for a non-null response with errorCode 0. Any other code is ignored
        // without notice.
        if (it != null && it.errorCode == 0) {
            if (isCollect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onCollectError(it: Throwable) {
        Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
    }

    private fun loadSourceList(refresh: Boolean, reset: Boolean) {
        // With no network, the pending gesture is stopped and no request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishLoading(reset)
            return
        }
        // Without a category id, nothing is requested and page stays unchanged.
        if (category?.id == null) return
        if (reset) {
            page = 1
        }
        // Sends the current page, the fixed pageSize of 10 and sortType 1. The page value was
        // already set to 1 above when reset is true.
        addRequest(PicRepo.getSourceList(category!!.id!!, category!!.wallType, page, pageSize, sortType).subscribe({
            onSourceListLoaded(reset, it)
        }, {
            onSourceListError(it)
        }))
    }

    private fun onSourceListLoaded(reset: Boolean, bean: SourceListBean?) {
        if (bean == null) return
        Log.d(TAG, "totalPages: ${bean.totalPages} totalSize: ${bean.totalSize}")
        if (bean.result == null) {
            // A null result on the first page means the category is empty, so load-more is turned
            // off.
            if (page == 1) {
                binding.refreshLayout.setNoMoreData(true)
            }
            binding.refreshLayout.finishLoading(reset)
            return
        }
        val result = bean.result
        val size = result?.size ?: 0
        // On a refresh, the old list is cleared only once a response with a non-null result
        // arrives, so failed refreshes keep the current items.
        if (reset) {
            adapter.items.clear()
        }
        result?.let {
            adapter.items.addAll(result)
        }
        // Redraws only when rows were added or the list was cleared. An empty load-more page
        // leaves the view untouched.
        if (size > 0 || reset) {
            adapter.notifyDataSetChanged()
        }
        // Refresh and load-more are finished by different calls. An empty load-more page skips
        // finishLoadMore().
        if (reset) {
            binding.refreshLayout.finishRefresh()
        } else if (size > 0) {
            binding.refreshLayout.finishLoadMore()
        }
        page++
        // Past the last page or a short page: no more data to load
        if (page > bean.totalPages || size < pageSize) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun onSourceListError(it: Throwable) {
        Log.d(TAG, "onSourceListError: ${it.message}")
        // The failure handler does not know which gesture was pending, so it stops both, marked as
        // failed.
        binding.refreshLayout.finishRefresh(false)
        binding.refreshLayout.finishLoadMore(false)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: $requestCode resultCode: $resultCode")
        // Only an OK result from this screen's own detail request reloads the list, starting again
        // from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            loadSourceList(refresh = false, reset = true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { onBackClick(it) }
        // Pull-to-refresh and load-more listeners
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
        initRv()
        // Loading starts only when a category extra is present. Without it, the grid stays empty
        // and refreshes do nothing because category is null.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
            category?.category?.let {
                binding.tvTitle.text = it
            }
            loadSourceList(refresh = true, reset = true)
        }
    }
}
