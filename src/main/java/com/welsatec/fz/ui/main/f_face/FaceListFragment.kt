/*
 * Shows one category's items in a two-column staggered grid, loaded page by page from
 * PicRepo.getSourceList with pull-to-refresh and load-more, and turns a picked picture into a face
 * setting. loadData resets to page 1 and replaces the adapter's items, while loadMore increments
 * page first and appends. Both paths finish the refresh layout and flag that no more data exists
 * when a page comes back short. The page and loadType fields are shared between the two paths, so
 * a load-more continues from the last refresh. A picked picture reaches startService directly if
 * it is a GIF, or after Tiny compression otherwise; startService then launches PermissionActivity,
 * and a successful result is confirmed with a toast.
 */
package com.welsatec.fz.ui.main.f_face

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
import ads.AdConfig2
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.ui.permission.PermissionActivity
import refresh.RefreshEvent
import decoration.SpaceItemDecoration
import com.welsatec.fz.utils.isVip
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zxy.tiny.Tiny
import databinding.FaceListFragmentBinding

class FaceListFragment : BaseFragment() {
    lateinit var binding: FaceListFragmentBinding
    /**
     * Read from the arguments in onViewCreated; while it is null, loadData returns without sending
     * a request.
     */
    private var category: CategoryData? = null
    /**
     * Set from the arguments in onViewCreated; it is sent with refresh requests and chooses what
     * startService configures.
     */
    private var wallType = WALL_TYPE_FOUR
    private val adapter = SourceItemAdapter()
    /**
     * Last page requested: reset to 1 by each refresh and incremented before each load-more
     * request.
     */
    private var page = 1
    /**
     * Request mode sent to getSourceList: 1 for the very first load of a category, 2 for later
     * first loads and for every load-more, and 3 for refreshes.
     */
    private var loadType = 1

    private fun collect(wallType: Int, id: String, imgUrl: String, collection: Boolean) {
        addDisposable(
            PicRepo.collectPic(wallType, id, imgUrl, collection)
                .subscribe(
                    { baseBean: BaseBean? ->
                        showCollectResult(
                            collection,
                            baseBean
                        )
                    },
                    { obj: Throwable -> ignoreError(obj) })
        )
    }

    /**
     * Null replies and any non-zero errorCode are ignored, so a toast appears only for a
     * successful reply; its text depends on whether the item was collected or uncollected.
     */
    private fun showCollectResult(collection: Boolean, baseBean: BaseBean?) {
        if (baseBean == null) return
        if (baseBean.errorCode != 0) return
        if (collection) {
            toast("收藏成功")
        } else {
            toast("取消收藏")
        }
    }

    private fun ignoreError(throwable: Throwable) {}
    /**
     * Compresses the picked image to a file at quality 90 in ARGB_8888 while a progress dialog is
     * shown; Tiny's callback hands the outcome to onCompressed.
     */
    private fun compressAndPick(context: Context, uri: Uri) {
        showProgressDialog()
        val options = Tiny.FileCompressOptions()
        options.config = Bitmap.Config.ARGB_8888
        options.quality = 90
        Tiny.getInstance()
            .source(uri)
            .asFile()
            .withOptions(options)
            .compress { isSuccess: Boolean, outFile: Bitmap?, outfile: String, t: Throwable? ->
                onCompressed(
                    isSuccess,
                    outFile,
                    outfile,
                    t
                )
            }
    }
    private fun onCompressed(isSuccess: Boolean, outFile: Bitmap?, outfile: String, t: Throwable?) {
        // The dialog is dismissed before branching so that it closes on both success and failure.
        dismissProgressDialog()
        if (isSuccess) {
            // outfile is the path of the compressed file, and that path is what the service
            // receives.
            startService(outfile)
        } else {
            toast("图片处理失败")
        }
    }

    /**
     * Requests the next page with loadType 2. page is incremented before the call, so after a
     * refresh (page 1) this asks for page 2.
     */
    private fun loadMore() {
        loadType = 2
        addDisposable(
            PicRepo.getSourceList(
                category?.id ?: "",
                category!!.wallType,
                ++page,
                PAGE_SIZE,
                loadType
            )
                .subscribe({ onLoadMoreSuccess(it) }, { onLoadMoreError(it) })
        )
    }

    /**
     * A null bean or a null result only ends the loading animation; the current items and page are
     * kept.
     */
    private fun onLoadMoreSuccess(sourceListBean: SourceListBean?) {
        if (sourceListBean == null || sourceListBean.result == null) {
            binding.refreshLayout.finishLoadMore()
            return
        }

        val result = sourceListBean.result!!
        adapter.items.addAll(result)
        adapter.notifyDataSetChanged()
        binding.refreshLayout.finishLoadMore()

        // A short page marks the end. For example, 7 items against a PAGE_SIZE of 10 disables
        // load-more until the next loadData clears the flag.
        if (result.size < PAGE_SIZE) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun onLoadMoreError(throwable: Throwable) {
        // Undoes the increment from loadMore so the next load-more asks for the same page again.
        page--
        binding.refreshLayout.finishLoadMore()
    }

    private fun loadData(isFirstLoad: Boolean) {
        // Cleared before the null check, so load-more is re-enabled even when no request is sent.
        binding.refreshLayout.setNoMoreData(false)
        if (category == null) {
            return
        }

        val subId = category!!.id ?: return
        val pref = FzPref


        // The preference key is per category id. The first call ever for an id stores 1 and uses
        // loadType 1; every later call uses 2.
        loadType = if (pref.getIntValue("charge_${subId}_first", 0) == 0) {
            pref.putIntValue("charge_${subId}_first", 1)
            1
        }else{
           2
        }
        page = 1
        // Refreshes and returns from the detail screen pass false, which overrides loadType to 3;
        // the preference is still marked as seen.
        if (!isFirstLoad) {
            loadType = 3
        }
        // Always asks for page 1 using the fragment's wallType.
        addDisposable(
            PicRepo.getSourceList(subId, wallType, 1, PAGE_SIZE, loadType)
                .subscribe({ onRefreshSuccess(it) }, { onRefreshError(it) })
        )
    }

    /**
     * On success the whole list is replaced; on a null bean or result the old items stay and only
     * the refresh animation ends.
     */
    private fun onRefreshSuccess(sourceListBean: SourceListBean?) {
        if (sourceListBean == null || sourceListBean.result == null) {
            binding.refreshLayout.finishRefresh()
            return
        }

        val result = sourceListBean.result!!
        adapter.items.clear()
        adapter.items.addAll(result)
        adapter.notifyDataSetChanged()
        binding.refreshLayout.finishRefresh()

        if (result.size < PAGE_SIZE) {
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun onRefreshError(throwable: Throwable) {
        binding.refreshLayout.finishRefresh()
    }

    private fun startService(uri: String) {
        // When vipMode is 1 and the user is not VIP, nothing happens: neither the service nor
        // PermissionActivity is started.
        if (AdConfig2.vipMode() == 1 && !isVip()) return
        val serviceType: Int
        // Maps the wall type to a service type: 4 gives 3, 5 gives 4, and 13 gives 13. Any other
        // value sends 3 to PermissionActivity without calling QingService or setting a preference
        // switch.
        when (wallType) {
            WALL_TYPE_FOUR -> {
                QingService.showFaceForPackage(uri)
                FzPref.wefaceSwitch = true
                serviceType = 3
            }
            WALL_TYPE_FIVE -> {
                QingService.showFaceWindowFor(uri)
                FzPref.wefaceSwitchQq = true
                serviceType = 4
            }
            WALL_TYPE_THIRTEEN -> {
                QingService.showFaceGlobalFor(uri)
                FzPref.globalFaceSwitch = true
                serviceType = 13
            }
            else -> {
                serviceType = 3
            }
        }
        // Request code 10096 is matched in onActivityResult to show the success toast.
        startActivityForResult(
            Intent(context, PermissionActivity::class.java)
                .putExtra("serviceType",serviceType),
            10096
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9002 is the detail screen opened by an item click; returning from it with RESULT_OK
        // reloads page 1 as a refresh.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            loadData(false)
        }else if (requestCode == REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val photos = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                if (photos != null) {
                    // Only the first picked photo is used.
                    val photo = photos[0]
                    // A GIF, matched by either the bare type or the GIF MIME type, is passed by
                    // its file path without compression; other images go through Tiny first.
                    if ("gif" == photo.type || "image/gif" == photo.type) {
                        startService(photo.path)
                    } else {
                        compressAndPick(requireContext(), photo.uri)
                    }
                }
            }
        }else if (requestCode == 10096 && resultCode == Activity.RESULT_OK) {
            toast("设置成功")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FaceListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fallback of 4 applies only when there are no arguments at all. A bundle without the
        // key makes getInt return 0, which startService treats as the else case.
        wallType = arguments?.getInt(WALL_TYPE_KEY)?:4

        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8f))
        binding.recyclerView.adapter = adapter

        binding.refreshLayout.setOnRefreshListener { refreshLayout: RefreshEvent ->
            onRefresh(
                refreshLayout
            )
        }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshEvent ->
            onLoadMore(
                refreshLayout
            )
        }
        adapter.setOnCollectChanged { adapterPosition, id, imgUrl, collection ->
            collect(
                adapterPosition,
                id,
                imgUrl,
                collection
            )
        }
        // Opens the detail screen with request code 9002 so that a successful return triggers a
        // refresh in onActivityResult.
        adapter.setOnItemClick { item: SourceListResult ->
            val intent = Intent(context, PicDetailActivity::class.java)
            intent.putExtra("category", category)
            intent.putExtra("result", item)
            startActivityForResult(intent, 9002)
        }


        // Read after the listeners are attached but before the first load, which needs it.
        category = arguments?.getSerializable("category") as CategoryData?

        loadData(true)

    }

    private fun onRefresh(refreshLayout: RefreshEvent) {
        loadData(false)
    }
    private fun onLoadMore(refreshLayout: RefreshEvent) {
        loadMore()
    }

    companion object {
        const val WALL_TYPE_KEY = "wall_type"
        const val WALL_TYPE_FOUR = 4
        const val WALL_TYPE_FIVE = 5
        const val WALL_TYPE_THIRTEEN = 13

        /**
         * Page size for both refresh and load-more; any reply shorter than this ends paging.
         */
        private const val PAGE_SIZE = 10

        /**
         * Puts the category into the arguments as a Serializable under "category", where
         * onViewCreated reads it back.
         */
        fun newInstance(wallType: Int, category: CategoryData): FaceListFragment {
            val args = Bundle()
            args.putInt(WALL_TYPE_KEY, category.wallType)
            args.putSerializable("category", category)

            val fragment = FaceListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Request code for the photo-picker result handled in onActivityResult.
     */
    private val REQUEST_CODE_PICK = 1234

}
