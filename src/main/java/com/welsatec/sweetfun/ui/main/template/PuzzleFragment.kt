/*
 * Shows a two-column, paged list of puzzle sources for the first category the server returns for
 * WALL_TYPE_PUZZLE. onViewCreated sets up the list and then fetches categories. onCategoriesLoaded
 * stores the first category and loads its first page, and pull-to-refresh, load-more and a
 * successful return from PuzzleDetailActivity also go through loadData. loadData sets the shared
 * page and sortType fields before each request, and onSourceListLoaded or onSourceListError then
 * closes the refresh layout's indicators. Each request's Disposable is passed to addDisposable.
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
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.TabMainPuzzleFragment
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.databinding.FragmentPuzzleBinding
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PUZZLE
import decoration.ItemSpacingDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.welsatec.sweetfun.utils.finishLoading

class PuzzleFragment: BaseFragment() {

    private val tag = "PuzzleFragment"

    private lateinit var binding: FragmentPuzzleBinding

    /**
     * Next page to request, starting at 1. It is reset to 1 on every refresh and increased after
     * each response that carries a result list.
     */
    private var page = 1
    private val pageSize = 10

    private var currentCategory: CategoryData? = null
    /**
     * Sort type sent with each request. A load-more does not change it, so it reuses whatever the
     * last refresh chose.
     */
    private var sortType = 1

    private val adapter = SourceItemAdapter()

    companion object Factory {
        // The arguments Bundle is empty, so the fragment takes no input.
        fun create(): PuzzleFragment{
            val args = Bundle()
            val fragment = PuzzleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPuzzleBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        loadCategories()
    }

    private fun onRefresh(it: RefreshLayout){
        // With no category yet there is nothing to page, so the spinner stops at once and
        // categories are requested again. If that succeeds, onCategoriesLoaded starts the first
        // page.
        if(currentCategory == null){
            it.finishRefresh()
            loadCategories()
            return
        }
        loadData(false, true)
    }

    private fun onLoadMore(it: RefreshLayout){
        loadData(false, false)
    }

    private fun loadData(isInit: Boolean, isRefresh: Boolean){
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishLoading(isRefresh)
            return
        }
        currentCategory?.let {
            // A category without an id sends no request.
            val id = it.id ?: return@let
            // The first load of a category uses sort type 1, later refreshes use 2, manual refreshes
            // use 3; a load-more keeps the sort type of its first page.
            val key = "charge_${id}_first"
            if(isRefresh){
                // The flag is stored per category id in FzPref and set by the first refresh of any
                // kind. If a manual refresh comes first, later loads from onCategoriesLoaded get
                // 2.
                if(FzPref.getIntForKey(key, 0) == 0){
                    sortType = 1
                    FzPref.setIntForKey(key, 1)
                }else{
                    sortType = 2
                }
                page = 1
                binding.refreshLayout.setNoMoreData(false)
            }
            // This overrides the value just chosen. loadData(false, true), called from onRefresh
            // or onActivityResult, always ends with 3, while loadData(true, true) from
            // onCategoriesLoaded keeps 1 or 2.
            if(!isInit && isRefresh){
                sortType = 3
            }
            Log.d(tag, "loadData sortType: $sortType")
            val disposable = PicRepo.getSourceList(id, currentCategory!!.wallType, page, pageSize, sortType)
                .subscribe({ response ->
                        onSourceListLoaded(isRefresh, response)
                    }, { throwable ->
                        onSourceListError(throwable)
                    })
            addDisposable(disposable)
        }
    }

    private fun onSourceListLoaded(isRefresh: Boolean, response: SourceListBean?) {
        response?.let {
            Log.d(tag, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")
            it.result?.let {
                response.result?.let {
                    val size = it.size
                    // A refresh replaces the whole list and a load-more appends to it. An empty
                    // load-more adds nothing, but page still advances.
                    if(isRefresh){
                        adapter.items.clear()
                        adapter.items.addAll(it)
                        adapter.notifyDataSetChanged()
                        binding.refreshLayout.finishRefresh()
                    }else if(size > 0){
                        adapter.items.addAll(it)
                        adapter.notifyDataSetChanged()
                        binding.refreshLayout.finishLoadMore()
                    }
                    page++
                    if(page > response.totalPages || size < pageSize){
                        binding.refreshLayout.setNoMoreData(true)
                    }
                }
            } ?: run{
                // A response without a result list only closes the indicator. On the first page it
                // also marks no more data, which keeps load-more off.
                binding.refreshLayout.finishLoading(isRefresh)
                if(page == 1){
                    binding.refreshLayout.setNoMoreData(true)
                }
            }
        }
    }

    private fun onSourceListError(throwable: Throwable) {
        Log.d(tag, "load: ")
        // This handler serves both refresh and load-more, so it closes both indicators with the
        // failure flag.
        binding.refreshLayout.finishRefresh(false)
        binding.refreshLayout.finishLoadMore(false)
        toast("加载失败，请稍后重试")
    }

    private fun loadCategories(){
        val disposable = PicRepo.getNewCategories(WALL_TYPE_PUZZLE)
            .subscribe({ response ->
                onCategoriesLoaded(response)
            }, { throwable ->
                onCategoriesError(throwable)
            })
        addDisposable(disposable)
    }

    private fun onCategoriesLoaded(response: CategoryBean?) {
        response?.let {
            it.result?.let {
                // An empty category list leaves currentCategory null, so the next pull-to-refresh
                // asks for categories again.
                if(it.size > 0){
                    currentCategory = it[0]
                    loadData(true, true)
                }
            }
        }
    }

    private fun onCategoriesError(throwable: Throwable) {
        Log.d(tag, "loadCategories: ", throwable)
        binding.refreshLayout.finishRefresh(false)
        toast("加载失败，请稍后重试")
    }

    /**
     * Sends a collect or uncollect request. The adapter's category id arrives here as extData.
     */
    private fun collect(wallType: Int, pid: String, extData: String, isCollected: Boolean) {
        val disposable = PicRepo.collectPic(wallType, pid, extData, isCollected)
            .subscribe({ response ->
                onCollectResult(isCollected, response)
            }, { error ->
                onCollectError(error)
            })
        addDisposable(disposable)
    }

    private fun onCollectResult(isCollected: Boolean, result: BaseBean?) {
        result?.let {
            // Only errorCode 0 shows a toast, and its text depends on isCollected. Other codes and
            // a null body show nothing.
            if (it.errorCode == 0) {
                if (isCollected) {
                    toast("收藏成功")
                } else {
                    toast("取消收藏")
                }
            }
        }
    }

    private fun onCollectError(error: Throwable) {
    }

    private fun initRv(){
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))
        binding.recyclerView.adapter = adapter

        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }

        // pid and cateId must be non-null when the adapter calls back, since both are asserted
        // with !!.
        adapter.reportListener = { wallType, pid, cateId, isCollect -> collect(wallType, pid!!, cateId!!, isCollect) }
        // A long press opens PuzzleDetailActivity with the current category and the pressed item,
        // under request code 9002.
        adapter.itemLongClickListener = { result ->
            startActivityForResult(Intent(mContext, PuzzleDetailActivity::class.java)
                .putExtra("fromType", TabMainPuzzleFragment.tag)
                .putExtra("category", currentCategory)
                .putExtra("result", result), 9002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from that screen reloads page 1 as a manual refresh, so the request
        // uses sort type 3.
        if(requestCode == 9002 && resultCode == Activity.RESULT_OK){
            loadData(false, true)
        }
    }
}
