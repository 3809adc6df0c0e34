/*
 * Pages the user's productions from PicRepo into a two-column grid with pull-to-refresh and
 * automatic load-more. onViewCreated wires the adapter, swipe and load-more listeners to loadData,
 * and onResume starts a refresh. loadData fetches page pageNumber, then handleResult or
 * handleError update the adapter and the load-more footer, and pageNumber advances after each
 * successful page. A refreshed list is headed by an add tile that opens an EasyPhotos picker,
 * whose result onActivityResult forwards to UploadPicActivity, while picture tiles open a detail
 * screen chosen by wallType.
 */
package app.gallery

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import com.welsatec.sweetfun.databinding.FragmentProductionBinding as FragmentProductionListBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.fz.R
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.user.UploadPicActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.huantansheng.easyphotos.models.album.entity.Photo
import decoration.ItemSpacingDecoration as SpaceItemDecoration
import image.loader.GlideImageLoader
import com.huantansheng.easyphotos.EasyPhotos
import app.tracking.isContextAlive
import com.welsatec.sweetfun.utils.NetworkUtils

/**
 * des: 我的作品列表
 */
class ProductionListFragment : BaseFragment() {

    private val logTag = "ProductionListFragment"

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private val REQUEST_PICK = 101

    private var adapter: ProductionAdapter? = null

    /**
     * Items requested per page; a page shorter than this is treated as the last one.
     */
    private val pageSize = 10

    /**
     * Next page to request: reset to 1 on refresh and incremented after each successful page with
     * a list, so after loading two pages it is 3.
     */
    private var pageNumber = 1

    /**
     * Used only to show the lone add tile when the server returns no list.
     */
    private val productions = ArrayList<SourceListResult>()

    /**
     * Assigned in onCreateView, so methods touching it must run after that.
     */
    private lateinit var binding: FragmentProductionListBinding

    private fun loadData(refresh: Boolean) {
        // Without a network the server is not called: the spinner stops and, for a load-more, the
        // footer is marked failed so it can be retried.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.swipeRefresh.isRefreshing = false
            if (!refresh) {
                adapter?.loadMoreModule?.loadMoreFail()
            }
            return
        }
        if (refresh) {
            pageNumber = 1
        }
        // Both the success and the error callback pass along the refresh flag, so the handlers
        // know whether to replace the list or append to it.
        val disposable = PicRepo.getProduction(pageNumber, pageSize)
            .subscribe({ bean: SourceListBean? ->
                handleResult(refresh, bean)
            }, { error: Throwable ->
                handleError(refresh, error)
            })
        // Passes the subscription to BaseFragment's addDisposable.
        addDisposable(disposable)
    }

    private fun handleResult(refresh: Boolean, bean: SourceListBean?) {
        binding.swipeRefresh.isRefreshing = false
        // An errorCode of 0 is treated as success.
        if (bean != null && bean.errorCode == 0) {
            val list = bean.result
            if (list != null) {
                // Size is taken before the placeholder is inserted, so a full refresh page still
                // counts as 10 rather than 11.
                val size = list.size
                if (refresh) {
                    // On refresh, a SourceListResult with itemType 0 is put at the head of the
                    // list; convert draws that item as the add tile.
                    adapter?.setList(null)
                    val result = SourceListResult()
                    result.itemType = 0
                    list.add(0, result)
                    adapter?.setList(null)
                    adapter?.setList(list)
                } else {
                    adapter?.addData(list)
                }
                // Example: with totalPages 3, after page 2 pageNumber becomes 3, and since 3 >= 3
                // a full 10-item page keeps load-more open; after page 3 it becomes 4 and loading
                // ends. A page with fewer than pageSize items also ends loading.
                pageNumber++
                if (bean.totalPages >= pageNumber && size >= pageSize) {
                    adapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    adapter?.loadMoreModule?.loadMoreEnd(false)
                }
                // Turns load-more back on in case a response with no list turned it off earlier.
                adapter?.loadMoreModule?.isEnableLoadMore = true
            } else {
                // With no list, only the add tile is shown and load-more is turned off.
                val result = SourceListResult()
                result.itemType = 0
                productions.clear()
                productions.add(result)
                adapter?.setList(null)
                adapter?.setList(productions)
                adapter?.loadMoreModule?.isEnableLoadMore = false
            }
        } else if (!refresh) {
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * Logs the error and stops the spinner; a failed refresh leaves the list unchanged.
     */
    private fun handleError(refresh: Boolean, error: Throwable) {
        Log.d(logTag, "load: ${error.message}")
        binding.swipeRefresh.isRefreshing = false
        if (!refresh) {
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * position indexes adapter.data, which after a refresh holds the add tile at index 0.
     */
    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.add_production_layout -> {
                // Opens the picker for at most 20 * 1024 * 1024 = 20971520-byte files, with camera
                // and GIFs allowed and videos excluded. The FileProvider authority is the package
                // name plus ".fileProvider", and the result returns under REQUEST_PICK.
                EasyPhotos
                    .createAlbum(this, false, true, GlideImageLoader.getInstance())
                    .setFileProviderAuthority(AppUtils.getPackageName(mContext) + ".fileProvider")
                    .enableSystemCamera(true)
                    .setGif(true)
                    .setVideo(false)
                    .setMaxFileSize(20 * 1024 * 1024L)
                    .start(REQUEST_PICK)
            }
            R.id.pic_layout -> {
                val result = adapter.data[position]
                result?.let {
                    val result = it as SourceListResult
                    // The CategoryData built from cateId, wallType and category goes to either
                    // detail screen as the "category" extra.
                    val data = CategoryData(
                        result.cateId,
                        result.wallType,
                        result.category
                    )
                    // WALL_TYPE_PIC items open PicDetailActivity; every other wallType opens
                    // DynamicDetailActivity.
                    if (it.wallType == WALL_TYPE_PIC) {
                        val intent = Intent(view.context, PicDetailActivity::class.java)
                        intent.putExtra("category", data)
                        intent.putExtra("result", result)
                        startActivity(intent)
                    } else {
                        val intent = Intent(mContext, DynamicDetailActivity::class.java)
                        intent.putExtra("result", result)
                        intent.putExtra("category", data)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Inner class that uses one item layout for both tile kinds; convert switches them by
     * visibility. Implementing LoadMoreModule gives the adapter the loadMoreModule used by the
     * fragment.
     */
    inner class ProductionAdapter(@LayoutRes layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId, null), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val picLayout = holder.getView<RelativeLayout>(R.id.pic_layout)
            val addProductionLayout = holder.getView<RelativeLayout>(R.id.add_production_layout)
            // itemType 0 marks the placeholder inserted by handleResult.
            if (item.itemType == 0) {
                picLayout.visibility = View.GONE
                addProductionLayout.visibility = View.VISIBLE
            } else {
                picLayout.visibility = View.VISIBLE
                addProductionLayout.visibility = View.GONE
                //缩放图
                val url = item.thumbUrl
                // The image is loaded only while isContextAlive accepts the view's context.
                if (isContextAlive(holder.itemView.context)) {
                    // Decodes at 474x600, then center-crops and rounds the corners with a 10dp
                    // radius from system display metrics; at density 3.0 that is 30 px.
                    Glide.with(holder.itemView.context)
                        .load(url)
                        .override(474, 600)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(holder.getView<ImageView>(R.id.pic_img))
                }
                // The video badge shows on every item whose wallType is not WALL_TYPE_PIC.
                if (item.wallType == WALL_TYPE_PIC) {
                    holder.getView<ImageView>(R.id.iv_video_logo).visibility = View.GONE
                } else {
                    holder.getView<ImageView>(R.id.iv_video_logo).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun onRefresh() {
        loadData(true)
    }

    private fun onLoadMore() {
        loadData(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result with REQUEST_PICK and data is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK && data != null) {
                // The picker returns its selection under "keyOfEasyPhotosResult".
                val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (photos != null) {
                    Log.d(logTag, "onActivityResult: ${photos.size}")
                    // Only the first picked photo goes to UploadPicActivity, as the "photo" extra.
                    val photo = photos[0]
                    val intent = Intent(mActivity, UploadPicActivity::class.java)
                    intent.putExtra("photo", photo)
                    startActivity(intent)
                    Log.d(
                        logTag,
                        "onActivityResult: [图片名称]：${photo.name} [宽]：${photo.width} [高]：${photo.height} " +
                                "[文件大小,单位bytes]：${photo.size} [日期，时间戳，毫秒]：${photo.time} " +
                                "[图片地址]：${photo.path} [图片类型]：${photo.type} [是否选择原图]：${photo.selectedOriginal} " +
                                "[视频时长]：${photo.duration}"
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment returns the root
        // itself.
        binding = FragmentProductionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 each time the fragment resumes, for example after returning from
        // UploadPicActivity.
        loadData(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two-column grid, so the add tile takes one cell beside the first picture.
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        adapter = ProductionAdapter(R.layout.item_production_list)
            .apply {
                // Child clicks fire only for these two ids, which are the two cases onChildClick
                // handles.
                addChildClickViewIds(
                    R.id.add_production_layout,
                    R.id.pic_layout
                )
            }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onChildClick(adapter, view, position)
        }
        binding.swipeRefresh.setColorSchemeColors(Color.parseColor("#48E0CE"))
        binding.swipeRefresh.setOnRefreshListener {
            onRefresh()
        }
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            onLoadMore()
        }
        // Load-more starts by itself near the end of the list, but not when the loaded items do
        // not fill the screen.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        // Adds 8f of spacing between grid cells.
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8f))
        binding.recyclerView.adapter = adapter
    }
}
