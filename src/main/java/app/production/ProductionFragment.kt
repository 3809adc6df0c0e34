/*
 * Shows the user's uploaded works in a two-column grid, with an upload tile as the first cell, and
 * pages in more results from PicRepo. Every onResume and every pull-to-refresh resets to page 1,
 * and the adapter's load-more module asks for the next page; both paths go through loadData, whose
 * result reaches onProductionLoaded. Tapping the upload tile opens the EasyPhotos album under
 * requestCode, and onActivityResult then passes the first chosen photo to UploadPicActivity.
 * Tapping a work opens the picture or the dynamic detail screen, chosen by its wallType.
 */
package app.production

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
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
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
import com.welsatec.sweetfun.utils.NetworkUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.module.LoadMoreModule
import com.welsatec.sweetfun.databinding.FragmentProductionBinding as ProductionBinding
import decoration.ItemSpacingDecoration
import image.loader.GlideImageLoader
import app.tracking.isContextAlive

class ProductionFragment : BaseFragment() {
    private lateinit var binding: ProductionBinding
    private var adapter: ProductionAdapter? = null
    private val tag = "ProductionFragment"
    /**
     * Matched in onActivityResult to recognise the result coming back from the album.
     */
    private val requestCode: Int = 101
    /**
     * Next page to request: reset to 1 on refresh and advanced after each response that carries a
     * result list.
     */
    private var page: Int = 1
    private val pageSize: Int = 10
    /**
     * Used only when the server sends no result list, so that the upload tile is shown on its own.
     */
    private val results = ArrayList<SourceListResult>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProductionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        // Because this resets page to 1, coming back from any screen started here drops the pages
        // that load-more had added.
        super.onResume()
        //不论如何，每次进入我的界面都重新加载数据
        loadData(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置 RecyclerView，每行显示两个 item
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)

        // Each cell inflates the same layout, which holds both the upload tile and the picture
        // block; convert decides which one is visible.
        adapter = ProductionAdapter(R.layout.item_production_list)
        //增加按钮监听
        adapter?.addChildClickViewIds(R.id.add_production_layout, R.id.pic_layout)
        //设置按钮监听事件
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }

        // 设置刷新颜色
        binding.refreshLayout.setColorSchemeColors(Color.parseColor("#48E0CE"))
        binding.refreshLayout.setOnRefreshListener { onRefresh() }

        // 设置加载更多
        adapter?.loadMoreModule?.setOnLoadMoreListener { onLoadMore() }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // With this off, a first page too short to fill the screen does not trigger a request for
        // page 2 straight away.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false

        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))

        // 绑定适配器
        binding.recyclerView.adapter = adapter

    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            //点击上传布局
            R.id.add_production_layout -> {
                // The result comes back through onActivityResult with requestCode. The
                // file-provider authority is built from the package name, and the size cap is 20 ×
                // 1024 × 1024 = 20,971,520 bytes.
                EasyPhotos.createAlbum(this, false, true, GlideImageLoader.getInstance())
                    .setFileProviderAuthority("${AppUtils.getPackageName(mContext)}.fileProvider")
                    .setUploadPhotoCustom(true)
                    .setVideo(true)
                    .setPuzzleMenu(false)
                    .setCleanMenu(false)
                    .setMaxFileSize(20 * 1024 * 1024L)
                    .start(requestCode)
            }

            //点击播放或者跳转详情页
            R.id.pic_layout -> {
                // The listener receives the adapter star-projected, so the element is typed Any?
                // and is cast to SourceListResult, which is this adapter's item type.
                val sourceListResult = adapter.data.get(position)
                if (sourceListResult != null) {
                    sourceListResult as SourceListResult
                    // Both detail screens receive this CategoryData, built from the item's own
                    // fields, under "category" and the item itself under "result".
                    val category =
                        CategoryData(sourceListResult.cateId, sourceListResult.wallType, sourceListResult.category)
                    // Any wallType other than WALL_TYPE_PIC opens DynamicDetailActivity.
                    if (sourceListResult.wallType == WALL_TYPE_PIC) {
                        //跳转到图片详情页
                        val startIntent = Intent(view.context, PicDetailActivity::class.java)
                        startIntent.putExtra("category", category)
                        startIntent.putExtra("result", sourceListResult)
                        startActivity(startIntent)

                    } else {
                        //跳转到视频详情页
                        val end = Intent(mContext, DynamicDetailActivity::class.java)
                        end.putExtra("result", sourceListResult)
                        end.putExtra("category", category)
                        startActivity(end)

                    }
                }

            }
        }
    }


    private fun onRefresh() {
        loadData(true)
    }

    private fun onLoadMore() {
        // 加载更多数据
        loadData(false)
    }

    private fun loadData(isRefresh: Boolean) {
        // When offline, the spinner is stopped and only a load-more call is marked failed; page
        // stays unchanged, so a retry asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.refreshLayout.isRefreshing = false
            if (!isRefresh) adapter?.loadMoreModule?.loadMoreFail()
            return
        }
        // A load-more keeps page as it is, because onProductionLoaded already moved it past the
        // last loaded page.
        if (isRefresh) {
            page = 1
        }
        val disposable = PicRepo.getProduction(page, pageSize)
            .subscribe(
                { onProductionLoaded(isRefresh, it) },
                {
                    onProductionError(it)
                    binding.refreshLayout.isRefreshing = false
                    if (!isRefresh) adapter?.loadMoreModule?.loadMoreFail()
                }
            )
        addDisposable(disposable)
    }

    private fun onProductionLoaded(isRefresh: Boolean, productionBean: SourceListBean?) {
        binding.refreshLayout.isRefreshing = false

        // Only errorCode 0 counts as success. A null bean or any other code fails a load-more,
        // while a refresh just leaves the spinner stopped above.
        if (productionBean?.errorCode == 0) {
            // errorCode == 0 can only hold when productionBean is non-null, so it is smart-cast
            // here.
            productionBean.let { sourceListBean ->
                if (sourceListBean.result != null) {
                    val sourceList = sourceListBean.result
                    sourceList?.let { dataList ->
                        val dataSize = dataList.size
                        if (isRefresh) {
                            adapter?.setList(null)
                            val tempD = SourceListResult().apply {
                                this.itemType = 0
                            }
                            // Inserts the itemType 0 placeholder at index 0 of the server's own
                            // list; convert draws this placeholder as the upload tile.
                            dataList.add(0, tempD)
                            adapter?.setList(null)
                            adapter?.setList(dataList)
                        } else {
                            // Appended pages get no placeholder, so only one upload tile ever
                            // appears, at the top.
                            adapter?.addData(dataList)
                        }

                        // Example: after page 1 loads, page becomes 2. With totalPages 3 and 10
                        // items, loading completes and more pages are allowed. With totalPages 1,
                        // or with only 7 items, loading ends.
                        page++
                        // 结束加载
                        if (page <= sourceListBean.totalPages && dataSize >= pageSize) {
                            adapter?.loadMoreModule?.loadMoreComplete()
                        } else {
                            adapter?.loadMoreModule?.loadMoreEnd()
                        }

                        // Turns load-more back on after the no-result branch below has turned it
                        // off.
                        adapter?.loadMoreModule?.isEnableLoadMore = true
                    }
                }else{
                    // When there is no result list, the grid holds only the upload tile, load-more
                    // is disabled and page is not advanced.
                    val tempD = SourceListResult().apply {
                        this.itemType = 0
                    }
                    // results is reused across calls, so it is cleared first to keep the tile from
                    // appearing twice.
                    results.clear()
                    results.add(tempD)
                    adapter?.setList(null)
                    adapter?.setList(results)
                    adapter?.loadMoreModule?.isEnableLoadMore = false
                }
            }
        } else if (!isRefresh) {
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * Logs the error; the caller stops the spinners. The list and page are left as they were.
     */
    private fun onProductionError(t: Throwable) {
        // 处理错误
        Log.d(tag, "load: ${t.message}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 处理启动相册，返回的数据
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null) {
            // The album returns Parcelable photos under this key; only the first one is forwarded
            // to UploadPicActivity under "photo".
            val resultPhotos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
            resultPhotos?.let { photos ->
                Log.d(tag, "onActivityResult: ${photos.size}")
                val photo = photos[0]
                val uploadIntent = Intent(mActivity, UploadPicActivity::class.java)
                    .apply {
                        putExtra("photo", photo)
                    }
                startActivity(uploadIntent)
                Log.d(
                    tag,
                    "onActivityResult: " +
                            "[图片名称]：${photo.name}" +
                            " [宽]：${photo.width}" +
                            " [高]：${photo.height}" +
                            " [文件大小,单位bytes]：${photo.size}" +
                            " [日期，时间戳，毫秒]：${photo.time}" +
                            " [图片地址]：${photo.path}" +
                            " [图片类型]：${photo.type}" +
                            " [是否选择原图]：${photo.selectedOriginal}" +
                            " [视频时长]：${photo.duration}"
                )

            }


        }
    }

    // 适配器类
    inner class ProductionAdapter(layoutResId: Int) : BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId),
        LoadMoreModule {


        /**
         * Visibility is set in both branches because holders are recycled; a holder last used for
         * the upload tile must have its picture block shown again.
         */
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val picLayout = holder.getView<RelativeLayout>(R.id.pic_layout)
            val addLayout = holder.getView<RelativeLayout>(R.id.add_production_layout)

            if (item.itemType == 0) {
                picLayout.visibility = View.GONE
                addLayout.visibility = View.VISIBLE
            } else {
                picLayout.visibility = View.VISIBLE
                addLayout.visibility = View.GONE

                val thumbUrl = item.thumbUrl
                // When isContextAlive rejects the context, no load is made and the ImageView keeps
                // whatever it last displayed.
                if (isContextAlive(holder.itemView.context)) {
                    // CenterCrop runs before rounding, so the corners are cut from the cropped
                    // image. The radius is 10 dp in pixels, for example 30 px at density 3.0.
                    val requestOptions = MultiTransformation(
                        CenterCrop(),
                        RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                    )
                    Glide.with(holder.itemView.context)
                        .load(thumbUrl)
                        .override(474, 600)
                        .transform(requestOptions)
                        .into(holder.getView<ImageView>(R.id.pic_img))
                }

                // Picture works hide the play icon, and every other wallType shows it.
                if (item.wallType == WALL_TYPE_PIC) {// 壁纸，隐藏播放按钮
                    holder.getView<ImageView>(R.id.iv_video_logo).visibility = View.GONE;
                } else {
                    holder.getView<ImageView>(R.id.iv_video_logo).visibility = View.VISIBLE;
                }
            }
        }
    }
}
