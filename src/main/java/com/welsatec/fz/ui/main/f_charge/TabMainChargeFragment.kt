/*
 * Shows a two-column staggered grid of paged picture and video items for the first category that
 * PicRepo.getNewCategories(3) returns. onViewCreated wires the buttons, the refresh-layout
 * callbacks and the list, then loads categories. A successful category load sets category and
 * requests the first page, and loadData does nothing until category is set. loadData picks the
 * sort type and page, and onLoadSuccess merges the results into the adapter and advances page.
 * Tapping an item opens a detail screen, and an OK result from it reloads from page 1.
 */
package com.welsatec.fz.ui.main.f_charge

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
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.search.SearchActivity2
import com.welsatec.fz.ui.setting.SettingActivity
import databinding.FragmentTabMainChargeBinding
import decoration.SpaceItemDecoration
import ext.setDebouncedClickListener
import app.tracking.EventTracker
import app.tracking.NetworkUtils

class TabMainChargeFragment : BaseFragment() {

    /**
     * Request code for both detail screens; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private val requestCode: Int = 12345
    /**
     * Next page to request; it resets to 1 on refresh and increments after each non-null result,
     * so a failed load retries the same page.
     */
    private var page = 1
    private val pageSize = 10
    private var category: CategoryData? = null
    private lateinit var binding: FragmentTabMainChargeBinding
    /**
     * Sort value sent with each page request; only a refresh changes it, so load-more pages reuse
     * the value of the last refresh.
     */
    private var sortType: Int = 1

    private val adapter = SourceItemAdapter()

    /**
     * isCollected is the new state the adapter reports; it is passed to onCollectResult only to
     * choose the toast, and a non-zero errorCode shows nothing.
     */
    private fun collect(picId: Int, catId: String, wallType: String, isCollected: Boolean) {
        val disposable = PicRepo.collectPic(picId, catId, wallType, isCollected)
            .subscribe({ onCollectResult(isCollected, it) }, { onCollectError(it) })
        addDisposable(disposable)
    }

    private fun onCollectError(it: Throwable) {
        Log.d(logTag, "收藏 取消收藏失败: ${it.message}")
    }

    private fun onCollectResult(isCollected: Boolean, it: BaseBean?) {
        it ?: return
        if (it.errorCode == 0) {
            if (isCollected) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun initRv() {
        binding.rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rv.addItemDecoration(SpaceItemDecoration(8f))
        binding.rv.adapter = adapter
        // An item with both oriImage and videoUrl opens the picture detail screen.
        adapter.onItemClick = {
            if (!it.oriImage.isNullOrEmpty()) {
                // 大图详情页面
                val intent = Intent(appContext, ChargePicDetailActivity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("result", it)
                startActivityForResult(intent, requestCode)
            } else if (!it.videoUrl.isNullOrEmpty()) {
                val intent = Intent(appContext, ChargeVideoDetailActivity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("result", it)
                startActivityForResult(intent, requestCode)
            }
        }
        // The adapter's collect toggles go straight to the server; the list is not reloaded
        // afterwards.
        adapter.onCollectChanged = { picId, catId, wallType, isCollected ->
            collect(picId, catId, wallType, isCollected)
        }
    }

    /**
     * @param isRefresh 是否刷新
     */
    private fun loadData(isPullToRefresh: Boolean, isRefresh: Boolean) {
        // The network check runs before the category check, so without network the toast shows
        // even before categories load, and p() or O() is called to match the request kind.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            toast("网络异常，请检查设置后重试")
            if (isRefresh) binding.refreshLayout.p() else binding.refreshLayout.O()
            return
        }
        // Without a category there is nothing to request, and this return makes no refresh-layout
        // call.
        val categoryId = category?.id ?: return

        // 排序方式
        val fzPref = FzPref
        val keyFirst = "charge_${categoryId}_first"
        val sortKeyData = fzPref.getIntValue(keyFirst, 0)
        // The first load of a category stores 1 under "charge_<id>_first" and sorts by 1. Every
        // later refresh of that category sorts by 2; a load-more keeps the sort of its first page.
        if (isRefresh) {
            this.sortType = if (sortKeyData == 0) {
                fzPref.putIntValue(keyFirst, 1)
                1
            } else {
                2
            }
            page = 1
        }
        // 刷新且第一个参数为 false 时 排序方式为 3
        if (!isPullToRefresh) {
            if (isRefresh) sortType = 3
        }

        Log.d(logTag, "loadData sortType: $sortType")

        // wallType comes from the same category whose id was read above.
        val disposable = PicRepo.getSourceList(categoryId, category!!.wallType, page, pageSize, sortType)
            .subscribe({ onLoadSuccess(isRefresh, it) }, { onLoadError(it) })
        addDisposable(disposable)
    }

    private fun onLoadSuccess(isRefresh: Boolean, it: SourceListBean?) {
        it ?: return

        Log.d(logTag, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")

        it.result?.let { items ->
            val size = items.size
            // A refresh replaces the list even when the page is empty. A load-more with no items
            // leaves the adapter untouched and skips O().
            if (isRefresh) {
                adapter.items.clear()
                adapter.items.addAll(items)
                adapter.notifyDataSetChanged()
                binding.refreshLayout.p()
            } else if (size > 0) {
                adapter.items.addAll(items)
                adapter.notifyDataSetChanged()
                binding.refreshLayout.O()
            }
            page++
            if (page > it.totalPages || size < pageSize) {
                binding.refreshLayout.a(true)
            }
        } ?: kotlin.run {
            // A null result only ends the list when nothing has loaded yet. On later pages it
            // finishes the load-more.
            if (page == 1) {
                binding.refreshLayout.a(true)
            } else {
                binding.refreshLayout.O()
            }
        }

    }

    private fun onLoadError(it: Throwable?) {
        Log.d(logTag, "load error: ${it?.message}")
        // Both calls run because the error path does not know which request kind failed; page is
        // left unchanged.
        binding.refreshLayout.p()
        binding.refreshLayout.O()
        toast("加载失败，请稍后重试")
    }

    private fun onRefresh() {
        loadData(false, true)
    }

    private fun onLoadMore() {
        loadData(false, false)
    }

    private fun loadCategories() {
        // 加载 分类 ID
        val disposable = PicRepo.getNewCategories(3)
            .subscribe({ onCategoriesLoaded(it) }, { onCategoriesError(it) })
        addDisposable(disposable)
    }

    private fun onCategoriesLoaded(it: CategoryBean) {
        if (it.errorCode == 0) {
            val data = it.result
            data ?: return
            // Only the first category is used; an empty list leaves category null and nothing
            // loads.
            category = data.firstOrNull() ?: return

            loadData(true, true)
        }
    }

    private fun onCategoriesError(it: Throwable) {
        Log.d(logTag, "error message: ${it.message}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "onActivityResult: $requestCode resultCode: $resultCode")
        // Returning OK from either detail screen reloads page 1 with sort type 3.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // 如果返回OK的时候 刷新数据
            loadData(isPullToRefresh = false, isRefresh = true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding is assigned here, before onViewCreated and every handler that reads it.
        binding = FragmentTabMainChargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvSearch.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(appContext)
            startActivity(Intent(context, SearchActivity2::class.java))
        }
        binding.ivSettings2.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(appContext)
            startActivity(Intent(context, SettingActivity::class.java))
        }
        binding.refreshLayout.h0 { onRefresh() }
        binding.refreshLayout.V { onLoadMore() }
        initRv()
        // Categories load last, so the adapter and refresh callbacks are in place before any data
        // arrives.
        loadCategories()
    }


}
