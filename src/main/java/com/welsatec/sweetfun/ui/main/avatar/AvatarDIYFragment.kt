/*
 * Lists avatar DIY sources in a two-column staggered grid with pull-to-refresh and load-more.
 * onViewCreated sets up the list, then loads the categories. The first category returned becomes
 * the shared category, and an initial loadData(true, true) follows. loadData and onSourceLoaded
 * share page and sortType: a refresh resets page to 1 and replaces the items, a load-more appends
 * them, and each successful page advances page and may mark the list as having no more data. A
 * long click opens AvatarDIYDetailActivity for result 9002, and an OK result refreshes the list.
 */
package com.welsatec.sweetfun.ui.main.avatar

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
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR_DIY
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.TabMainAvatarFragment
import com.welsatec.sweetfun.utils.NetworkUtils
import app.databinding.FragmentTemplatePicBinding as AvatarDIYFragmentBinding
import decoration.ItemSpacingDecoration
import com.welsatec.sweetfun.utils.finishLoading

class AvatarDIYFragment : BaseFragment() {

    private val TAG: String = "AvatarDIYFragment"
    companion object {
        fun newInstance() : AvatarDIYFragment{
            val fragment = AvatarDIYFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set only from the first category of a non-empty category response; while it is null,
     * loadData does nothing and pull-to-refresh reloads the categories.
     */
    private var category : CategoryData? = null
    private lateinit var binding : AvatarDIYFragmentBinding

    /**
     * Holds the next page number to request, starting at 1, and is advanced in onSourceLoaded
     * after each successful response.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Kept between calls so that a load-more sends the same sort type as the refresh that preceded
     * it.
     */
    private var sortType = 1
    private val adapter = SourceItemAdapter()

    private fun onCategoriesError(e: Throwable) {
        binding.refreshLayout.finishRefresh()
        toast("加载失败，请下拉刷新重试")
    }

    private fun onCategoriesLoaded(data: CategoryBean?) {
        // A null or empty category result leaves category unset, so no source load starts.
        if (data == null) {
            return
        }

        data.result?.let {
            if ( it.size > 0 ) {
                category = it[0]

                loadData(true,true)
            }

        }
    }

    private fun loadData(isInit : Boolean, isRefresh:Boolean){
        // Stops the refresh or load-more animation so the layout does not keep spinning while
        // offline.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.finishLoading(isRefresh)
            return
        }

        if ( category == null )
            return

        // A category without an id ends the load here.
        val addressId = category!!.id ?: return

        // Sort type 1 is used on the very first load of each category id, then the flag is
        // persisted so later refreshes use 2. For example, id "5" uses the key "charge_5_first".
        // A load-more keeps the sort type of its first page.
        // The page is reset before the request so the refresh fetches page 1.
        if (isRefresh) {
            if ( FzPref.getIntForKey("charge_${addressId}_first",0) == 0 ){
                sortType = 1
                FzPref.setIntForKey("charge_${addressId}_first",1)
            } else {
                sortType = 2
            }
            page = 1
            binding.refreshLayout.setNoMoreData(false) // 重置加载更多数据变成可以执行加载动作状态
        }

        // 非初始化的刷新使用排序类型 3
        if ( !isInit && isRefresh ){
            // For a pull-to-refresh, the persisted first-load flag is still checked and set above
            // before sortType is overwritten here. For example, refreshing a never-loaded id sends
            // 3 and stores the flag, so the next initial load of that id sends 2.
            sortType = 3
        }
        Log.d(TAG, "loadData sortType: ${sortType}")
        addDisposable(
            PicRepo
                .getSourceList(
                    addressId,
                    category!!.wallType,
                    currentPage = page,
                    pageCount = pageSize,
                    sortType = sortType,
                )
                .subscribe(
                    {
                        onSourceLoaded(isRefresh,it)
                    },
                    {
                        binding.refreshLayout.finishLoading(isRefresh)
                        onSourceLoadError(it)
                    })
        )
    }

    private fun onSourceLoaded(isRefresh: Boolean,data : SourceListBean?){
        if ( data == null )
            return

        Log.d(TAG, "totalPages: ${data.totalPages} totalSize: ${data.totalSize}")

        data.result?.let {
            // 当前页的记录总数
            val totalSize = it.size
            // A refresh replaces the whole list, while a load-more only appends a non-empty page.
            if ( isRefresh ){
                adapter.items
                    .clear()

                adapter.items
                    .addAll(it)
                adapter.notifyDataSetChanged()

                binding.refreshLayout.finishRefresh() //刷新完毕
            } else {
                if ( totalSize > 0 ){
                    adapter.items
                        .addAll(it)
                    adapter.notifyDataSetChanged()

                    binding.refreshLayout.finishLoadMore()  //加载完毕
                }
            }

            //1加载下一页，先加1
            page += 1

            // 如果中间某页返回资源总数具体每页大小说明刷新完毕
            if ( page > data.totalPages || totalSize < pageSize ){
                //提前是设置这次刷新不需要更多了
                binding.refreshLayout.setNoMoreData(true)
            }
        } ?:run{
            // A null result list only stops the animation; page stays unchanged, and no more data
            // is set only when page is still 1.
            binding.refreshLayout.finishLoading(isRefresh)
            //当返回资源列为空，且是第一次刷新时，说明这个分类资源根本没有
            if (page == 1 ){
                //设置这次刷新不需要更多了
                binding.refreshLayout.setNoMoreData(true)
            }
        }

    }

    private fun onSourceLoadError(e: Throwable) {
        Log.d(TAG, "load: ")
    }


    private fun loadCategories() {
        addDisposable(
            PicRepo
                .getNewCategories(WALL_TYPE_AVATAR_DIY)
                .subscribe (
                    {
                        onCategoriesLoaded(it)
                    },
                    {
                        onCategoriesError(it)
                    })
        )
    }

    private fun onCollectResult(isCollect:Boolean,data: BaseBean?) {
        if ( data!= null ){
            // Only errorCode 0 shows a toast, and the message depends on isCollect; other codes
            // and null responses are silent.
            if ( data.errorCode == 0 ){
                if( isCollect )
                    toast("收藏成功")
                else
                    toast("取消收藏")
            }
        }
    }


    private fun onCollectError(e: Throwable) {
    }

    private fun collect(wallType: Int,id: String,hint: String,isCollect:Boolean) {
        addDisposable(
            PicRepo
                .collectPic(wallType,id,hint,isCollect)
                .subscribe (
                    {
                        onCollectResult(isCollect,it)
                    },
                    {
                        onCollectError(it)
                    })
        )
    }

    private fun initRv() {

        // Two columns in vertical orientation, with 8f spacing added by the decoration.
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        binding.recyclerView.addItemDecoration(
            ItemSpacingDecoration(8f)
        )
        binding.recyclerView.adapter = adapter

        // A pull-to-refresh passes isInit=false, so loadData switches to sort type 3. Without a
        // category it loads the categories again.
        binding.refreshLayout.setOnRefreshListener {
            if (category == null) loadCategories() else loadData(false,true)
        }

        binding.refreshLayout.setOnLoadMoreListener {
            loadData(false,false)
        }

        // The adapter's id and hint are forced non-null before the collect request is sent.
        adapter.reportListener = { wallType, id, hint,isCollect ->

            collect(wallType, id!!, hint!!,isCollect )
        }

        // Passes the current category and the pressed item as extras. Request code 9002 is what
        // onActivityResult checks to refresh afterwards.
        adapter.itemLongClickListener = {
            val intent = Intent(mContext, AvatarDIYDetailActivity::class.java)
            intent.putExtra("fromType",TabMainAvatarFragment.TAG)
            intent.putExtra("category" , category)
            intent.putExtra("result", it)
            startActivityForResult(intent, 9002)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            // Refreshing with isInit false sends sort type 3 and restarts from page 1.
            loadData(false,true)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is assigned here, so every method that touches binding depends on
        // onCreateView having run.
        binding = AvatarDIYFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The list and its listeners are set up before loadCategories, so the first response has
        // an adapter and refresh layout to update.
        initRv()

        loadCategories()
    }


}
