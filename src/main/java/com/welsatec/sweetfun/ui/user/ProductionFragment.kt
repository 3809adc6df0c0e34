/*
 * Shows the user's own uploaded works in a two-column grid, loaded page by page from
 * PicRepo.getProduction through the private load method. Swipe-to-refresh, onResume and the
 * adapter's load-more callback all call load, and they share the page counter, which a refresh
 * resets and each successful response advances. On refresh, a placeholder item with itemType 0 is
 * placed first in the list, and the adapter draws it as the "add work" cell. Tapping that cell
 * opens the EasyPhotos album; onActivityResult then receives the pick and forwards the first photo
 * to UploadPicActivity, while tapping a work opens a picture or dynamic detail screen.
 */
package com.welsatec.sweetfun.ui.user

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.databinding.FragmentProductionBinding
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.AppUtils
import image.loader.GlideImageLoader
import app.tracking.isContextAlive
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import yuluyao.frog.Divider

class ProductionFragment : BaseFragment() {
    private lateinit var binding: FragmentProductionBinding

    private val TAG = "ProductionFragment"
    /**
     * Request code for the album, matched again in onActivityResult to pick out the album result.
     */
    private val ALBUM_REQUEST_CODE = 101 //读相册
    /**
     * Next page to request, starting at 1; load resets it on refresh and increments it after every
     * response that carries a non-null list.
     */
    private var page = 1
    private val PAGE_SIZE = 10
    private var productionAdapter: ProductionAdapter? = null
    /**
     * Used only when the server returns a null result, to hold the lone "add work" placeholder.
     */
    private val sourceList = ArrayList<SourceListResult>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.productionRv.layoutManager = GridLayoutManager(mContext, 2);

        productionAdapter = ProductionAdapter(R.layout.item_production_list);
        // Child clicks reach the listener below only for view ids registered here.
        productionAdapter!!.addChildClickViewIds(R.id.add_production_layout, R.id.pic_layout)
        productionAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The placeholder cell's add layout starts the album with camera off and size data
                // on, allowing videos and capping files at 20 * 1024 * 1024 = 20,971,520 bytes;
                // the pick returns through onActivityResult with ALBUM_REQUEST_CODE.
                R.id.add_production_layout -> {
                    //启动相册
                    EasyPhotos.createAlbum(
                        this, false, true,
                        GlideImageLoader.getInstance()
                    )//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                        .setFileProviderAuthority(AppUtils.getPackageName(mContext) + ".fileProvider")
                        .setUploadPhotoCustom(true)
                        .setVideo(true) //视频
                        .setPuzzleMenu(false) //拼图
                        .setCleanMenu(false) //清空
                        .setMaxFileSize(20 * 1024 * 1024.toLong()) //最大文件大小
                        .start(ALBUM_REQUEST_CODE) //请求码
                }
                R.id.pic_layout -> {
                    // pic_layout is hidden on the placeholder cell, so this branch is reached from
                    // real works.
                    val result = adapter.data[position] as SourceListResult?
                    if (result != null) {
                        val category = CategoryData(result.cateId, result.wallType, result.category)
                        // Picture items open PicDetailActivity and all other wall types open
                        // DynamicDetailActivity; both receive the same "category" and "result"
                        // extras.
                        if (result.wallType == WALL_TYPE_PIC) {
                            val intent = Intent(view.context, PicDetailActivity::class.java)
                            intent.putExtra("category", category)
                            intent.putExtra("result", result)
                            startActivity(intent)
                        } else {
                            val intent = Intent(mContext, DynamicDetailActivity::class.java)
                            intent.putExtra("result", result)
                            intent.putExtra("category", category)
                            startActivity(intent)
                        }
                    }

                }
            }
        };

        binding.swipeLayout.setColorSchemeColors(Color.parseColor("#48E0CE"))
        binding.swipeLayout.setOnRefreshListener {
            load(true)
        }
        productionAdapter?.loadMoreModule?.setOnLoadMoreListener {
            load(false)
        }
        // Load-more fires automatically near the end, but not while the items fail to fill one
        // screen.
        productionAdapter?.loadMoreModule?.isAutoLoadMore = true
        //当自动加载开启，同时数据不满一屏时，是否继续执行自动加载更多(默认为true)
        productionAdapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false

        binding.productionRv.addItemDecoration(
            Divider(8f)
        )
        binding.productionRv.adapter = productionAdapter;
    }


    /**
     * Fetches one page; isRefresh selects between replacing the list from page 1 and appending the
     * next page.
     */
    private fun load(isRefresh: Boolean) {
        // When offline, the spinner stops, and only a load-more call is marked failed so it can be
        // retried.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            toast("网络异常，请检查设置后重试")
            binding.swipeLayout.isRefreshing = false
            if (!isRefresh) productionAdapter?.loadMoreModule?.loadMoreFail()
            return
        }

        if (isRefresh) {
            page = 1
        }

        addDisposable(PicRepo.getProduction(page, PAGE_SIZE)
            .subscribe({ bean: SourceListBean? ->
                binding.swipeLayout.isRefreshing = false
                // Only errorCode 0 is success; any other code fails a load-more, while a refresh
                // simply ends with the spinner stopped.
                if (bean != null && bean.errorCode == 0) {
                    if (bean.result != null) {
                        val list = bean.result;
                        if (list != null) {
                            // The size is read before the placeholder is inserted, so it counts
                            // server items only: 10 returned items give cc = 10, even though the
                            // refresh list then holds 11.
                            val cc = list.size
                            if (isRefresh) {
                                productionAdapter?.setList(null)

                                // 首项为"添加作品"入口
                                val p = SourceListResult()
                                p.itemType = 0
                                // The placeholder is inserted into the response list itself, at
                                // index 0, so the add cell is always first after a refresh.
                                list.add(0, p)

                                productionAdapter?.setList(null)
                                productionAdapter?.setList(list);
                            } else {
                                productionAdapter?.addData(list)
                            }
                            // Example: after fetching page 1, page becomes 2; with totalPages 3
                            // and cc 10 more loading is allowed, but with cc 7, or with totalPages
                            // 1, loadMoreEnd stops further loading.
                            page++
                            if (page <= bean.totalPages && cc >= PAGE_SIZE) {
                                productionAdapter?.loadMoreModule?.loadMoreComplete()
                            } else {
                                productionAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                            // Turns load-more back on, because the null-result branch below
                            // switches it off.
                            productionAdapter?.loadMoreModule?.isEnableLoadMore = true
                        }
                    } else {
                        // A null result leaves only the add placeholder on screen and turns
                        // load-more off.
                        val p = SourceListResult()
                        p.itemType = 0

                        sourceList.clear()
                        sourceList.add(p)
                        productionAdapter?.setList(null)
                        productionAdapter?.setList(sourceList);
                        productionAdapter?.loadMoreModule?.isEnableLoadMore = false
                    }

                } else if (!isRefresh) {
                    productionAdapter?.loadMoreModule?.loadMoreFail()
                }
            }) { e: Throwable ->
                Log.d(TAG, "load: " + e.message)
                // Errors stop the spinner in the same way as a failed response; a load-more is
                // also marked failed.
                binding.swipeLayout.isRefreshing = false
                if (!isRefresh) productionAdapter?.loadMoreModule?.loadMoreFail()
            })

    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen, including the first display and the return from an upload
        // or detail screen, reloads from page 1.
        load(true)
    }

    /**
     * Implementing LoadMoreModule is what gives the adapter the loadMoreModule used for paging.
     */
    private inner class ProductionAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val pic_layout: RelativeLayout = holder.getView(R.id.pic_layout)
            val add_production_layout: RelativeLayout = holder.getView(R.id.add_production_layout)
            // itemType 0 marks the placeholder, which shows only the add layout; all other items
            // show the thumbnail.
            if (item.itemType == 0) {
                pic_layout.setVisibility(View.GONE);
                add_production_layout.setVisibility(View.VISIBLE);
            } else {
                pic_layout.setVisibility(View.VISIBLE);
                add_production_layout.setVisibility(View.GONE);
                val thumbUrl = item.thumbUrl
                // Glide is called only while the item's context is still alive.
                if (isContextAlive(holder.itemView.context)) {
                    Glide.with(holder.itemView.context)
                        .load(thumbUrl)
                        .override(474, 600)  // 设置目标宽高为 474x600
                        .transform(
                            MultiTransformation<Bitmap>(
                                CenterCrop(),
                                RoundedCorners((10 * Resources.getSystem().displayMetrics.density).toInt())
                            )
                        )
                        .into(holder.getView<ImageView>(R.id.pic_img));
                }
                // The video badge is hidden for picture items and shown for every other wall type.
                if (item.wallType == WALL_TYPE_PIC) {
                    holder.getView<ImageView>(R.id.iv_video_logo).setVisibility(View.GONE)
                } else {
                    holder.getView<ImageView>(R.id.iv_video_logo).setVisibility(View.VISIBLE)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) { //相册
                ALBUM_REQUEST_CODE -> if (null != data) {
                    val resultPhotos =
                        data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult");
                    resultPhotos?.let {
                        Log.d(TAG, "onActivityResult: " + resultPhotos.size)
                        // Only the first selected item is forwarded to the upload screen, even
                        // when several were chosen.
                        val p = resultPhotos[0]
                        val intent =
                            Intent(mActivity, UploadPicActivity::class.java)
                        intent.putExtra("photo", p)
                        startActivity(intent)
                        Log.d(
                            TAG, "onActivityResult: "
                            + "[图片名称]：" + p.name + " "
                            + "[宽]：" + p.width + " "
                            + "[高]：" + p.height + " "
                            + "[文件大小,单位bytes]：" + p.size + " "
                            + "[日期，时间戳，毫秒]：" + p.time + " "
                            + "[图片地址]：" + p.path + " "
                            + "[图片类型]：" + p.type + " "
                            + "[是否选择原图]：" + p.selectedOriginal + " "
                            + "[视频时长]：" + p.duration
                        )
                    }
                }
            }
        }
    }

}
