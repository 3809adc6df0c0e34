/*
 * Shows a two-column staggered grid of sources for the first category returned by PicRepo, with
 * pull-to-refresh and paging. onViewCreated sets up the list and requests categories.
 * onCategoriesLoaded stores the first category and calls loadData, and onDataLoaded fills the
 * adapter and advances page. Refresh, load-more and a successful return from the detail screen all
 * go back through loadData, which shares the category, page and sortType fields. Every RxJava
 * subscription is handed to addDisposable.
 */
package com.welsatec.fz.ui.main.f_avatar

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
import databinding.FragmentAvatarDiyBinding
import decoration.SpaceItemDecoration
import refresh.RefreshEvent
import app.tracking.NetworkUtils

class AvatarDIYFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; as a lateinit property, any read before that throws.
     */
    private lateinit var binding: FragmentAvatarDiyBinding
    /**
     * Stays null until a category list arrives; while it is null, loadData sends nothing and a
     * refresh requests categories instead.
     */
    private var category: CategoryData? = null
    /**
     * The page number sent with the next request. A refresh resets it to 1, and it rises by one
     * after each non-null result.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Kept between calls so that a load-more asks with the same sort type as the refresh that
     * loaded its first page.
     */
    private var sortType = 1
    /**
     * Its items list backs the grid, and only onDataLoaded changes it.
     */
    private val adapter = SourceItemAdapter()

    companion object{
        fun newInstance() : AvatarDIYFragment{
            val args = Bundle()
            val fragment = AvatarDIYFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Receives the adapter's collect toggle and sends it to PicRepo. A reply goes to
     * onCollectResult; an error goes to onCollectError, which has an empty body.
     */
    private fun collect(wallType : Int, picId : String, picUrl : String, collect:Boolean){
        val disposable = PicRepo.collectPic(wallType,picId,picUrl,collect)
            .subscribe({
                onCollectResult(collect, it)
            },{
                onCollectError(it)
            })
        addDisposable(disposable)
    }

    private fun onCollectError(it: Throwable?) {
    }

    /**
     * A toast is shown only for a non-null bean with errorCode 0, and its text depends on collect;
     * any other reply shows nothing.
     */
    private fun onCollectResult(collect : Boolean, bean : BaseBean<*>?){
        if(bean != null){
            if(bean.errorCode == 0){
                if(collect){
                    toast("收藏成功")
                }else{
                    toast("取消收藏")
                }
            }
        }
    }

    private fun initRecyclerView(){
        binding.rv.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        binding.rv.addItemDecoration(SpaceItemDecoration(8f))
        binding.rv.adapter = adapter
        // Function references route the refresh and load-more events to this fragment's own
        // handlers.
        binding.refresh.setOnRefreshListener(::onRefresh)
        binding.refresh.setOnLoadMoreListener(::onLoadMore)
        adapter.setOnCollectChanged(::collect)
        adapter.setOnItemClick(::onItemClick)
    }

    private fun onItemClick(result: SourceListResult){
        val intent = Intent(appContext, AvatarDIYDetailActivity::class.java)
        // Sends the tab's fromType, the current category and the clicked item. Request code 9002
        // is matched in onActivityResult.
        intent.putExtra("fromType",TabMainAvatarFragment.getFromType())
        intent.putExtra("category",category)
        intent.putExtra("result",result)
        startActivityForResult(intent,9002)
    }

    private fun onRefresh(it:RefreshEvent){
        // With no category there is nothing to page through, so a pull retries the category
        // request, for example after the first request failed.
        if(category == null){
            loadCategories()
            return
        }
        loadData(false,true)
    }

    private fun onLoadMore(it:RefreshEvent){
        // isRefresh is false here, so page is not reset and sortType keeps its current value.
        loadData(false,false)
    }

    private fun loadData(isInit: Boolean, isRefresh:Boolean){
        // When offline, the matching refresh or load-more indicator is still finished so that it
        // does not keep running.
        if(!NetworkUtils.isNetworkAvailable(appContext)){
            toast("网络异常，请检查设置后重试")
            if(isRefresh) binding.refresh.finishRefresh() else binding.refresh.finishLoadMore()
            return
        }
        val id = category?.id
        if(id != null){
            // sort type: 1 on the first load of a category, 2 afterwards, 3 on a manual refresh;
            // a load-more keeps the sort type of its first page
            val values = FzPref
            // Stored per category id: for id 5 the key is charge_5_first. The first initial load
            // writes 1 and uses sort type 1; later initial loads read 1 and use 2.
            val first = values.getIntValue("charge_${id}_first", 0)
            if(isRefresh && first == 0){
                values.putIntValue("charge_${id}_first", 1)
                sortType = 1
            }else if(isRefresh){
                sortType = 2
            }
            if(isRefresh){
                page = 1
                // A refresh clears the no-more-data state, so load-more works again.
                binding.refresh.setNoMoreData(false)
            }
            // This runs after the first-load check, so a manual refresh ends with 3 even when it
            // has just written the flag.
            if(!isInit && isRefresh){
                sortType = 3
            }
            Log.d(TAG, "loadData sortType: $sortType")
            val disposable = PicRepo.getSourceList(id ,category!!.wallType,page ,pageSize, sortType)
                .subscribe({
                    onDataLoaded(isRefresh, it)
                },{
                    // Ends the indicator before reporting the failure.
                    if(isRefresh) binding.refresh.finishRefresh() else binding.refresh.finishLoadMore()
                    onLoadError(it)
                })
            addDisposable(disposable)
        }
    }

    private fun onDataLoaded(isRefresh: Boolean, bean : SourceListBean?){
        bean?.let {
            Log.d(TAG, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")
            if(it.result != null){
                val result = it.result
                result?.let { f ->
                    val size = f.size
                    // A refresh replaces the whole list. Load-more appends only non-empty pages,
                    // and finishLoadMore is called in every case.
                    if(isRefresh){
                        adapter.items.clear()
                        adapter.items.addAll(f)
                        adapter.notifyDataSetChanged()
                        binding.refresh.finishRefresh()
                    }else{
                        if(size > 0){
                            adapter.items.addAll(f)
                            adapter.notifyDataSetChanged()
                        }
                        binding.refresh.finishLoadMore()
                    }
                    // Example with totalPages 3 and pageSize 10: a full first page moves page to 2
                    // and more may load. A third page of 4 items moves page to 4, which is above
                    // 3, so load-more is switched off.
                    page ++
                    if(page > it.totalPages || size < pageSize){
                        binding.refresh.setNoMoreData(true)
                    }
                }
            }else{
                // A null result list ends the indicator. If no page has loaded since the last
                // reset, load-more is switched off as well.
                if(isRefresh) binding.refresh.finishRefresh() else binding.refresh.finishLoadMore()
                if(page == 1){
                    binding.refresh.setNoMoreData(true)
                }
            }
        }
    }



    private fun onLoadError(it: Throwable?) {
        Log.d(TAG, "load: ")
        toast("加载失败，请稍后重试")
    }

    private fun loadCategories(){
        // The argument 12 is sent unchanged, and only the first category of the reply is kept.
        val disposable = PicRepo.getNewCategories(12).subscribe({
            onCategoriesLoaded(it)
        },{
            onCategoriesError(it)
        })
        addDisposable(disposable)
    }

    private fun onCategoriesLoaded(bean : CategoryBean?){
        bean?.let {
            if(it.result != null){
                val result = it.result
                // An empty list leaves category null, so the next pull retries loadCategories.
                if(result != null && result.size > 0){
                    category = result[0]
                    loadData(true,true)
                }
            }
        }
    }

    private fun onCategoriesError(it: Throwable?) {
        // finishRefresh is called because this request may have been started by a pull-to-refresh
        // in onRefresh.
        binding.refresh.finishRefresh()
        toast("加载失败，请下拉刷新重试")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the detail screen reloads. It runs as a manual refresh, which means
        // page 1 and sort type 3.
        if(requestCode == 9002) {
            if (resultCode == Activity.RESULT_OK) {
                loadData(false,true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         // The view is not attached to container here; the fragment's host attaches the returned
         // root.
         binding = FragmentAvatarDiyBinding.inflate(inflater,container,false)
         return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list and its listeners are set up before categories are requested, so the adapter
        // and refresh layout are ready when data arrives.
        initRecyclerView()
        loadCategories()
    }
}
