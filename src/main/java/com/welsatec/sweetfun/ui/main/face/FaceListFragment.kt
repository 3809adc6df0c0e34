/*
 * Shows the face images of one category in a two-column staggered grid, loaded from PicRepo ten at
 * a time with pull-to-refresh and load-more. The category and its wall type come in through the
 * arguments that newInstance builds, and onViewCreated reads them before the first load. A picked
 * photo comes back through onActivityResult: a GIF goes straight to processFile, and any other
 * image is compressed with Tiny first. processFile then routes the file by wall type and opens
 * PermissionActivity. The first-page load and load-more share page and loadType, so loadData
 * resets page to 1 and loadMore advances it from there, and every subscription is registered with
 * addDisposable.
 */
package com.welsatec.sweetfun.ui.main.face

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.ui.permission.PermissionActivity
import com.welsatec.sweetfun.utils.isVip
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zxy.tiny.Tiny

import app.databinding.FaceListFragmentBinding as FaceListBinding
import decoration.ItemSpacingDecoration

class FaceListFragment : BaseFragment() {
    /**
     * Request code for the photo picker; 9002 is used for PicDetailActivity and 10096 for
     * PermissionActivity.
     */
    private val REQUEST_EASY_PHOTOS = 1234
    private var category: CategoryData? = null
    lateinit var binding: FaceListBinding
    /**
     * Holds WALL_TYPE_4 until onViewCreated reads the argument; it picks the processFile branch
     * and is sent with the first-page request.
     */
    private var wallType = WALL_TYPE_4
    private val adapter = SourceItemAdapter()
    private var page = 1
    /**
     * Last argument of getSourceList: 1 on a category's first-ever load, 2 on later loads and
     * load-more, 3 when loadData runs with refresh false.
     */
    private var loadType = 1

    companion object {

        const val WALL_TYPE_KEY = "wall_type"
        const val WALL_TYPE_4 = 4 //微信
        const val WALL_TYPE_5 = 5 //qq
        const val WALL_TYPE_13 = 13

        fun newInstance(
            type: Int,
            category: CategoryData,
        ): FaceListFragment {
            return FaceListFragment().apply {
                val b = Bundle()
                // The wall type is taken from category.wallType and read back in onViewCreated
                // under WALL_TYPE_KEY.
                b.putInt(WALL_TYPE_KEY, category.wallType)
                b.putSerializable("category", category)
                arguments = b
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from PicDetailActivity with RESULT_OK reloads the first page with loadType 3.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            loadData(false)
        } else if (requestCode == REQUEST_EASY_PHOTOS && resultCode == Activity.RESULT_OK) {
            //处理选取图片返回值。
            data?.let {
                // Only the first selected photo is used.
                val resultPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                resultPhotos?.get(0)?.let { photo ->
                    if (photo.type == "gif" || photo.type == "image/gif") {
                        processFile(photo.path)
                    } else {
                        compressPhoto(requireContext(), photo.uri)
                    }
                }
            }
        } else if (requestCode == 10096 && resultCode == Activity.RESULT_OK) {
            toast("设置成功")
        }
    }

    private fun compressPhoto(context: Context, uri: Uri) {
        showProgress()
        val options = Tiny.FileCompressOptions().apply {
            // Each compression uses ARGB_8888 at quality 90.
            config = Bitmap.Config.ARGB_8888
            quality = 90
        }
        Tiny.getInstance().source(uri)
            .asFile()
            .withOptions(options)
            .compress { isSuccess: Boolean, bitmap: Bitmap?, outfile: String?, t: Throwable? ->
                dismissProgress()
                // On failure, the progress is dismissed and the user is told the photo could not be used.
                if (isSuccess) {
                    // outfile is assumed non-null whenever isSuccess is true.
                    processFile(outfile!!)
                } else {
                    toast("图片处理失败")
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FaceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If arguments exist but lack the key, getInt yields 0, which falls into the else branch
        // of processFile; the WALL_TYPE_4 fallback applies only when arguments is null.
        wallType = arguments?.getInt(WALL_TYPE_KEY) ?: WALL_TYPE_4
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            loadData(false)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadMore()
        }
        // The adapter must pass a non-null name and url, or the !! throws.
        adapter.reportListener = { type: Int, name: String?, url: String?, isCollect: Boolean ->
            collect(type, name!!, url!!, isCollect)
        }
        adapter.itemLongClickListener = {
            startActivityForResult(
                Intent(context, PicDetailActivity::class.java).apply {
                    putExtra("category", category)
                    putExtra("result", it)
                }, 9002)
        }
        // category is read before loadData(true), which sends no request when category or its id
        // is null.
        this.category = arguments?.getSerializable("category") as CategoryData?
        loadData(true)
    }

    private fun loadMore() {
        loadType = 2
        // page is advanced before the request and stepped back if the request fails.
        val disposable = PicRepo.getSourceList(category?.id ?: "", category!!.wallType, ++page, 10, loadType)
            .subscribe({ t ->
                binding.refreshLayout.finishLoadMore()
                t?.let {
                    it.result?.let { list ->
                        adapter.items.addAll(list)
                        adapter.notifyDataSetChanged()
                        // A page shorter than the page size of 10 marks the end, so load-more is
                        // no longer offered.
                        if (list.size < 10) {
                            //没有更多数据了
                            binding.refreshLayout.setNoMoreData(true)
                        }
                    }
                }
            }) {
                page--
                binding.refreshLayout.finishLoadMore()
            }
        addDisposable(disposable)
    }

    /**
     * 加载第一页数据
     */
    private fun loadData(refresh: Boolean) {
        binding.refreshLayout.setNoMoreData(false)
        category?.id?.let { id ->
            var show = FzPref.getIntForKey("charge_${id}_first", 0) == 0
            loadType = if (show) {
                FzPref.setIntForKey("charge_${id}_first", 1)
                1
            } else {
                2
            }
            page = 1
            // A non-refresh call overrides the value to 3, after the first-visit flag has already
            // been stored.
            if (refresh.not()) {
                loadType = 3
            }
            val disposable = PicRepo.getSourceList(id, wallType, 1, 10, loadType)
                .subscribe({ t ->
                    binding.refreshLayout.finishRefresh()
                    t?.let {
                        it.result?.let { list ->
                            adapter.items.clear()
                            adapter.items.addAll(list)
                            adapter.notifyDataSetChanged()
                            if (list.size < 10) {
                                //没有更多数据了
                                binding.refreshLayout.setNoMoreData(true)
                            }
                        }
                    }
                }) {
                    binding.refreshLayout.finishRefresh()
                }
            addDisposable(disposable)
        }
    }

    private fun processFile(file: String) {
        // Runs only when the general switch is off or the user is VIP; otherwise the file is
        // dropped with no message.
        if (isGeneralSwitchOn().not() || isVip()) {
            var serviceType = 0
            // Wall type 4 maps to service type 3, 5 to 4 and 13 to 13, and each of these hands the
            // file to its QingService call and sets its FzPref switch; any other type only sends
            // service type 3.
            when (wallType) {
                WALL_TYPE_4 -> {
                    serviceType = 3
                    QingService.updateWechatFace(file)
                    FzPref.isWefaceSwitch = true
                }

                WALL_TYPE_5 -> {
                    serviceType = 4
                    QingService.updateQqFace(file)
                    FzPref.isWefaceSwitchQq = true
                }

                WALL_TYPE_13 -> {
                    serviceType = 13
                    QingService.updateDefaultFace(file)
                    FzPref.isGlobalFaceSwitch = true
                }

                else -> {
                    serviceType = 3
                }
            }
            // The result returns as 10096, where RESULT_OK shows a success toast.
            startActivityForResult(Intent(context, PermissionActivity::class.java).apply {
                putExtra("serviceType", serviceType)
            }, 10096)
        }
    }

    private fun collect(type: Int, name: String, url: String, isCollect: Boolean) {
        val disposable = PicRepo.collectPic(type, name, url, isCollect)
            .subscribe({ t ->
                t?.let {
                    // Only errorCode 0 shows a toast, whose text depends on isCollect; other codes
                    // and failed requests show nothing.
                    if (it.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                    }
                }
            }) {}
        addDisposable(disposable)
    }

}
