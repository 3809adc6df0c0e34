/*
 * Shows DIY avatar templates in a horizontally paged list with a matching thumbnail strip, lets
 * the user collect them, gates their use behind a reward video, VIP or purchase, and then
 * downloads the template's foreground image, opens a single-photo picker and hands both to a
 * cropper. onCreate reads the category and the starting item from the intent, seeds both adapters
 * with that one item, and loadSourceList then appends more items from the server. currentResult is
 * the shared notion of the item on screen: it is updated when main-list scrolling settles, when a
 * thumbnail is clicked, and by payAndRefresh. A save click runs in this order: permission, use
 * report, cropPic gate, startCrop download, picker, onActivityResult, cropper, then the success
 * screen. A successful payment, reported through PayStateViewModel or a pay-dialog callback, goes
 * to payAndRefresh, which reloads the item and resets both lists.
 */
package com.welsatec.fz.ui.main.f_avatar

import android.Manifest
import android.content.Intent
import android.content.res.Resources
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
import views.setDebouncedClickListener
import app.dialog.SplashDialog
import app.tracking.DateUtil
import app.tracking.EventTracker
import helpers.CropHelper
import app.tracking.ImageLoadUtils
import app.tracking.NetworkUtils
import app.storage.PictureDbHelper
import appconfig.GlideRequests
import appconfig.AdConfig2
import bindings.ActivityAvatarDiyDetailBinding
import viewmodels.PayStateViewModel
import download.FileDownloader
import album.PhotoSelector
import image.loader.GlideImageLoader
import imaging.RoundedTransform
import transforms.CircleCrop
import java.io.File

class AvatarDIYDetailActivity : BaseActivity() {

    /**
     * Item currently shown in the main pager and the target of save and pay actions. It is set
     * from the intent, after scrolling settles, on thumbnail clicks and by payAndRefresh.
     */
    private var currentResult: SourceListResult? = null
    private var category: CategoryData? = null
    /**
     * Stays null unless the intent carried a "result" extra. Otherwise it holds the starting item,
     * and payAndRefresh clears and refills it.
     */
    private var resultList: ArrayList<SourceListResult>? = null
    /**
     * Absolute path of the downloaded foreground file. startCrop sets it before the picker opens,
     * and onActivityResult reads it both to crop and to pass to the success screen.
     */
    private var picFilePath: String? = null

    private var unlockDialog: UnlockDialog? = null

    private var picAdapter: AvatarDIYPicAdapter? = null
    /**
     * Layout manager of the thumbnail strip only. The main list builds its own
     * SmoothLinearLayoutManager in initMainRv.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var thumbAdapter: ThumbAdapter? = null
    /**
     * Request code for the photo picker, matched in onActivityResult. The crop results are told
     * apart by the separate codes 69 and 96.
     */
    private val requestCode = 101
    /**
     * Next page to request. It starts at 1, goes up by one after each successful response, and is
     * reset by loadSourceList(true) or payAndRefresh.
     */
    private var page = 1
    private val pageSize = 10
    private var sortType = 1


    override val binding: ActivityAvatarDiyDetailBinding by lazy {
        ActivityAvatarDiyDetailBinding.inflate(LayoutInflater.from(this))
    }
    /**
     * Computed once, on first use, and then reused for every unlock record written while this
     * activity lives.
     */
    private val currDateStr: String by lazy { DateUtil.getCurrentDate() }

    /**
     * Records templates unlocked by reward video. cropPic looks them up by original image URL so
     * the unlock dialog is not shown again.
     */
    private val pictureHelper: PictureDbHelper by lazy { PictureDbHelper(this) }

    /**
     * Activity-scoped view model, so a pay status posted elsewhere for this activity reaches the
     * observer registered in onCreate.
     */
    private val viewModel: PayStateViewModel by viewModels()
    private var fromType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEnterConfig.instance.setEnterDetail(true)

        binding.btnBack.setOnClickListener { finish() }

        binding.btnBack.setOnClickListener { finish() }

        EventTracker.trackEnterDiyAvatar(this)
        EventTracker.trackEnterAllDetail(this)

        // Both adapters must exist before the intent is read, because the seeding below goes
        // through picAdapter?. and thumbAdapter?. and would silently do nothing if they were still
        // null.
        initMainRv()
        initThumbRv()

        // category is read before loadSourceList runs, since that method does nothing when
        // category?.id is null.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
        }

        if (intent.getSerializableExtra("result") != null) {
            currentResult = intent.getSerializableExtra("result") as SourceListResult
            currentResult?.id?.let {
                reportDataNew(it, currentResult!!.wallType)
            }
            // Both adapters start with the single starting item at index 0, which matches
            // ThumbAdapter's default selectedPos of 0. The thumbnail adapter gets its own
            // ArrayList copy, so the two adapters never hold the same list object.
            resultList = arrayListOf()
            resultList?.add(currentResult!!)
            picAdapter?.m1(null)
            picAdapter?.m1(resultList)
            thumbAdapter?.m1(null)
            thumbAdapter?.m1(resultList?.let { ArrayList(it) })

            // isFirst is false here, so page stays 1 and the fetched items are added after the
            // starting item instead of replacing it. The starting item is filtered out of the
            // response by id so it does not appear twice.
            loadSourceList(false)
        }

        // fromType only changes which extras the success screen receives after cropping.
        if (intent.getStringExtra("fromType") != null) {
            fromType = intent.getStringExtra("fromType")
        }

        binding.tvSave.setDebouncedClickListener {
            EventTracker.trackUseFunc(this)
            EventTracker.reportEventFlagged(this, false, "avatar_diy_click")

            // The callback runs only once write permission is granted. The use report is sent
            // before cropPic, so it goes out even if the user then closes an unlock or pay dialog.
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                {
                    currentResult?.let {
                        reportWallpaperUse(it.wallType, it.id!!, it.cateId!!)

                        cropPic(it)
                    }
                },
                TIP_WRITE_EXTERNAL_STORAGE
            )
        }

        AggAgentManager.instance.reportAggEvent()

        // Setting false before observing means the observer's first delivery is false, so no
        // refresh fires until a payment actually posts true.
        viewModel.payStatus().value = false
        viewModel.payStatus().observe(this) { onPayStatusChanged(it) }

        showEnterDetailCpAd()

    }

    /**
     * Only true triggers a refresh; both null and false are ignored. The user info is reloaded,
     * and currentResult is re-fetched so its bought flag and badges update.
     */
    private fun onPayStatusChanged(it: Boolean?) {
        Log.d(TAG, "payStatus: $it")
        if (it == true) {
            refreshUserInfo()
            currentResult?.let { it ->
                payAndRefresh(it)
            }
        }
    }

    private fun initMainRv() {
        // The main list scrolls horizontally. PagerSnapHelper, attached below, makes each swipe
        // settle on exactly one page.
        val mainLayoutManager = SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvMain.layoutManager = mainLayoutManager
        binding.rvMain.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs only when scrolling stops. findFirstCompletelyVisibleItemPosition returns
                // -1 while no page is fully visible, and the check below skips that case.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val startPos =
                        (binding.rvMain.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    Log.d(TAG, "onScrollStateChanged: $startPos")
                    if (startPos >= 0) {
                        // For example, settling on the third page gives startPos 2: currentResult
                        // becomes item 2 and thumbnail 2 is highlighted. This relies on both
                        // adapters being fed the same items in the same order, which every feeding
                        // site in this activity keeps.
                        currentResult = picAdapter?.N()?.get(startPos)
                        selectThumb(startPos)
                    }
                }
            }
        })

        picAdapter = AvatarDIYPicAdapter(R.layout.item_avatar_diy_detail_pic)

        PagerSnapHelper().attachToRecyclerView(binding.rvMain)
        binding.rvMain.adapter = picAdapter

        // The adapter reports each toggle as wallType, wall id, cateId and the new collect state.
        // collect sends it to the server.
        picAdapter?.onCollectListener = { type, wallId, cateId, isCollect ->
            collect(type, wallId, cateId, isCollect)
        }
    }

    private fun initThumbRv() {
        layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvThumb.layoutManager = layoutManager
        thumbAdapter = ThumbAdapter(R.layout.item_avatar_diy_thumb_pic)
        binding.rvThumb.adapter = thumbAdapter

        // A click on another thumbnail makes that item current, highlights it, and scrolls the
        // main pager to the same index.
        thumbAdapter?.setOnItemClickListener { _, _, position ->
            if (thumbAdapter!!.selectedPos != position) {
                currentResult = thumbAdapter?.N()?.get(position)
                selectThumb(position)
                // Despite its name, scrollToThumb moves the main list (rvMain), not the thumbnail
                // strip.
                scrollToThumb(position)
            }
        }

    }

    private fun loadSourceList(isFirst: Boolean) {
        // With no network, only a toast is shown. No request is made and page is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            return
        }
        // Nothing is loaded when the category or its id is missing.
        category?.id?.let {
            if (isFirst) {
                page = 1
            }
            addRequest(
                PicRepo.getSourceList(
                    it, category!!.wallType, page, pageSize, sortType
                ).subscribe({ bean ->
                    if (bean != null) {
                        Log.d(TAG, "totalPages: ${bean.totalPages} totalSize: ${bean.totalSize}")
                    }
                    bean?.let {
                        it.result?.let { lists ->
                            val size = lists.size
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException. Every entry whose id equals the
                            // current item's id is dropped.
                            currentResult?.id?.let { id ->
                                val iterator = lists.iterator()
                                while (iterator.hasNext()) {
                                    val result = iterator.next()
                                    if (result.id == id) {
                                        iterator.remove()
                                    }
                                }
                            }
                            // isFirst replaces the contents of both lists. Otherwise the page is
                            // appended to both, but only when the response had entries.
                            if (isFirst) {
                                picAdapter?.m1(null)
                                picAdapter?.m1(lists)
                                thumbAdapter?.m1(null)
                                thumbAdapter?.m1(ArrayList(lists))
                            } else if (size > 0) {
                                picAdapter?.s(lists)
                                thumbAdapter?.s(lists)
                            }
                            // page advances after any response that carries a result list, even an
                            // empty one. For example, a page 1 response of 10 items with one
                            // matching the current id appends 9 items and sets page to 2.
                            page++
                        }
                    }
                }, {
                    // Errors are only logged; page is not advanced, so the next call asks for the
                    // same page again.
                    Log.d(TAG, "load: ")
                })
            )
        }
    }

    private fun selectThumb(pos: Int) {
        // Returns early when the thumbnail adapter is not set up yet or the position is already
        // selected.
        val curPos = thumbAdapter?.selectedPos ?: return
        if (curPos == pos) {
            return
        }

        //取消上次选中
        thumbAdapter?.selectedPos = pos
        thumbAdapter?.notifyItemChanged(curPos)
        thumbAdapter?.notifyItemChanged(pos)
        // Pins the selected thumbnail to the left edge of the strip, offset 0.
        layoutManager?.scrollToPositionWithOffset(pos, 0)
    }

    private fun scrollToThumb(pos: Int) {
        val layoutManager = binding.rvMain.layoutManager as LinearLayoutManager
        // The jump is immediate, to the same index in the pager as the clicked thumbnail.
        layoutManager.scrollToPositionWithOffset(pos, 0)
    }

    /**
     * Binds one full-size template page: image, author avatar, title, like count, collect button,
     * and the VIP and bought badges.
     */
    inner class AvatarDIYPicAdapter(layoutId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutId) {

        var onCollectListener: ((Int, String, String, Boolean) -> Unit)? = null

        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val iv = holder.getView<ImageView>(R.id.iv)
            val tvTitle = holder.getView<TextView>(R.id.tvTitle)
            val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
            val tvUsedCount = holder.getView<TextView>(R.id.tv_used_count)
            val btnCollect = holder.getView<ImageView>(R.id.btnCollect)
            val picVip = holder.getView<ImageView>(R.id.pic_vip)
            val tvBought = holder.getView<TextView>(R.id.tv_bought)

            // Images are requested only while the holder's context is alive. Text, badges and the
            // collect button are bound in either case.
            if (ImageLoadUtils.isContextAlive(holder.itemView.context)) {
                item.oriImage?.let{
                    GlideRequests.with(holder.itemView.context)
                        .j(it)
                        .K0(
                            RoundedTransform(
                                holder.itemView.context,
                                10 * Resources.getSystem().displayMetrics.density,
                                true,
                                true,
                                false,
                                false
                            )
                        )
                        .l1(iv)
                }

                Glide.with(holder.itemView.context)
                    .j(item.headimgurl)
                    .K0(CircleCrop())
                    .l1(ivAvatar)
            }

            tvTitle.text = item.title
            val title = item.title
            // A title that is null or empty hides the title view entirely instead of showing a
            // blank line.
            tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (item.isCollect) {
                btnCollect.setImageResource(R.drawable.ic_collect_1)
            } else btnCollect.setImageResource(R.drawable.ic_collect_0)

            tvUsedCount.text = "${formatCount(item.useNum)}人喜欢"

            // The collect toggle is optimistic: the count and icon change immediately, and the
            // server call follows through onCollectListener. If that call fails, revertCollect
            // undoes the change.
            btnCollect.setDebouncedClickListener {
                if (item.isCollect) {
                    EventTracker.reportEvent(holder.itemView.context, "dynamic_cancel_collect")
                    item.id?.let {
                        item.collectNum -= 1
                        onCollectListener?.invoke(item.wallType, it, item.cateId!!, false)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_0)
                } else {
                    EventTracker.reportEvent(holder.itemView.context, "dynamic_collect")
                    item.id?.let {
                        item.collectNum += 1
                        onCollectListener?.invoke(item.wallType, it, item.cateId!!, true)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_1)
                }
                // The flag is flipped after the listener call. The value passed to the listener is
                // the negation of the old state, which is the same as the new state.
                item.isCollect = !item.isCollect
            }

            // The VIP badge shows only when useAccess is not 1 and unlock mode is 1. For example,
            // useAccess 3 in mode 1 shows it, while useAccess 1, or any value in another mode,
            // hides it.
            picVip.visibility = if (item.useAccess != 1) {
                if (AdConfig2.instance.getUnlockMode() == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }

            // The bought tag needs both a purchased item and unlock mode 1.
            tvBought.visibility = if (item.haveBuyWall && AdConfig2.instance.getUnlockMode() == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    inner class ThumbAdapter(layoutId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutId) {

        /**
         * Index of the highlighted thumbnail. It starts at 0 to match the starting item seeded at
         * index 0.
         */
        var selectedPos: Int = 0
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val ivBorder = holder.getView<ImageView>(R.id.iv_border)
            val ivThumb = holder.getView<ImageView>(R.id.iv_thumb)
            val picVip = holder.getView<ImageView>(R.id.pic_vip)
            val picBought = holder.getView<TextView>(R.id.tv_bought)

            item.oriImage?.let { GlideRequests.with(holder.itemView.context).j(it).l1(ivThumb) }
            // The border is drawn only on the row whose adapter position equals selectedPos.
            // Resource 0 clears the border on every other row.
            if (selectedPos == holder.adapterPosition) {
                ivBorder.setImageResource(R.drawable.template_thmub_selected)
            } else {
                ivBorder.setImageResource(0)
            }
            picVip.visibility = if (item.useAccess != 1) {
                if (AdConfig2.instance.getUnlockMode() == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }

            picBought.visibility = if (item.haveBuyWall && AdConfig2.instance.getUnlockMode() == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * VIP users, bought items and any unlock mode other than 1 go straight to startCrop. In mode
     * 1, useAccess 1 requires a reward video unless the item is already recorded locally, and
     * useAccess 2 or 3 opens the VIP-or-buy dialog. Any other useAccess value matches no branch
     * and does nothing.
     */
    private fun cropPic(item: SourceListResult) {
        if (!isVip() && !item.haveBuyWall) {
            //是否视频解锁
            if (AdConfig2.instance.getUnlockMode() == 1) {
                when (item.useAccess) {
                    1 -> { // 视频解锁
                        // The lookup key is oriImage, the same field written as the original URL
                        // in insertPicture below. Once a video unlock is recorded, this check
                        // skips the dialog on later saves.
                        if (pictureHelper.findPictureByOriUrl(item.oriImage!!) == null) {
                            unlockDialog = UnlockDialog.newInstance(1, item)
                            unlockDialog?.let { dialog ->
                                dialog.setOnVideoUnlock { }
                                dialog.setOnPurchase { it ->
                                    checkLoginAndPay(it)
                                }
                                dialog.setOnRewardEarned {
                                    category?.id?.let {
                                        // The unlock is recorded only when the category has an id.
                                        // The crop starts even if it is not recorded.
                                        pictureHelper.insertPicture(
                                            it,
                                            item.id!!,
                                            item.thumbUrl!!,
                                            item.detailUrl!!,
                                            item.oriImage!!,
                                            1,
                                            currDateStr
                                        )
                                    }

                                    startCrop(item)
                                }
                                dialog.show(supportFragmentManager, "VideoUnlockDialog")
                            }
                        } else {
                            startCrop(item)
                        }
                    }

                    2, // 会员可用
                    3 -> { //付费
                        if (isVip() || item.haveBuyWall) {
                            startCrop(item)
                        } else {
                            VipOrBuyDialog.newInstance(item).apply {
                                setOnSuperVipCallback {
                                    checkLoginAndPay(it)
                                }
                                setOnBuyCallback {
                                    checkLoginAndPay(it)
                                }
                            }.show(supportFragmentManager, "vip_or_buy")
                        }
                    }
                }
            } else { //无视频解锁配置
                startCrop(item)
            }
        } else {
            startCrop(item)
        }
    }

    private fun checkLoginAndPay(item: SourceListResult) {
        // The stored user JSON is parsed on every call. userType 0 sends the user to login, and
        // any other value goes to the pay dialog.
        val str = FzPref.instance.getUserInfo()
        val userInfoResult =
            Gson().fromJson(
                str,
                UserInfoResult::class.java
            )

        if (userInfoResult.userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(item)
        }
    }

    /**
     * The confirm action pays through wechatPay0 and the close action through alipay0, both with
     * the item's productId and orderTypeId.
     */
    private fun showMemberPayDialog(item: SourceListResult) {
        val dialog =
            SplashDialog.newInstance()
        dialog.setConfirmAction {
            wechatPay0(item.productId, item.orderTypeId) {
                // After payment, the refresh targets currentResult rather than the item passed in.
                // The two are the same when the dialog was opened from the save button.
                currentResult?.let {
                    payAndRefresh(it)
                }
            }
        }
        dialog.setCloseAction {
            alipay0(item.productId, item.orderTypeId) {
                currentResult?.let {
                    payAndRefresh(it)
                }
            }
        }
        dialog.show(supportFragmentManager, "PayDialog")
    }

    private fun startCrop(item: SourceListResult) {
        // Without a foreground URL nothing can be composed, so only a toast is shown.
        if (TextUtils.isEmpty(item.mainCutPicUrl)) {
            toast("缺少模板裁剪前景图")
            return
        }

        val fileName = item.mainCutPicUrl

        val destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
        // The foreground file is looked up under the public DCIM directory. A previously
        // downloaded copy is reused instead of downloading it again.
        val file = FileDownloader.getInstance().getLocalFile(fileName, destDir)

        Log.d(TAG, "isExist: ${file.exists()}")

        if (file.exists()) {
            // The path is stored before the picker starts because onActivityResult needs it once
            // the user has picked a photo.
            picFilePath = file.absolutePath
            PhotoSelector.createAlbum(
                this,
                false,
                false,
                GlideImageLoader.getInstance()
            )
                .setSingleMode(true)
                .setShowGif(false)
                .setShowVideo(false)
                .start(requestCode)
        } else {
            // The loading view covers the download. It is closed once status 1 delivers a File, or
            // on any other non-zero status.
            showLoading(false)
            FileDownloader.getInstance()
                .download(
                    fileName,
                    destDir,
                    true
                ) { status, result, progress, currentOffset, totalLength ->
                    // status 1 means the download has finished
                    if (status == 1 && (result is File)) {
                        // dismissLoading goes through runOnUiThread, so the view is closed on the
                        // UI thread whichever thread the download callback runs on.
                        runOnUiThread {
                            dismissLoading()
                        }

                        val file = result as File
                        picFilePath = file.absolutePath
                        Log.d(TAG, "absolutePath: ${file.absoluteFile.absolutePath}")

                        PhotoSelector.createAlbum(
                            this,
                            false,
                            false,
                            GlideImageLoader.getInstance()
                        )
                            .setSingleMode(true)
                            .setShowGif(false)
                            .setShowVideo(false)
                            .start(requestCode)
                    } else if (status != 0) {
                        // A failed download closes the loading view too; status 0 is only progress.
                        runOnUiThread {
                            dismissLoading()
                        }
                    }
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode resultCode: $resultCode")
        // A crop failure with request code 69 and result code 96 is handled before the RESULT_OK
        // check, since 96 is not RESULT_OK.
        if (requestCode == 69 && resultCode == 96) {
            toast("保存失败")
        } else if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The picker runs in single mode, so the first photo is the user's only pick. The
                // cropper receives the downloaded foreground path together with that photo's URI.
                this.requestCode -> run {
                    data?.let {
                        val resultPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                        resultPhotos?.let { list ->
                            val photo = list[0]
                            Log.d(TAG, "picFilePath: $picFilePath")
                            picFilePath?.let {
                                CropHelper.cropImage(it, false, false, photo.uri, this)
                            }
                            Log.d(
                                TAG, "onActivityResult: " +
                                        "[图片名称]：" + photo.name +
                                        " [宽]：" + photo.width +
                                        " [高]：" + photo.height +
                                        " [文件大小,单位bytes]：" + photo.size +
                                        " [日期，时间戳，毫秒]：" + photo.time +
                                        " [图片地址]：" + photo.path +
                                        " [图片类型]：" + photo.type +
                                        " [是否选择原图]：" + photo.selectedOriginal +
                                        " [视频时长]：" + photo.duration
                            )
                        }
                    }
                }

                // crop finished
                69 -> {
                    toast("保存成功")
                    // fromType is forwarded to the success screen only when it is non-empty;
                    // otherwise only the path is passed.
                    if (TextUtils.isEmpty(fromType)) {
                        startActivity(
                            Intent(this, AvatarDIYCropSuccActivity::class.java).putExtra(
                                "picFilePath", picFilePath
                            )
                        )
                    } else {
                        startActivity(
                            Intent(this, AvatarDIYCropSuccActivity::class.java)
                                .putExtra("fromType", fromType)
                                .putExtra(
                                    "picFilePath", picFilePath
                                )
                        )
                    }
                }

                // crop failed
                96 -> {
                    toast("保存失败")
                }
            }
        }
    }

    /**
     * A response with errorCode 0 confirms the toggle with a toast and sets RESULT_OK, so the
     * caller learns that collections changed. A null response, a non-zero errorCode or an error
     * all trigger revertCollect.
     */
    private fun collect(type: Int, wallId: String, cateId: String, isCollect: Boolean) {
        addRequest(
            PicRepo.collectPic(type, wallId, cateId, isCollect)
                .subscribe({
                    if (it != null && it.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                        setResult(RESULT_OK)
                    } else {
                        revertCollect(wallId, isCollect)
                    }
                }, {
                    revertCollect(wallId, isCollect)
                })
        )
    }

    /**
     * Finds the item by id, because the list may have grown since the click. The flag is restored
     * to the opposite of the requested state and the count change is undone. For example, a failed
     * collect that moved the count from 5 to 6 sets isCollect to false and the count back to 5.
     */
    private fun revertCollect(wallId: String, isCollect: Boolean) {
        val list = picAdapter?.N() ?: return
        val index = list.indexOfFirst { it.id == wallId }
        if (index < 0) return
        val item = list[index]
        item.isCollect = !isCollect
        item.collectNum += if (isCollect) -1 else 1
        picAdapter?.notifyItemChanged(index)
    }

    /**
     * Re-fetches the paid item by id and takes the first returned entry as currentResult. Both
     * lists are then rebuilt around that one entry, and the following items are loaded again.
     */
    private fun payAndRefresh(result: SourceListResult) {
        Log.d(TAG, "支付成功的壁纸id: ${result.id}")
        result.id?.let {
            addRequest(
                PicRepo.getWallpaperByIds(
                    it,
                    1,
                    5
                )
                    .subscribe({ response ->
                        response?.let {
                            if (response.errorCode == 0) {
                                it.result?.let { resultList ->
                                    currentResult = resultList[0]
                                    Log.d(TAG, "refresh: ${currentResult?.haveBuyWall}")
                                    // When the activity was opened without a "result" extra,
                                    // resultList stays null and both adapters are given null.
                                    if (this.resultList == null) {
                                        //ignore
                                    } else {
                                        this.resultList!!.clear()
                                        this.resultList!!.add(currentResult!!)
                                    }
                                    picAdapter?.m1(null)
                                    picAdapter?.m1(this.resultList)
                                    // The refreshed item sits at index 0, so the highlight moves
                                    // back to the first thumbnail.
                                    thumbAdapter?.selectedPos = 0
                                    thumbAdapter?.m1(null)
                                    thumbAdapter?.m1(this.resultList?.let { ArrayList(it) })
                                    // page is reset by hand, and loadSourceList is called with
                                    // false, so page 1 is appended after the refreshed item
                                    // instead of replacing it.
                                    page = 1
                                    loadSourceList(false)
                                }
                            }
                        }
                    }, {
                        Log.d(TAG, "getWallpaperList: ${it.message}")
                    })
            )
        }
    }

    /**
     * Fire-and-forget use report. Success, error code and failure are all only logged.
     */
    private fun reportWallpaperUse(wallType: Int, wallId: String, cateId: String) {
        addRequest(
            PicRepo.wpUseReport(wallType, wallId, cateId)
                .subscribe({ bean ->
                    if (bean.errorCode == 0) {
                        Log.d(TAG, "上报成功: ")
                    } else {
                        Log.d(TAG, "上报错误: ")
                    }
                }, {
                    Log.d(TAG, "上报异常: ${it.message}")
                })
        )
    }

    /**
     * Like reportWallpaperUse, but a response with errorCode 0 also sets the reported flag in
     * ReportPref.
     */
    private fun reportDataNew(picId: String, wallType: Int) {
        addRequest(
            PicRepo.dataReportNew(picId, wallType)
                .subscribe({ bean ->
                    if (bean.errorCode == 0) {
                        ReportPref.instance.setDataReported(true)
                        Log.d(TAG, "上报成功: ")
                    } else {
                        Log.d(TAG, "上报错误: ")
                    }
                }, {
                    Log.d(TAG, "上报异常: ${it.message}")
                })
        )
    }

}
