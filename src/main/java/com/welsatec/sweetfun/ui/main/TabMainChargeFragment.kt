/*
 * Shows the charge-animation catalogue as a paged, two-column staggered grid. It first fetches the
 * charge categories and keeps only the first one. It then loads that category's source list, page
 * by page, through loadData and handleSourceList. Pull-to-refresh and load-more both go through
 * loadData, and a long click opens the picture or video detail screen. When that screen returns
 * RESULT_OK, the list reloads from page one. Collect and un-collect requests from the adapter go
 * to PicRepo, and only the result is shown as a toast.
 */
package com.welsatec.sweetfun.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.charge.ChargePicDetailActivity
import com.welsatec.sweetfun.ui.main.charge.ChargeVideoDetailActivity
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.databinding.TabMainChargeFragmentBinding as TabMainChargeBinding
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import decoration.ItemSpacingDecoration
import app.ui.setDebouncedClickListener
import app.tracking.MobEventTracker
import com.welsatec.sweetfun.utils.finishLoading

/**
 * 充电动画
 */
class TabMainChargeFragment : BaseFragment() {
    private val logTag = "ChargeAnimFragment"
    /**
     * Request code shared by both detail screens; onActivityResult reloads the list only for
     * results that carry this code together with RESULT_OK.
     */
    private val requestCode = 12345

    private lateinit var binding: TabMainChargeBinding
    private val adapter = SourceItemAdapter()
    /**
     * Next page to request: reset to 1 on every refresh and advanced after each non-null response
     * in handleSourceList.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Sent with every list request but set only on refreshes, so a load-more reuses the value
     * chosen by the refresh that started the list.
     */
    private var sortType = 1
    /**
     * Null until categories arrive; loadData returns before sending any request while this, or its
     * id, is null.
     */
    private var category: CategoryData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabMainChargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvSearch.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SearchActivity2::class.java))
        }
        binding.ivSettings2.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SettingActivity::class.java))
        }
        // Pull-to-refresh passes isFirst as false, so loadData sends sort type 3; load-more keeps
        // the current page counter and sort type.
        binding.refreshLayout.setOnRefreshListener { loadData(false, true) }
        binding.refreshLayout.setOnLoadMoreListener { loadData(false, false) }

        initRv()
        loadCategories()
    }

    private fun initRv() {
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        // 添加分隔线
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))
        binding.recyclerView.adapter = adapter
        // Image items take precedence over video items: an item with both opens the picture
        // screen, and one with neither does nothing.
        adapter.itemLongClickListener = {
            if (!it.oriImage.isNullOrEmpty()) {
                val intent = Intent(mContext, ChargePicDetailActivity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("result", it)
                startActivityForResult(intent, requestCode)
            } else if (!it.videoUrl.isNullOrEmpty()) {
                val intent = Intent(mContext, ChargeVideoDetailActivity::class.java)
                intent.putExtra("category", category)
                intent.putExtra("result", it)
                startActivityForResult(intent, requestCode)
            }
        }
        adapter.reportListener = { id, thumbnailUrl, previewUrl, isCollect ->
            collect(id, thumbnailUrl!!, previewUrl!!, isCollect)
        }
    }

    private fun loadCategories() {
        val disposable = PicRepo.getNewCategories(WALL_TYPE_CHARGE)
            .subscribe(
                { onCategoriesLoaded(it) },
                { onCategoriesError(it) }
            )
        addDisposable(disposable)
    }

    private fun onCategoriesLoaded(bean: CategoryBean) {
        if (bean.errorCode == 0) {
            val beans = bean.result
            if (beans != null) {
                // Only the first category is used; an empty list returns here and nothing is
                // loaded, and a non-zero errorCode is likewise dropped without a message.
                category = beans.firstOrNull() ?: return
                loadData(true, true)
            }
        }
    }

    private fun onCategoriesError(it: Throwable) {
        Log.d(logTag, "error message: ${it.message}")
    }

    private fun loadData(isFirst: Boolean, isRefresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishLoading(isRefresh)
            return
        }
        val category = category ?: return
        val typeId = category.id ?: return
        // The flag is per category id and is written before the request is sent, so only the very
        // first load of a category ever uses sort type 1; later refreshes use 2, and a load-more
        // keeps the sort type of its first page.
        if (isRefresh) {
            val firstLoad = FzPref.getIntForKey("charge_${typeId}_first", 0)
            if (firstLoad == 0) {
                sortType = 1
                FzPref.setIntForKey("charge_${typeId}_first", 1)
            } else {
                sortType = 2
            }
            page = 1
        }
        // 手动刷新时使用排序类型 3
        if (!isFirst && isRefresh) {
            sortType = 3
        }
        Log.d(logTag, "loadData sortType: $sortType")

        // Only the first load from onCategoriesLoaded can reach here with sort type 1 or 2; every
        // manual refresh and every reload after a detail screen sends 3.
        val disposable = PicRepo.getSourceList(
            typeId, category.wallType,
            page, pageSize, sortType
        )
            .subscribe(
                { handleSourceList(isRefresh, it) },
                {
                    ignoreError(it)
                    binding.refreshLayout.finishLoading(isRefresh)
                    toast("加载失败，请稍后重试")
                }
            )
        addDisposable(disposable)
    }

    private fun handleSourceList(
        isRefresh: Boolean, bean: SourceListBean?
    ) {
        if (bean == null)
            return
        Log.d(logTag, "totalPages: ${bean.totalPages} totalSize: ${bean.totalSize}")
        if (bean.result == null) {
            // A null result on the first page marks the list as exhausted; the existing items are
            // kept, even on a refresh.
            if (page == 1) {
                binding.refreshLayout.setNoMoreData(true)
            }
            binding.refreshLayout.finishLoading(isRefresh)
            return
        }
        val beans = bean.result
        val dataSize = beans?.size ?: 0
        // A refresh replaces the whole list, while a load-more appends only non-empty pages.
        if (isRefresh) {
            adapter.items.clear()
            adapter.items.addAll(beans!!)
            adapter.notifyDataSetChanged()
            binding.refreshLayout.finishRefresh()
        } else {
            if (dataSize > 0) {
                adapter.items.addAll(beans!!)
                adapter.notifyDataSetChanged()
                binding.refreshLayout.finishLoadMore()
            }
        }

        // page is advanced before the comparison. Example: with totalPages 3 and full pages of 10,
        // page goes to 2, 3 and then 4, and only after the third page does 4 > 3 stop further
        // loading. A short page, such as one with 7 items, stops it at once.
        if (++page > bean.totalPages
            || dataSize < pageSize
        ) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * The error itself is not used; the caller finishes the loading state and shows a message.
     */
    private fun ignoreError(it: Throwable) {}

    private fun collect(
        picId: Int, thumbnailUrl: String,
        previewUrl: String, isCollect: Boolean
    ) {
        val disposable = PicRepo.collectPic(
            picId, thumbnailUrl,
            previewUrl, isCollect
        )
            .subscribe(
                { onCollectResult(isCollect, it) },
                { onCollectError(it) }
            )
        addDisposable(disposable)
    }

    private fun onCollectError(it: Throwable) {
        Log.d(logTag, "收藏 取消收藏失败: ${it.message}")
    }

    /**
     * Only errorCode 0 shows a toast, worded by the isCollect flag that was sent; other codes and
     * request errors show nothing to the user.
     */
    private fun onCollectResult(isCollect: Boolean, bean: BaseBean?) {
        if (bean == null) return
        if (bean.errorCode == 0) {
            if (isCollect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(logTag, "onActivityResult: $requestCode resultCode: $resultCode")
        // requestCode here is the parameter, while this.requestCode is the field used when
        // starting the detail screens; a confirmed result reloads the list as a manual refresh,
        // with sort type 3.
        if (resultCode == Activity.RESULT_OK
            && requestCode == this.requestCode
        ) {
            loadData(false, true)
        }
    }
}
