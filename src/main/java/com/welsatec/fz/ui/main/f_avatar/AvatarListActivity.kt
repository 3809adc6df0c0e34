/*
 * Shows one category's wallpapers in a two-column staggered grid, filled page by page from
 * PicRepo.getSourceList. onCreate reads the category from the serializable "category" extra. The
 * two refresh-layout callbacks and a RESULT_OK return from PicDetailActivity all go through
 * loadSourceList, which shares the page counter and the adapter's item list. Item clicks open
 * PicDetailActivity for a result, and collect toggles from the adapter reach the repository
 * through collect, which only reports the outcome by toast.
 */
package com.welsatec.fz.ui.main.f_avatar

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.widget.view.EmptyView
import com.welsatec.fz.widget.view.LoadingView
import databinding.AvatarListBinding
import decoration.SpaceItemDecoration
import app.tracking.NetworkUtils

class AvatarListActivity : BaseActivity() {

    private var category: CategoryData? = null
    private var loadingView: LoadingView? = null
    private var emptyView: EmptyView? = null
    /**
     * Matches the request started in the item-click handler; onActivityResult reloads only for
     * this code.
     */
    private val REQUEST_CODE = 12345
    override val binding: AvatarListBinding by lazy {
        AvatarListBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Next page to request, starting at 1. It is reset to 1 on a reset load and advanced after
     * every non-null result list, so after a first page of 10 items it holds 2 for the next
     * load-more.
     */
    private var page = 1
    private val pageSize = 10
    private var sortType = 1

    private val adapter = SourceItemAdapter()

    /**
     * 收藏 取消收藏 数据处理
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun collect(wallType: Int, picId: String, thumb: String, isCollect: Boolean) {
        // The adapter's items are not touched here. A reply with errorCode 0 only shows the toast
        // that matches isCollect, any other code does nothing, and a failure is only logged.
        PicRepo.collectPic(wallType, picId, thumb, isCollect)
            .subscribe({ collectBean: BaseBean? ->
                if (collectBean?.errorCode == 0) {
                    if (isCollect) {
                        toast("收藏成功")
                    } else {
                        toast("取消收藏")
                    }
                }
            }, { e ->
                Log.d(TAG, "收藏 取消收藏失败: " + e.message)
            })
            .addRequest()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadSourceList(isRefresh: Boolean, resetPage: Boolean) {
        // This check runs before the category check, so the p or O call still happens offline even
        // when no category is set.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            if (resetPage) binding.refreshLayout.p() else binding.refreshLayout.O()
            return
        }
        // With no category or no category id the method returns silently, before page is reset and
        // without calling p or O.
        val cateBean = category ?: return
        val cateId = cateBean.id
        cateId ?: return
        if (resetPage) {
            this.page = 1
        }
        PicRepo.getSourceList(cateId, category!!.wallType, page, pageSize, sortType)
            .subscribe({ sourceBean: SourceListBean? ->
                if (sourceBean != null) {
                    Log.d(
                        TAG,
                        "totalPages: " + sourceBean.totalPages + " totalSize: " + sourceBean.totalSize
                    )
                    if (sourceBean.result != null) {
                        val results = sourceBean.result
                        val size = results?.size ?: 0
                        // A reset replaces the whole list with the new page, even when that page
                        // is empty. A load-more appends only when the page has items.
                        if (resetPage) {
                            adapter.items.clear()
                            adapter.items.addAll(results!!)
                            adapter.notifyDataSetChanged()
                            binding.refreshLayout.p()
                        } else {
                            if (size > 0) {
                                adapter.items.addAll(results!!)
                                adapter.notifyDataSetChanged()
                                binding.refreshLayout.O()
                            }
                        }
                        // page is advanced here on both the reset and the load-more path. Example:
                        // with totalPages 3, page 1 returns 10 items, so page becomes 2; 2 > 3 and
                        // 10 < 10 are both false, and a(true) is not called. A page of 4 items
                        // makes size < pageSize true, so a(true) is called.
                        if (++page > sourceBean.totalPages || size < pageSize) {
                            binding.refreshLayout.a(true)
                        }
                    } else {
                        // A null result only triggers a(true) on the first page; the refresh or
                        // load-more is finished either way.
                        if (this.page == 1) {
                            binding.refreshLayout.a(true)
                        }
                        if (resetPage) binding.refreshLayout.p() else binding.refreshLayout.O()
                    }
                }
            }, { throwable ->
                Log.d(TAG, "loadSourceList failed: " + throwable.message)
                // page is left unchanged on failure, so the next load-more asks for the same page
                // again.
                if (resetPage) binding.refreshLayout.p() else binding.refreshLayout.O()
            })
            .addRequest()
    }

    private fun initRv() {
        loadingView = LoadingView(this)
        emptyView = EmptyView(this)
        // Lays items out in two vertical columns, with an 8f space decoration between them.
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val spaceItemDecoration = SpaceItemDecoration(8f)
        binding.recyclerView.addItemDecoration(spaceItemDecoration)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClick { result ->
            val cateBean = CategoryData(result.cateId, result.wallType, result.category)
            val intent = Intent(this, PicDetailActivity::class.java)
            intent.putExtra("category", cateBean)
            intent.putExtra("result", result)
            startActivityForResult(intent, REQUEST_CODE)
        }
        // The adapter passes wallType, picId, thumb and isCollect straight through to collect.
        adapter.setOnCollectChanged(::collect)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: $requestCode resultCode: $resultCode")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // A RESULT_OK from the detail screen reloads from page 1 and replaces the list.
                loadSourceList(isRefresh = false, resetPage = true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { finish() }

        // The lambda given to h0 reloads from page 1, while the one given to V loads the next
        // page.
        binding.refreshLayout.h0 {
            loadSourceList(false, true)
        }
        binding.refreshLayout.V {
            loadSourceList(false, false)
        }
        initRv()

        // Without the "category" extra, no title is set and nothing is loaded.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
            val name: String? = category?.category
            if (name != null) {
                binding.tvTitle.text = name
            }
            loadSourceList(isRefresh = true, resetPage = true)
        }
    }
}
