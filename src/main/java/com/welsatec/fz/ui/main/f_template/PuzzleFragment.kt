/*
 * Shows one category's items as a paged two-column staggered grid loaded from PicRepo, with
 * pull-to-refresh and load-more. onViewCreated sets up the list and its listeners first, then
 * fetches the categories and keeps the first one. That choice starts the first refresh. loadData
 * serves both refresh and load-more and shares the page, sortType and category fields: a refresh
 * replaces adapter.items and a load-more appends to it. Collect toggles go to collect. An item tap
 * opens PuzzleDetailActivity, and an OK result from it triggers another refresh.
 */
package com.welsatec.fz.ui.main.f_template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.tracking.NetworkUtils
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import databinding.FragmentPuzzleBinding
import decoration.GridSpaceDecoration

class PuzzleFragment: BaseFragment() {
    /**
     * Also the end-of-data test: a response with fewer than 10 items means no further page is
     * requested.
     */
    private val pageSize = 10
    /**
     * 1-based number of the next page to request; a refresh resets it to 1 and each response with
     * a non-null result adds one.
     */
    private var page = 1
    private lateinit var binding: FragmentPuzzleBinding
    private val adapter = SourceItemAdapter()
    private var sortType: Int = 1 // 1: 该分类首次加载 2: 该分类非首次加载 3: 非首次调用时的刷新
    /**
     * Null until loadCategories succeeds; loadData returns without a request while it is null or
     * has no id.
     */
    private var category: CategoryData? = null

    /**
     * The adapter calls this with the item's wall type, id and url. The toast is shown only for a
     * non-null response with errorCode 0, isCollect picks the message, and errors are dropped
     * silently.
     */
    private fun collect(wallType: Int,id: String, url: String,isCollect: Boolean) {
        val disposable = PicRepo.collectPic(wallType, id, url,isCollect)
            .subscribe({
                if (it != null && it.errorCode == 0) {
                    if(isCollect)
                        toast("收藏成功")
                    else
                        toast("取消收藏")
                }
            }, {
            })
        addDisposable(disposable)
    }
    private fun initRecyclerView() {
        val layoutManager = androidx.recyclerview.widget.StaggeredGridLayoutManager(2, androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(GridSpaceDecoration(8f))
        binding.recyclerView.adapter = adapter
        // Both callbacks pass first=false. The h0 one is a refresh, so it always sends sortType 3;
        // the V one fetches the next page.
        binding.refreshLayout.h0 {
            loadData(false,true)
        }

        binding.refreshLayout.V {
            loadData(false,false)
        }

        adapter.onCollectChanged = this::collect
        // Request code 9002 is the one onActivityResult checks. The detail screen gets this host's
        // tag name as fromType, the current category and the tapped item.
        adapter.onItemClick = { result ->
            val intent = Intent(getAppContext(), PuzzleDetailActivity::class.java)
            intent.putExtra("fromType", TabMainPuzzleFragment.getTagName())
            intent.putExtra("category", category)
            intent.putExtra("result", result)
            startActivityForResult(intent, 9002)
        }
    }

    /**
     * first is true only for the call from loadCategories; refresh chooses between replacing the
     * list from page 1 and appending the next page.
     */
    private fun loadData(first: Boolean,refresh: Boolean) {
        // Offline, it ends the matching indicator and returns before touching page or sortType, so
        // a later retry asks for the same page.
        if (!NetworkUtils.isConnected(getAppContext())) {
            toast("网络异常，请检查设置后重试")
            if (refresh) binding.refreshLayout.p() else binding.refreshLayout.O()
            return
        }
        val category = this.category ?: return
        val categoryId = category.id ?: return
        // The flag is kept per category id in FzPref: 0 on first load, then written as 1, so
        // sortType 1 goes out once per category. A load-more keeps the sort type of its first page.
        if (refresh) {
            val value = FzPref.instance.getIntValue("charge_${categoryId}_first", 0)
            if (value == 0) {
                sortType = 1 // 拼图壁纸，首次加载
                FzPref.instance.putIntValue("charge_${categoryId}_first", 1)
            } else {
                sortType = 2 // 拼图壁纸，非首次加载
            }
            page = 1
            // A refresh calls a(false) here; a(true) is called below once the end condition holds.
            binding.refreshLayout.a(false)
        }
        // Example: the first load of a category sends 1 and a later first=true load sends 2. A
        // refresh from the h0 callback or from the detail screen gets 1 or 2 from the flag above,
        // which is then replaced by 3.
        if (!first && refresh) {
            sortType = 3 // 拼图壁纸，非首次加载，进入刷新
        }
        Log.d(logTag, "loadData sortType: $sortType")
        val disposable = PicRepo.getSourceList(categoryId, category.wallType,page, pageSize, sortType)
            .subscribe({
                // A null response returns without calling p or O.
                if (it == null){
                    return@subscribe
                }
                Log.d(logTag, "totalPages: ${it?.totalPages} totalSize: ${it?.totalSize}")
                if(it?.result != null){
                    val result = it?.result ?: return@subscribe
                    val size = result.size
                    if (refresh) {
                        adapter.items.clear()
                        adapter.items.addAll(result)
                        adapter.notifyDataSetChanged()
                        binding.refreshLayout.p()
                    } else {
                        if (size > 0) {
                            adapter.items.addAll(result)
                            adapter.notifyDataSetChanged()
                            binding.refreshLayout.O()
                        } else {
                            binding.refreshLayout.O()
                        }
                    }
                    // Incremented after a refresh or an append, even when the page came back
                    // empty.
                    page++
                    if (page > it.totalPages || size < pageSize) {
                        binding.refreshLayout.a(true)
                    }
                }else{
                    if (refresh) binding.refreshLayout.p() else binding.refreshLayout.O()
                    // A null result on page 1 calls a(true) right away.
                    if (page == 1){
                        binding.refreshLayout.a(true)
                    }
                }
            }, {
                Log.d(logTag, "load: ")
                // On a request error page stays unchanged, so the next load-more asks for the same
                // page again.
                if (refresh) binding.refreshLayout.p() else binding.refreshLayout.O()
                toast("加载失败，请稍后重试")
            })
        addDisposable(disposable)
    }

    private fun loadCategories() {
        // Only the first category in the result is used. An empty list or an error leaves category
        // null, and no load happens.
        val disposable = PicRepo.getNewCategories(11)
            .subscribe({
                val data = it?.result ?: return@subscribe
                if (data.size > 0) {
                    val category = data[0]
                    this.category = category
                    loadData(true,true)
                }
            }, {

            })
        addDisposable(disposable)
    }

    companion object {
        fun newInstance(): PuzzleFragment {
            val args = Bundle()
            val fragment = PuzzleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            loadData(false,true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPuzzleBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and its callbacks must be in place before loadCategories can start loadData.
        initRecyclerView()
        loadCategories()
    }
}
