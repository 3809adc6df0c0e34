/*
 * Shows a paged, two-column grid of items for one category of a wall type, with pull-to-refresh
 * and load-more. Startup fetches the categories for the wallType argument, keeps the first one and
 * runs an initial refresh. Later refreshes, load-mores and a successful return from the detail
 * screen all go through loadData. The shared fields page and sortType carry over between calls, so
 * a load-more asks for the next page with the sort value of the last refresh, and onSourceLoaded
 * advances page and decides when loading more stops. Long-pressing an item opens the detail
 * screen, and the adapter's collect callback adds or removes a favourite on the server.
 */
package com.welsatec.sweetfun.ui.main.call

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
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import databinding.FragmentCallingListBinding
import decoration.ItemSpacingDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welsatec.sweetfun.utils.finishLoading

class CallingListFragment : BaseFragment() {
    companion object {
        /**
         * The wall type travels in the arguments bundle so it survives fragment recreation;
         * loadCategories reads it back under the same "wallType" key.
         */
        fun newInstance(wallType: Int): CallingListFragment {
            val bundle = Bundle()
            bundle.putInt("wallType", wallType)
            val fragment = CallingListFragment()
            fragment.arguments = bundle
            return fragment
        }

        const val TAG = "CallingMainFragment"
        /**
         * Request code used by both detail launches and checked again in onActivityResult.
         */
        const val REQUEST_DETAIL = 12345
    }

    private lateinit var binding: FragmentCallingListBinding

    /**
     * Null until onCategoriesLoaded sets it; while it or its id is null, loadData sends no
     * request.
     */
    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null

    /**
     * Next page to request, starting at 1. A refresh resets it to 1 and every non-null result adds
     * one, so after a refresh it is 2.
     */
    private var page: Int = 1
    private val pageSize: Int = 10
    /**
     * Kept between calls so a load-more sends the same sort value as the refresh that loaded page
     * 1.
     */
    private var sortType: Int = 1

    private val adapter = SourceItemAdapter()

    /**
     * Skips the request and only shows a toast and finishes the refresh or load-more when offline,
     * so page and sortType stay unchanged.
     */
    private fun loadData(isInit: Boolean, isRefresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.smartRefreshLayout.finishLoading(isRefresh)
            return
        }
        category?.let { category ->
            category.id?.let {
                // One flag per category id. The first load ever for an id uses sortType 1 and sets
                // the flag, and later refreshes use 2. A load-more keeps the sort type of its first
                // page.
                val chargeKey = "charge_${it}_first"
                if (isRefresh) {
                    if (FzPref.getIntForKey(chargeKey, 0) == 0) {    // 没有使用过
                        sortType = 1
                        FzPref.setIntForKey(chargeKey, 1)
                    } else { // 使用过
                        sortType = 2
                    }
                    page = 1
                }
                // Example: a pull-to-refresh calls loadData(false, true), so whatever the flag
                // branch chose becomes 3 here; only init loads (the first category load or a
                // detail return) keep 1 or 2. The flag is still written above, so a
                // pull-to-refresh that happens to be the first load for an id makes later init
                // loads use 2.
                if (!isInit && isRefresh) {  // 非首次加载的刷新
                    sortType = 3
                }
                Log.d(TAG, "loadData sortType: $sortType")
                PicRepo.getSourceList(
                    cateId = it,
                    wallType = category.wallType,
                    currentPage = page,
                    pageCount = pageSize,
                    sortType = sortType).subscribe({ sourceListBean ->
                    onSourceLoaded(isRefresh, sourceListBean)
                }, { error ->
                    ignoreError(error)
                    // page is left unchanged on failure, so the next attempt requests the same
                    // page again.
                    if (isRefresh) binding.smartRefreshLayout.finishRefresh(false) else binding.smartRefreshLayout.finishLoadMore(false)
                }).also { disposable ->
                    addDisposable(disposable)
                }
            }
        }
    }

    private fun onSourceLoaded(isRefresh: Boolean, sourceListBean: SourceListBean?) {
        sourceListBean ?: return
        Log.d(TAG, "totalPages: ${sourceListBean.totalPages} totalSize: ${sourceListBean.totalSize}")
        // A null result on page 1 ends loading more.
        if(sourceListBean.result == null) {
            binding.smartRefreshLayout.finishLoading(isRefresh)
            if (page == 1) {
                binding.smartRefreshLayout.setNoMoreData(true)
            }
            return
        }
        sourceListBean.result?.let { result ->
            val dataSize = result.size
            // A refresh replaces the list even when the result is empty; a load-more appends only
            // when it brought items.
            when {
                isRefresh -> {
                    adapter.items.clear()
                    adapter.items.addAll(result)
                    adapter.notifyDataSetChanged()
                    binding.smartRefreshLayout.finishRefresh()
                }
                dataSize > 0 -> {
                    adapter.items.addAll(result)
                    adapter.notifyDataSetChanged()
                    binding.smartRefreshLayout.finishLoadMore()
                }
            }

            // Runs for refreshes too, so after a refresh page is 2 and the next load-more asks for
            // page 2.
            page++

            if (page > sourceListBean.totalPages || dataSize < pageSize) {
                // Example: with totalPages 3, page becomes 4 after page 3 arrives and 4 > 3; or
                // page 1 returns 7 items and 7 < 10. Either way load-more is switched off.
                binding.smartRefreshLayout.setNoMoreData(true)
            }
        }
    }

    /**
     * With an empty body, load errors are dropped without a log; only the refresh layout learns of
     * the failure.
     */
    private fun ignoreError(it: Throwable) {
    }

    private fun onRefresh(it: RefreshLayout) {
        // isInit is false, so every pull-to-refresh requests sortType 3.
        loadData(false, true)
    }

    private fun onLoadMore(it: RefreshLayout) {
        // A load-more keeps page and sortType from the previous call.
        loadData(false, false)
    }

    private fun loadCategories() {
        // With null arguments it falls back to WALL_TYPE_CALL_SHOW; a bundle without the key
        // yields getInt's default of 0.
        val wallType = arguments?.getInt("wallType") ?: WALL_TYPE_CALL_SHOW
        PicRepo.getNewCategories(wallType = wallType).subscribe({ categoryBean ->
            onCategoriesLoaded(categoryBean)
        }, { error ->
            logError(error)
        }).also { disposable ->
            addDisposable(disposable)
        }
    }

    private fun onCategoriesLoaded(bean: CategoryBean) {
        // A non-zero error code or a null result leaves category unset, so no list loads and later
        // refreshes send nothing.
        if (bean.errorCode == 0) {
            bean.result?.let { categories ->
                category = categories[0]
                loadData(true, true)
            }
        }
    }

    private fun logError(it: Throwable) {
        Log.d(TAG, "error message: ${it.message}")
    }

    /**
     * isCollect only picks the toast in onCollectResult; failures are only logged.
     */
    private fun collect(wallType: Int, id: String, url: String, isCollect: Boolean) {
        PicRepo.collectPic(wallType, id, url, isCollect).subscribe({
            onCollectResult(isCollect, it)
        }, {
            onCollectError(it)
        }).also { disposable ->
            addDisposable(disposable)
        }
    }

    private fun onCollectError(error: Throwable) {
        Log.d(TAG, "收藏 取消收藏失败: ${error.message}")
    }

    private fun onCollectResult(isCollect: Boolean, bean: BaseBean?) {
        bean ?: return
        // A non-zero error code shows no message at all.
        if (bean.errorCode == 0) {
            if (isCollect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun initRecyclerView() {
        loadingView = LoadingView(mContext)
        emptyView = EmptyView(mContext)

        binding.contentList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.contentList.addItemDecoration(ItemSpacingDecoration(8f))
        binding.contentList.adapter = adapter

        // Long press opens the detail screen with the current category and the item when the item
        // has an original image, or has only a video.
        adapter.itemLongClickListener = { sourceItem ->
            sourceItem.oriImage?.let { imageUrl ->
                if (!imageUrl.isNullOrEmpty()) {
                    val intent = Intent(mContext, PicDetailActivity::class.java)
                    intent.putExtra("category", category)
                    intent.putExtra("result", sourceItem)
                    startActivityForResult(intent, REQUEST_DETAIL)
                }
            }

            sourceItem.videoUrl?.let { videoUrl ->
                if (!videoUrl.isNullOrEmpty() && sourceItem.oriImage.isNullOrEmpty()) {
                    // Reached only when oriImage is null or empty, so an item with both an image
                    // and a video opens the detail screen once, from the branch above.
                    val intent = Intent(mContext, PicDetailActivity::class.java)
                    intent.putExtra("category", category)
                    intent.putExtra("result", sourceItem)
                    startActivityForResult(intent, REQUEST_DETAIL)
                }
            }
        }

        adapter.reportListener = { wallType, id, url, isCollect ->
            collect(wallType, id!!, url!!, isCollect)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: $requestCode resultCode: $resultCode")
        // 详情页返回的结果
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DETAIL) {
            // Reloads from page 1 as an init load, so sortType comes out as 1 or 2 from the flag
            // instead of 3, and the list is replaced.
            loadData(true, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment framework adds the returned root to the container
        // itself.
        binding = FragmentCallingListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.smartRefreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.smartRefreshLayout.setOnLoadMoreListener { onLoadMore(it) }

        // Listeners and the adapter are in place before loadCategories starts the request chain
        // that ends in the first page load.
        initRecyclerView()
        loadCategories()
    }
}
