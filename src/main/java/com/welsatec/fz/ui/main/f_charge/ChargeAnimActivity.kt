/*
 * Shows a two-column staggered grid of charge-animation items for the first category the server
 * returns, with pull-to-refresh, paging and favouriting. On create, fetchCategories stores that
 * category and then calls loadData; until it arrives, loadData requests nothing. Successive
 * loadData calls share the page and sortType fields: a refresh resets page to 1, and each non-null
 * result advances it. Item clicks open a picture or video detail screen, and a RESULT_OK return
 * from either reloads the first page.
 */
package com.welsatec.fz.ui.main.f_charge

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.widget.view.EmptyView
import com.welsatec.fz.widget.view.LoadingView
import databinding.ActivityChargeAnimBinding
import decoration.SpaceItemDecoration
import app.tracking.NetworkUtils

class ChargeAnimActivity : BaseActivity() {

    /**
     * Set once by fetchCategories; its id and wallType key every list request, and it is passed to
     * both detail screens.
     */
    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Shared by both detail screens, so a RESULT_OK from either one triggers the reload in
     * onActivityResult.
     */
    private val detailRequestCode = 12345
    override val binding by lazy {
        ActivityChargeAnimBinding.inflate(LayoutInflater.from(this))
    }
    /**
     * The next page to request. It starts at 1, is reset by every refresh and is incremented after
     * each non-null result.
     */
    private var page = 1
    private val pageSize = 10
    private var sortType = 1 // 1：首次加载 2：再次加载 3：下拉刷新
    private var adapter: SourceItemAdapter = SourceItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.back.setOnClickListener {
            finish()
        }
        // A refresh that is not a network-forced one, so loadData ends with sortType 3 and page 1.
        binding.refreshLayout.h0 {
            loadData(false, true)
        }
        // Not a refresh, so page and sortType stay as the last call left them and the next page is
        // appended.
        binding.refreshLayout.V {
            loadData(false, false)
        }
        initRv()
        fetchCategories()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: $requestCode resultCode: $resultCode")
        // Both conditions must hold; sortType becomes 2 here because the per-category flag is
        // already set by the first load.
        if (resultCode == RESULT_OK && requestCode == detailRequestCode) {
            loadData(true, true)
        }
    }

    /**
     * 请求收藏
     */
    private fun collect(collectId: Int, wallType: String, wallId: String, isCollect: Boolean) {
        val disposable = PicRepo.collectPic(
            collectId,
            wallType,
            wallId,
            isCollect
        ).subscribe({
            // Failures reach only the error callback's log, so the user sees a toast only on
            // errorCode 0.
            if (it != null && it.errorCode == 0) {
                if (isCollect) {
                    toast("收藏成功")
                } else {
                    toast("取消收藏")
                }
            }
        }, {
            Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
        })
        addRequest(disposable)
    }

    private fun loadData(shouldFetchFromNet: Boolean, refresh: Boolean) {
        // 判断网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            if (refresh) binding.refreshLayout.p() else binding.refreshLayout.O()
            // Returns before page or sortType change, so a retry asks for the same page.
            return
        }
        category?.let {
            // With a null id nothing is requested.
            val id = it.id ?: return@let
            // The flag is stored per category id, so sortType 1 is sent only on the very first
            // load of that category on this install; every later refresh sends 2, and a load-more
            // keeps the sort type of its first page.
            val first = FzPref.instance.getIntValue("charge_${id}_first", 0)
            if (refresh && first == 0) {
                sortType = 1
                FzPref.instance.putIntValue("charge_${id}_first", 1)
            } else if (refresh) {
                sortType = 2
            }
            if (refresh) {
                page = 1
            }
            // Overrides the 1 or 2 chosen above. Example: the first pull callback sets the flag,
            // picks 1, then sends 3.
            if (!shouldFetchFromNet && refresh) {
                sortType = 3
            }
            Log.d(TAG, "loadData sortType: $sortType")
            val disposable = PicRepo.getSourceList(
                id,
                category!!.wallType,
                page,
                pageSize,
                sortType
            ).subscribe({ list ->
                list?.let { sourceList ->
                    Log.d(TAG, "totalPages: ${sourceList.totalPages} totalSize: ${sourceList.totalSize}")
                    // view的逻辑
                    if (sourceList.result != null) {
                        sourceList.result?.let { resList ->
                            val sz = resList.size
                            if (refresh) {
                                // A refresh replaces the whole list, even when the new page is
                                // empty.
                                adapter.items.clear()
                                adapter.items.addAll(resList)
                                adapter.notifyDataSetChanged()
                                binding.refreshLayout.p()
                            } else {
                                // An empty load-more page adds nothing, but page is still
                                // incremented below.
                                if (sz > 0) {
                                    adapter.items.addAll(resList)
                                    adapter.notifyDataSetChanged()
                                    binding.refreshLayout.O()
                                }
                            }
                            page++
                            if (page > sourceList.totalPages || sz < pageSize) {
                                binding.refreshLayout.a(true)
                            }
                        }
                    } else {
                        // A null result on the first page is treated as an empty list, so no
                        // further pages are requested. The refresh or load-more is finished.
                        if (page == 1) {
                            binding.refreshLayout.a(true)
                        }
                        if (refresh) binding.refreshLayout.p() else binding.refreshLayout.O()
                    }
                }
            }, {
                Log.d(TAG, "loadData error: ${it.message}")
                toast("加载失败，请稍后重试")
                if (refresh) binding.refreshLayout.p() else binding.refreshLayout.O()
            })
            addRequest(disposable)
        }
    }

    private fun fetchCategories() {
        // Only the first category of the response is used.
        val disposable = PicRepo.getNewCategories(3).subscribe({
            // A nonzero errorCode or a null result leaves category null, so the grid stays empty.
            if (it.errorCode == 0) {
                it.result?.let { categories ->
                    category = categories[0]
                    loadData(true, true)
                }
            }
        }, {
            Log.d(TAG, "error message: ${it.message}")
        })
        addRequest(disposable)
    }

    private fun initRv() {
        loadingView = LoadingView(this)
        emptyView = EmptyView(this)
        binding.recyclerView.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8.0f))
        binding.recyclerView.setAdapter(adapter)
        adapter.setOnItemClick { result ->
            result.oriImage?.let {
                // A picture opens only when there is no video URL, so an item with both opens just
                // the video screen below.
                if (it.isNotEmpty() && result.videoUrl.isNullOrEmpty()) {
                    val intent = Intent(this, ChargePicDetailActivity::class.java).apply {
                        putExtra("category", category)
                        putExtra("result", result)
                    }
                    startActivityForResult(intent, detailRequestCode)
                }
            }
            result.videoUrl?.let {
                if (it.isNotEmpty()) {
                    val intent = Intent(this, ChargeVideoDetailActivity::class.java).apply {
                        putExtra("category", category)
                        putExtra("result", result)
                    }
                    startActivityForResult(intent, detailRequestCode)
                }
            }
        }
        // Forwards the adapter's id, type, source id and new state unchanged to collect.
        adapter.setOnCollectChanged { id, type, sid, status ->
            collect(id, type, sid, status)
        }
    }
}
