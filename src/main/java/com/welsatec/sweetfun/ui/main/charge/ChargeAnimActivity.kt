/*
 * Shows a two-column, pull-to-refresh grid of charging wallpapers for one category, paged from
 * PicRepo. onCreate wires the refresh and load-more gestures, builds the list in initRv, then
 * calls loadCategories, which takes the first category returned and starts the first load.
 * loadData shares page and sortType across calls: a refresh resets page to 1 and replaces the
 * adapter's items, while a load-more appends the next page. Tapping an item opens a picture or
 * video detail screen for a result, and a RESULT_OK return reloads the list.
 */
package com.welsatec.sweetfun.ui.main.charge

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.widget.view.EmptyView
import com.welsatec.sweetfun.widget.view.LoadingView
import app.databinding.ActivityChargeAnimBinding
import decoration.ItemSpacingDecoration
import com.welsatec.sweetfun.utils.finishLoading

class ChargeAnimActivity : BaseActivity() {

    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Sent with both detail screens and checked again in onActivityResult, so that only their
     * results trigger a reload.
     */
    private val requestCode = 12345
    
    override val binding: ActivityChargeAnimBinding by lazy {
        ActivityChargeAnimBinding.inflate(LayoutInflater.from(this))
    }
    
    private var page = 1
    private val pageSize = 10
    private var sortType = 1
    
    private var adapter = SourceItemAdapter()

    /**
     * Sends a collect or uncollect request and shows a toast only when errorCode is 0; a failed
     * request is only logged.
     */
    private fun collect(picId: Int, picUrl: String, picTitle: String, collected: Boolean) {
        addRequest(
            PicRepo.collectPic(picId, picUrl, picTitle, collected).subscribe({
                if (it != null && it.errorCode == 0) {
                    if (collected) {
                        toast("收藏成功")
                    } else {
                        toast("取消收藏")
                    }
                }
            }, {
                Log.d(TAG, "收藏 取消收藏失败: " + it.message)
            })
        )
    }

    /**
     * isInit marks a load that is not started by the user's pull gesture, and isRefresh separates
     * a first-page reload from a load-more.
     */
    private fun loadData(isInit: Boolean, isRefresh: Boolean){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishLoading(isRefresh)
            return
        }

        val category = this@ChargeAnimActivity.category
        // Before loadCategories has set a category, any call returns here without sending a
        // request.
        category ?: return
        val categoryIntId = category.id ?: return

        // The first load of a category uses sort type 1, later refreshes type 2, a manual refresh type 3
        // The flag is stored per category id and survives restarts, so only the very first load of
        // a category ever uses sort type 1. A load-more keeps the sort type of its first page.
        // A refresh replaces the list, so paging restarts from the first page.
        if (isRefresh) {
            if (FzPref.getIntForKey("charge_${categoryIntId}_first", 0) == 0) {
                sortType = 1
                FzPref.setIntForKey("charge_${categoryIntId}_first", 1)
            } else {
                sortType = 2
            }
            page = 1
        }
        // A user pull runs the branch above first, so it still marks the category as loaded, and
        // then overrides the result with 3. A RESULT_OK reload passes isInit true, so it gets type
        // 2 once the flag is set.
        if (!isInit && isRefresh) sortType = 3
        Log.d(TAG, "loadData sortType: $sortType")

        addRequest(
            PicRepo.getSourceList(cateId = categoryIntId, wallType = this.category!!.wallType, currentPage = page, pageCount = pageSize, sortType = sortType).subscribe({
                if (it != null){
                    Log.d(TAG, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")
                    if (it.result != null){
                        it.result?.let { list ->
                            val size = list.size
                            // A refresh replaces the items even when the list is empty, but a
                            // load-more appends only when the page has items.
                            if(isRefresh){
                                adapter.items.clear()
                                adapter.items.addAll(list)
                                adapter.notifyDataSetChanged()
                                binding.refreshLayout.finishRefresh()
                            } else if (size > 0){
                                adapter.items.addAll(list)
                                adapter.notifyDataSetChanged()
                                binding.refreshLayout.finishLoadMore()
                            }
                            // For example, with totalPages 3, the third page moves page to 4 and
                            // stops loading more; a page of 7 items against pageSize 10 also stops
                            // it.
                            page++
                            if (page > it.totalPages || size < pageSize) binding.refreshLayout.setNoMoreData(true)
                        }
                    } else {
                        // A null result on the first page means there is nothing to page through.
                        if (page == 1) binding.refreshLayout.setNoMoreData(true)
                        binding.refreshLayout.finishLoading(isRefresh)
                    }
                }
            }, {
                Log.d(TAG, "loadData error: " + it.message)
                binding.refreshLayout.finishLoading(isRefresh)
            })
        )
    }

    private fun loadCategories() {
        addRequest(
            PicRepo.getNewCategories(WALL_TYPE_CHARGE).subscribe({ bean ->
                if (bean.errorCode == 0) {
                    bean.result?.let {
                        // Only the first category returned is shown, and its first load follows at
                        // once.
                        category = it[0]
                        loadData(true, true)
                    }
                }
            }, {
                Log.d(TAG, "error message: " + it.message)
            })
        )
    }

    private fun initRv() {
        loadingView = LoadingView(this)
        emptyView = EmptyView(this)

        // Two columns, scrolling vertically, with 8F spacing between items.
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8F))
        binding.recyclerView.adapter = adapter

        // An item with a picture opens only the picture detail screen.
        adapter.itemLongClickListener = { result ->
            result.oriImage?.let {
                if (it.isNotEmpty()) {
                    startActivityForResult(Intent(this, ChargePicDetailActivity::class.java).putExtra("category", category).putExtra("result", result), requestCode)
                }
            }
            result.videoUrl?.let {
                // An item with both a picture and a video opens only the picture screen, because
                // the video screen needs oriImage to be null or empty.
                if (it.isNotEmpty() && result.oriImage.isNullOrEmpty()) {
                    startActivityForResult(Intent(this, ChargeVideoDetailActivity::class.java).putExtra("category", category).putExtra("result", result), requestCode)
                }
            }
        }

        adapter.reportListener = {
            picId, picUrl, desc, isCollected -> collect(picId, picUrl!!, desc!!,isCollected)
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: $requestCode" + " resultCode: $resultCode")
        // Reloads from page 1 with isInit true, so the sort type follows the first-load flag
        // rather than becoming 3.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            loadData(true, true)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.backButton.setOnClickListener {
            finish()
        }

        binding.refreshLayout.setOnRefreshListener {
            loadData(false, true)
        }

        binding.refreshLayout.setOnLoadMoreListener {
            loadData(false, false)
        }
        // The adapter and its listeners are set up before loadCategories, so the first results
        // have a list to fill.
        initRv()
        loadCategories()
    }
}
