/*
 * Shows a pager of full-size templates with a thumbnail strip kept in step, both fed from one list
 * of SourceListResult items. The item passed in the intent comes first, followed by pages from
 * PicRepo.getSourceList with that item filtered out. currentResult follows whichever item is in
 * focus and changes on pager snaps, thumbnail taps and payment refreshes. The save button runs the
 * focused item through cropPic's VIP, purchase and unlock checks before pickPhotos fetches the
 * template foreground and, under pickRequestCode, gets photos that are composed in
 * GestureImageActivity and then shown in PuzzleSuccActivity. A successful payment re-fetches the
 * paid item and rebuilds both lists from page 1, while collect toggles change local state at once
 * and are reverted if the server call fails.
 */
package com.welsatec.fz.ui.main.f_template

import android.Manifest
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.fz.R
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.ReportPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.fz.utils.formatCount
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.widget.SmoothLinearLayoutManager
import com.huantansheng.easyphotos.models.album.entity.Photo
import common.AdConfig2
import common.GlideRequests
import crop.CircleCrop
import databinding.ActivityPuzzleDetailBinding
import app.dialog.SplashDialog
import download.FileDownloader
import extension.setDebouncedClickListener
import image.loader.GlideImageLoader
import java.io.File
import app.storage.PictureDbHelper
import transform.RoundCornerTransform
import app.tracking.DateUtil
import app.tracking.EventTracker
import app.tracking.ImageLoadUtils
import app.tracking.NetworkUtils
import v7.b_2
import viewmodel.PayStateViewModel

class PuzzleDetailActivity : BaseActivity() {
    /**
     * Set from the "category" extra; its id and wallType drive loadSourceList, and its id keys
     * unlock records, so without it no pages load and unlocks are not stored.
     */
    private var category: CategoryData? = null
    /**
     * The item in focus; set from the intent, when pager scrolling comes to rest, on thumbnail
     * taps and after a payment refresh, and read when saving and after paying.
     */
    private var currentResult: SourceListResult? = null
    /**
     * Holds only the seed item so it sits at position 0 before any page arrives; it is cleared and
     * refilled in refreshAfterPay.
     */
    private var selectedList: ArrayList<SourceListResult>? = null

    private var unlockDialog: UnlockDialog? = null
    /**
     * Absolute path of the downloaded foreground image, set in pickPhotos and read for both
     * request codes in onActivityResult.
     */
    private var picPath: String? = null
    private var mainAdapter: PuzzlePicAdapter? = null
    private var thumbAdapter: ThumbAdapter? = null
    private var thumbLayoutManager: LinearLayoutManager? = null
    private val pickRequestCode = 101
    private val saveRequestCode = 102
    /**
     * Next page to request, starting at 1; it advances after each response that carries a result
     * list and returns to 1 after a payment refresh.
     */
    private var pageIndex = 1
    private val pageSize = 10
    private var sortType = 1
    /**
     * Passed on to PuzzleSuccActivity only when it is non-empty.
     */
    private var fromType: String? = null

    override val binding: ActivityPuzzleDetailBinding by lazy {
        ActivityPuzzleDetailBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Computed once on first use, so every unlock recorded during this screen's lifetime gets the
     * same date string.
     */
    private val currDateStr: String by lazy {
        DateUtil.getCurrentDate()
    }

    /**
     * Local records looked up by original image URL decide whether a useAccess 1 item has already
     * been unlocked.
     */
    private val pictureHelper by lazy {
        PictureDbHelper(this)
    }

    /**
     * Only RESULT_OK is handled, so cancelling either step does nothing. pickRequestCode leads to
     * composing and saveRequestCode leads to the success screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode resultCode: $resultCode")
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                pickRequestCode -> {
                    if (data != null) {
                        val resultPhotos =
                            data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                        if (resultPhotos != null) {
                            val uriList = arrayListOf<Uri>()
                            // An empty selection ends here without opening GestureImageActivity.
                            if (resultPhotos.size > 0) {
                                for (p in resultPhotos) {
                                    uriList.add(p.uri)
                                }
                                // If picPath is null, no background exists to compose onto, so the
                                // chosen photos are dropped silently.
                                picPath?.let {
                                    // 已经挑选的图片
                                    startActivityForResult(
                                       Intent(
                                            this,
                                            GestureImageActivity::class.java
                                        )
                                            .putExtra("bgPicPath", it)
                                            .putParcelableArrayListExtra("uriList", uriList)
                                       ,saveRequestCode
                                    )
                                }
                            }
                        }
                    }
                }
                // Reached when GestureImageActivity returns OK; picPath still points at the
                // foreground file recorded before picking.
                saveRequestCode -> {
                    // 保存照片之后
                    toast("保存成功")

                    // 跳转页面
                    if (TextUtils.isEmpty(fromType)) {
                        // A null or empty fromType sends only picFilePath, while any other value
                        // adds the fromType extra as well.
                        startActivity(
                            Intent(
                                this,
                                PuzzleSuccActivity::class.java
                            ).putExtra("picFilePath", picPath)
                        )
                    } else {
                        startActivity(
                            Intent(
                                this,
                                PuzzleSuccActivity::class.java
                            ).putExtra("fromType", fromType)
                                .putExtra("picFilePath", picPath)
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEnterConfig.setEnterDetail(true)
        binding.ivBack.setOnClickListener { finish() }
        EventTracker.trackEnterAllDetail(this)
        // The adapters are built before the intent is read; otherwise the null-safe adapter calls
        // below would skip seeding and the first item would never appear.
        initMainRv()
        initThumbRecycler()
        // category has to be set before loadSourceList runs, because loading uses its id and stops
        // early when it is missing.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
        }

        if (intent.getSerializableExtra("result") != null) {
            currentResult = intent.getSerializableExtra("result") as SourceListResult

            currentResult?.id?.let {
                dataReportNew(it, currentResult!!.wallType);
            }

            // Seeding both adapters with the same one-item list puts the chosen template at
            // position 0 in both views, so pager and thumbnail positions line up.
            selectedList = arrayListOf()
            selectedList?.add(currentResult!!)
            mainAdapter?.m1(null)
            mainAdapter?.m1(selectedList)

            thumbAdapter?.m1(null)
            thumbAdapter?.m1(selectedList)

            // Loading with isRefresh false appends pages after the seed instead of replacing it.
            loadSourceList(false)
        }
        if (intent.getStringExtra("fromType") != null) {
            fromType = intent.getStringExtra("fromType")
        }

        // The permission prompt comes first; only once it is granted is the use reported and the
        // gating in cropPic run, against whatever item is in focus at click time.
        binding.tvSave.setDebouncedClickListener {
            EventTracker.trackUseFunc(this)
            EventTracker.reportEventFlagged(this, false, "puzzle_template_click")
            askPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                    currentResult?.let{
                        // The use report is sent before cropPic, so it goes out even when a dialog
                        // then blocks the item.
                        wpUseReport(it.wallType, it.id!!, it.cateId!!)
                        cropPic(it)
                    }

                }, TIP_WRITE_EXTERNAL_STORAGE
            )
        }
        AggAgentManager.reportAggEvent()

        showEnterDetailCpAd()

        // Clearing the value before attaching the observer means a leftover true from earlier is
        // not acted on as a new payment.
        viewModel.payStatus().value = false
        viewModel.payStatus().observe(this) { b ->
            onPayStatusChanged(b)
        }
    }

    /**
     * Sets the ReportPref detail flag only when errorCode is 0; an error code or a failed request
     * is just logged.
     */
    private fun dataReportNew(id: String, wallType: Int) {
        val disposable = PicRepo.dataReportNew(id, wallType)
            .subscribe({
                if (it.errorCode == 0) {
                    ReportPref.setReportJtDetail(true)
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }, {
                Log.d(TAG, "上报异常: ${it.message}")
            })
        addRequest(disposable)

    }

    /**
     * Same reporting pattern as dataReportNew, but it stores nothing on success.
     */
    private fun wpUseReport(wallType: Int, wallpaperId: String, category: String) {
        val disposable = PicRepo.wpUseReport(wallType, wallpaperId, category)
            .subscribe({
                if (it.errorCode == 0) {
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }, {
                Log.d(TAG, "上报异常: ${it.message}")
            })
        addRequest(disposable)
    }

    /**
     * Only an explicit true triggers the refresh; false and null are only logged.
     */
    private fun onPayStatusChanged(payStatus: Boolean?) {
        Log.d(TAG, "payStatus: $payStatus")
        if (payStatus == true) {
            refreshUserInfo()
            currentResult?.let { refreshAfterPay(it) }
        }
    }

    /**
     * Binds one full-size page per item: the image with rounded corners, the author avatar, the
     * title, the like count, the collect toggle and the VIP and bought badges.
     */
    inner class PuzzlePicAdapter(layoutId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutId) {

        /**
         * Arguments are wallType, item id, cateId and the new collect state; initMainRv wires this
         * to collect.
         */
        var collectListener: ((Int, String, String, Boolean) -> Unit)? = null
        override fun convert(helper: BaseViewHolder, item: SourceListResult) {
            val iv = helper.getView<ImageView>(R.id.iv)
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
            val tvUseCount = helper.getView<TextView>(R.id.tv_used_count)
            val btnCollect = helper.getView<ImageView>(R.id.btnCollect)
            val vipImg = helper.getView<ImageView>(R.id.pic_vip)
            val boughtTv = helper.getView<TextView>(R.id.tv_bought)

            // 页面已销毁时不再加载图片
            if (ImageLoadUtils.isContextAlive(helper.itemView.context)) {
                if (item.oriImage != null) {
                    GlideRequests.with(helper.itemView.context)
                        .load(item.oriImage)
                        .K0(
                            RoundCornerTransform(
                                helper.itemView.context,
                                10 * Resources.getSystem().displayMetrics.density,
                                true,
                                true,
                                false,
                                false
                            )
                        )
                        .into(iv)
                }

                Glide.with(helper.itemView.context)
                    .load(item.headimgurl)
                    .K0(CircleCrop()).into(ivAvatar)
            }
            tvTitle.text = item.title
            // An empty or null title hides the view, so a recycled row never keeps another item's
            // title.
            tvTitle.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (item.isCollect) {
                btnCollect.setImageResource(R.drawable.ic_collect_1)
            } else {
                btnCollect.setImageResource(R.drawable.ic_collect_0)
            }

            // The label uses useNum, not collectNum, so collecting does not change the displayed
            // count.
            tvUseCount.text = "${formatCount(item.useNum)}人喜欢"
            // The icon, collectNum and isCollect change at once, before the server replies;
            // collect reverts them through revertCollect if the call fails. With a null id only
            // the local state flips and no request is sent.
            btnCollect.setDebouncedClickListener {
                if (item.isCollect) {
                    EventTracker.reportEvent(
                        helper.itemView.context,
                        "dynamic_cancel_collect"
                    )
                    item.id?.let {
                        item.collectNum = item.collectNum - 1
                        collectListener?.invoke(item.wallType, it, item.cateId!!, false)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_0)

                } else {
                    EventTracker.reportEvent(helper.itemView.context, "dynamic_collect")
                    item.id?.let {
                        item.collectNum = item.collectNum + 1
                        collectListener?.invoke(item.wallType, it, item.cateId!!, true)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_1)

                }

                // The flag flips after the listener call, so the listener receives the new state
                // derived from the old flag.
                item.isCollect = !item.isCollect
            }
            // Badges appear only in charge mode 1: the VIP badge when useAccess is not 1, and the
            // bought label when haveBuyWall is set. For example, mode 1 with useAccess 2 and not
            // bought shows only the VIP badge.
            vipImg.visibility =
                if (item.useAccess == 1 || AdConfig2.getChargeMode() != 1) View.GONE else View.VISIBLE
            boughtTv.visibility =
                if (!item.haveBuyWall || AdConfig2.getChargeMode() != 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * Thumbnail row; selectedPosition marks the one item that gets a border, and selectThumb keeps
     * it in step with the pager.
     */
    inner class ThumbAdapter(layoutId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutId) {
        var selectedPosition = 0

        override fun convert(helper: BaseViewHolder, item: SourceListResult) {
            val ivBorder = helper.getView<ImageView>(R.id.iv_border)
            val ivThumb = helper.getView<ImageView>(R.id.iv_thumb)
            val vipImg = helper.getView<ImageView>(R.id.pic_vip)
            val boughtTv = helper.getView<TextView>(R.id.tv_bought)

            if (item.oriImage != null) {
                GlideRequests.with(helper.itemView.context)
                    .load(item.oriImage)
                    .into(ivThumb)
            }

            // adapterPosition is compared because rows are rebound after notifyItemChanged;
            // clearing the resource on the else branch keeps recycled rows from showing an old
            // border.
            if (selectedPosition == helper.adapterPosition) {
                ivBorder.setImageResource(R.drawable.template_thmub_selected)
            } else {
                ivBorder.setImageResource(0)
            }

            vipImg.visibility =
                if (item.useAccess == 1 || AdConfig2.getChargeMode() != 1) View.GONE else View.VISIBLE
            boughtTv.visibility =
                if (!item.haveBuyWall || AdConfig2.getChargeMode() != 1) View.GONE else View.VISIBLE

        }
    }

    /**
     * The confirm action pays through wechatPay0 and the close action through alipay0. Both
     * callbacks refresh currentResult as it is at callback time, not the result the dialog was
     * opened with.
     */
    private fun showMemberPayDialog(result: SourceListResult) {
        val dialog = SplashDialog.newInstance()
        dialog.setConfirmAction(action = f@{
            wechatPay0(
                result.productId,
                result.orderTypeId
            ) { this.currentResult?.let { current -> refreshAfterPay(current) } }
        })
        dialog.setCloseAction(action = f@{
            alipay0(
                result.productId,
                result.orderTypeId
            ) { this.currentResult?.let { current -> refreshAfterPay(current) } }
        })
        dialog.show(this.supportFragmentManager, "PayDialog")
    }

    /**
     * A stored userType of 0 opens LoginActivity and returns without showing the pay dialog, so
     * the user has to start the purchase again after logging in.
     */
    private fun checkLoginThenPay(result: SourceListResult) {
        val userInfo = Gson().fromJson(FzPref.getUserInfo(), UserInfoResult::class.java)
        if (userInfo.userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        this.showMemberPayDialog(result)
    }

    private val viewModel by viewModels<PayStateViewModel>()


    /**
     * Re-fetches the paid item by id and makes it the sole seed again, so its haveBuyWall and
     * badges reflect the purchase. The thumbnail selection goes back to 0, and pages are reloaded
     * from 1 and appended after the seed.
     */
    private fun refreshAfterPay(result: SourceListResult) {
        Log.d(TAG, "支付成功的壁纸id: ${result.id}")
        result.id?.let {
            val disposable = PicRepo.getWallpaperByIds(it, 1, 5)
                .subscribe({ response ->
                    if (response != null) {
                        if (response.errorCode == 0) {
                            // 更新为图片为已购买 重新刷新列表
                            val newResult = response.result
                            if (newResult != null) {
                                // Only the first returned item is used as the new current and
                                // seed.
                                currentResult = newResult?.get(0)

                                Log.d(TAG, "refresh: ${currentResult?.haveBuyWall}")
                                selectedList?.clear()
                                selectedList?.add(currentResult!!)
                                mainAdapter?.m1(null)
                                mainAdapter?.m1(selectedList)
                                thumbAdapter?.selectedPosition = 0
                                thumbAdapter?.m1(null)
                                thumbAdapter?.m1(selectedList)

                                // Resetting the page to 1 with isRefresh false rebuilds the tail
                                // after the new seed instead of replacing the seed.
                                pageIndex = 1
                                loadSourceList(false)
                            }
                        }
                    }
                }, { error ->
                    Log.d(TAG, "getWallpaperList: ${error.message}")
                })
            addRequest(disposable)
        }
    }

    /**
     * An errorCode of 0 toasts and sets RESULT_OK for the caller. A non-zero code or a failed
     * request undoes the optimistic change, and a null response leaves the local state as it is.
     */
    private fun collect(wallType: Int, wallpaperId: String, category: String, isCollect: Boolean) {
        val disposable = PicRepo.collectPic(wallType, wallpaperId, category, isCollect)
            .subscribe({ response ->
                response?.let {
                    if (it.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                        // Tells the caller the collection state changed. Error responses and
                        // failures restore the previous state.
                        setResult(RESULT_OK)
                    } else {
                        revertCollect(wallpaperId, isCollect)
                    }
                }
            }, { error -> revertCollect(wallpaperId, isCollect) })
        addRequest(disposable)
    }

    /**
     * Finds the first main-list item with this id and undoes the optimistic toggle. For example, a
     * failed collect (isCollect true) had raised collectNum from 5 to 6; here it drops back to 5
     * and isCollect becomes false. If no item matches, only the toast is shown.
     */
    private fun revertCollect(wallpaperId: String, isCollect: Boolean) {
        toast("操作失败，请重试")
        val data = mainAdapter?.data ?: return
        val index = data.indexOfFirst { it.id == wallpaperId }
        if (index < 0) return
        val item = data[index]
        item.isCollect = !isCollect
        item.collectNum = if (isCollect) item.collectNum - 1 else item.collectNum + 1
        mainAdapter?.notifyItemChanged(index)
    }

    /**
     * VIP users and bought items go straight to picking, as do all items outside charge mode 1. In
     * charge mode 1, useAccess 1 needs a local unlock record or a rewarded unlock, while 2 and 3
     * open the VIP-or-buy dialog; any other useAccess value does nothing.
     */
    private fun cropPic(sourceListResult: SourceListResult) {
        if (isVip() || sourceListResult.haveBuyWall) {
            pickPhotos(sourceListResult)
        } else {
            if (AdConfig2.getChargeMode() == 1) {
                when (sourceListResult.useAccess) {
                    1 -> {
                        // 未解锁过的图片先弹出解锁弹窗
                        if (pictureHelper.findPictureByOriUrl(sourceListResult.oriImage!!) == null) {
                            unlockDialog = UnlockDialog.newInstance(
                                category = 1,
                                result = sourceListResult
                            )
                            unlockDialog?.setOnVideoUnlock {
                            }

                            unlockDialog?.setOnPurchase {
                                val result1 = it as SourceListResult
                                this.checkLoginThenPay(result1)

                            }
                            // After the reward, the unlock is stored under the category id so the
                            // next save skips the dialog; picking goes ahead even when no category
                            // id is present to store it under.
                            unlockDialog?.setOnRewardEarned {
                                category?.id?.let { it1 ->
                                    pictureHelper.insertPicture(
                                        it1,
                                        sourceListResult.id!!,
                                        sourceListResult.thumbUrl!!,
                                        sourceListResult.detailUrl!!,
                                        sourceListResult.oriImage!!,
                                        1,
                                        currDateStr
                                    )
                                }

                                pickPhotos(sourceListResult)
                            }

                            unlockDialog?.show(supportFragmentManager, "VideoUnlockDialog")
                        } else {
                            pickPhotos(sourceListResult)
                        }
                    }

                    2, 3 -> {
                        if (!(isVip() || sourceListResult.haveBuyWall)) {
                            val dialog =   VipOrBuyDialog.newInstance(sourceListResult)
                            // Both the super-VIP and the buy choices go through the same login
                            // check and pay dialog.
                            dialog.setOnSuperVipCallback{
                                val result = it as SourceListResult
                                this.checkLoginThenPay(result)
                            }

                            dialog.setOnBuyCallback {
                                val result = it as SourceListResult
                                this.checkLoginThenPay(result)
                            }

                            dialog.show(supportFragmentManager, "vip_or_buy")

                        } else {
                            pickPhotos(sourceListResult)
                        }
                    }
                }
            } else {
                pickPhotos(sourceListResult)
            }
        }
    }

    /**
     * PagerSnapHelper makes each swipe settle on a single page. When scrolling stops, the first
     * fully visible item becomes current and its thumbnail is highlighted.
     */
    private fun initMainRv() {
        val lm = SmoothLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvMain.layoutManager = lm
        binding.rvMain.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 获得当前页
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = binding.rvMain.layoutManager as LinearLayoutManager
                    val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    Log.d(TAG, "onScrollStateChanged: $firstCompletelyVisibleItemPosition")
                    // 获取当前页
                    if (firstCompletelyVisibleItemPosition >= 0) {
                        currentResult = mainAdapter?.data?.get(firstCompletelyVisibleItemPosition)
                        selectThumb(firstCompletelyVisibleItemPosition)
                    }
                }

            }
        })
        mainAdapter = PuzzlePicAdapter(R.layout.item_puzzle_detail_pic)
        // 滑动的的snap
        PagerSnapHelper().attachToRecyclerView(binding.rvMain)

        binding.rvMain.adapter = mainAdapter


        // Routes every collect toggle from the pages to the network call and its revert path.
        mainAdapter?.collectListener = this::collect
    }


    /**
     * Tapping a different thumbnail updates focus and highlight and jumps the pager there; tapping
     * the selected one does nothing.
     */
    private fun initThumbRecycler() {
        thumbLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvThumb.layoutManager = thumbLayoutManager

        thumbAdapter = ThumbAdapter(R.layout.item_puzzle_thumb_pic)

        binding.rvThumb.adapter = thumbAdapter

        thumbAdapter?.setOnItemClickListener { _, _, position ->
            if (thumbAdapter!!.selectedPosition != position) {
                currentResult = thumbAdapter?.data?.get(position)
                selectThumb(position)
                scrollMainTo(position)
            }

        }
    }

    /**
     * Does nothing without a network or a category id. Each page has the current item removed so
     * the seed is not shown twice: with seed A and a page of [A, B, C], B and C are appended,
     * giving [A, B, C].
     */
    private fun loadSourceList(isRefresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            return
        }
        category?.id?.let { cateId ->
            if (isRefresh) pageIndex = 1
            val disposable =
                PicRepo.getSourceList(cateId, category!!.wallType, pageIndex, pageSize, sortType)
                    .subscribe({ response: SourceListBean? ->
                        response?.let {
                            Log.d(
                                TAG,
                                "totalPages: ${it.totalPages} totalSize: ${it.totalSize}"
                            )
                            // 处理分页数据
                            it.result?.let { result ->
                                val size = result.size

                                if (size > 0 && currentResult != null) {
                                    var id = currentResult?.id
                                    if (id != null) {
                                        // 列表先进行过滤
                                        val iterator = result.iterator()
                                        while (iterator.hasNext()) {
                                            val next = iterator.next()
                                            if (next.id.equals(id)) {
                                                iterator.remove()
                                            }
                                        }
                                    }
                                }

                                if (isRefresh) {
                                    mainAdapter?.m1(null)
                                    mainAdapter?.m1(result)
                                    thumbAdapter?.m1(null)
                                    thumbAdapter?.m1(result)
                                } else if (size > 0) {
                                    mainAdapter?.addData(result)
                                    thumbAdapter?.addData(result)
                                }

                                // The page index advances whenever the response carries a result
                                // list, even an empty one, so a later call asks for the next page.
                                pageIndex++
                            }
                        }
                    }, { error ->
                        Log.d(TAG, "load: ")
                    })
            addRequest(disposable)
        }
    }

    /**
     * Returns early for the same position; otherwise only the old and new rows are rebound, and
     * the strip scrolls so the selection sits at its left edge.
     */
    private fun selectThumb(position: Int) {

        thumbAdapter?.let {
            val oldPosition = it.selectedPosition
            if (oldPosition == position) return
            it.selectedPosition = position
            it.notifyItemChanged(oldPosition)
            it.notifyItemChanged(position)
            thumbLayoutManager?.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun scrollMainTo(position: Int) {
        val lm = binding.rvMain.layoutManager as LinearLayoutManager
        // Jumps without animation, landing the item at the pager's start edge.
        lm.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Needs mainCutPicUrl, the foreground for the template. It uses an existing file in the public
     * DCIM folder when there is one; otherwise it shows loading, downloads the file and then
     * continues the same way.
     */
    private fun pickPhotos(result: SourceListResult) {

        if (result.mainCutPicUrl.isNullOrEmpty()) {
            toast("缺少模板裁剪前景图")
            return
        }
        val dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path

        val fileSync =
            FileDownloader.getInstance().downloadFileSync(result.mainCutPicUrl!!, dirPath)
        Log.d(TAG, "isExist: ${fileSync.exists()}")
        if (fileSync.exists()) {

            // picPath is stored before the request starts so onActivityResult can pass it on as
            // bgPicPath.
            picPath = fileSync.absolutePath
            b_2
                .h(this, false, false, GlideImageLoader.getInstance())
                .w(4)
                .O(true)
                .v(false)
                .E(false)
                .P(pickRequestCode)
        } else {
            showLoading(false)
            FileDownloader.getInstance()
                .download(result.mainCutPicUrl!!, dirPath, true) { i: Int, t: Any, j: Int, j1: Long, j2: Long ->
                    // Status 0 is only progress; the loading indicator closes once the download has
                    // ended, whether it succeeded or failed. Dismissing is posted to the UI thread,
                    // since the download callback may arrive off the main thread.
                    if (i != 0) {
                        runOnUiThread {
                            dismissLoading()
                        }
                    }
                    when (i) {
                        // Only status 1 with a File payload records picPath and starts the
                        // pickRequestCode request; other end states just close the loading
                        // indicator.
                        1 -> {
                            if (t is File) {
                                picPath = t.absolutePath
                                Log.d(TAG, "absolutePath: ${t.absoluteFile.absolutePath}")
                                b_2
                                    .h(this, false, false, GlideImageLoader.getInstance())
                                    .w(4)
                                    .O(true)
                                    .v(false)
                                    .E(false)
                                    .P(pickRequestCode)
                            }
                        }
                    }
                }
        }

    }
}
