/*
 * Shows the puzzle templates of one category as a horizontally paged list with a linked thumbnail
 * strip, and lets the user collect a template, unlock or buy it, and then compose photos onto its
 * foreground. The template passed in the intent is placed first, and pages fetched from PicRepo
 * are appended after it with that template filtered out. selectedSource is the shared state: a
 * settled scroll or a thumbnail tap updates it, and the save button sends it through cropPic,
 * which decides between using it directly, showing a video-unlock dialog or showing a VIP/buy
 * dialog. When access is allowed, the foreground image is taken from DCIM or downloaded there, an
 * album picks photos under pickRequestCode, editPicked opens the editor under saveRequestCode, and
 * a successful save opens PuzzleSuccActivity. WeChat results arrive by local broadcast and Alipay
 * results through PayHandler, and on success both reload the selected template so its bought flag
 * is refreshed.
 */
package com.welsatec.sweetfun.ui.main.template

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.ReportPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.PayResult
import com.welsatec.sweetfun.http.bean.ReportBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.widget.SmoothLinearLayoutManager
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tencent.mm.opensdk.modelpay.PayReq
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.ui.dialog.PayDialog
import org.json.JSONObject
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import databinding.ActivityPuzzleDetailBinding
import download.DownloadManager
import com.welsatec.sweetfun.db.PictureHelper
import image.loader.GlideImageLoader
import com.huantansheng.easyphotos.EasyPhotos
import app.transform.RoundedCornersTransform
import java.io.File
import kotlinx.coroutines.delay

/**
 * Open so that subclasses can change pickCount and editPicked, which are the only open members;
 * the rest of the unlock, pay and pick flow is shared.
 */
open class PuzzleDetailActivity : BaseActivity() {

    /**
     * Read from the optional "category" extra. Its id and wallType drive every page request, so
     * without it no further templates load and video unlocks are not recorded.
     */
    private var category: CategoryData? = null
    /**
     * The template currently shown. It changes when a scroll settles, a thumbnail is tapped or a
     * reload follows a payment, and the save button and both payment paths read it.
     */
    private var selectedSource: SourceListResult? = null
    /**
     * Seeded with only the template from the intent. handleWallpaperLoaded refills it with the
     * refreshed template, while later pages go to the adapters through addData.
     */
    private var sourceList: ArrayList<SourceListResult>? = null
    private var unlockDialog: UnlockDialog? = null
    /**
     * Local path of the template's foreground image. It is set before the album opens, is passed
     * to editPicked as the background path, and is later forwarded to PuzzleSuccActivity.
     */
    protected var picFilePath: String? = null
    private var mainAdapter: PuzzlePicAdapter? = null
    private var thumbLayoutManager: LinearLayoutManager? = null
    private var thumbAdapter: PuzzleThumbAdapter? = null
    /**
     * Forwarded to PuzzleSuccActivity only when it is not empty.
     */
    protected var fromType: String? = null

    /**
     * onActivityResult uses the two request codes to tell the album's photo selection apart from
     * the editor's result.
     */
    protected val pickRequestCode = 101
    private val saveRequestCode = 102
    /**
     * Number of the next page to request. It starts at 1, goes up after each response that has a
     * non-null result and is reset to 1 on a refresh or after a payment reload.
     */
    private var pageIndex = 1
    private val pageSize = 10

    /**
     * Passed unchanged to getSourceList on every page request.
     */
    private var listType = 1

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears payment broadcasts
     * while this screen exists.
     */
    private var payReceiver: PayResultReceiver?=null
    /**
     * Tags the Alipay result message so PayHandler ignores any other message.
     */
    private val payMessageWhat = 1
    private val payHandler = PayHandler()
    /**
     * Computed on first use and then kept, so every unlock record written by this screen carries
     * the same date.
     */
    private val currDateStr: String by lazy { DateUtils.getYearMonthDay() }
    /**
     * Local store of templates already unlocked by video, looked up by original image URL in
     * cropPic.
     */
    private val pictureHelper by lazy { PictureHelper(this) }

    override val binding: ActivityPuzzleDetailBinding by lazy {
        ActivityPuzzleDetailBinding.inflate(LayoutInflater.from(this))
    }
    /**
     * Both recyclers are set up before the intent is read because the seeding below goes through
     * mainAdapter and thumbAdapter, which are null until then and would make those safe calls do
     * nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener { onBackClick(it) }

        MobEventTracker.trackEnterAllDetail(this)
        registerPayReceiver()

        initMainRecycler()
        initThumbRecycler()

        if (intent.getSerializableExtra("category") != null){
            category = intent.getSerializableExtra("category") as CategoryData
        }
        // With a template passed in, it is reported, shown alone in both lists and then followed
        // by page 1, loaded with isRefresh false so that the page is appended after it.
        if (intent.getSerializableExtra("result") != null){
            selectedSource = intent.getSerializableExtra("result") as SourceListResult
            selectedSource?.id?.let { reportData(it, selectedSource!!.wallType) }//请求数据上报接口

            sourceList = ArrayList()
            sourceList?.add(selectedSource!!)
            mainAdapter?.setList(null)
            mainAdapter?.setList(sourceList)
            thumbAdapter?.setList(null)
            thumbAdapter?.setList(sourceList)

            // An append rather than a refresh, so the seeded template keeps position 0 in both
            // lists.
            loadSourceList(false)

        }

        if (intent.getStringExtra("fromType") != null){
            fromType = intent.getStringExtra("fromType")
        }

        // Permission is asked on every tap. Nothing happens if it is refused or no template is
        // selected; otherwise usage is reported before the access check in cropPic.
        binding.tvSave.setDebouncedClickListener {
            MobEventTracker.trackUseFunc(this)
            MobEventTracker.logEvent(this, false, "puzzle_template_click")
            requestPermission { granted ->
                if (granted){
                    if (selectedSource != null){
                        reportWallpaperUse(selectedSource?.wallType!!, selectedSource?.id!!, selectedSource?.cateId!!)
                        cropPic(selectedSource!!)
                    }
                }
            }
        }

        // Runs activeReport 1800 ms after creation. lifecycleScope cancels the delay if the
        // activity is destroyed first.
        lifecycleScope.launchWhenCreated {
            delay(1800)
            activeReport()
        }

        showEnterDetailCpAd()
    }

    /**
     * Pairs with registerPayReceiver in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterPayReceiver()
    }

    /**
     * 支付成功后，重新加载该壁纸是否购买
     */
    private fun loadSelectedWallpaper(bean: SourceListResult) {
        Log.d(TAG, "支付成功的壁纸id: ${bean.id}")
        bean.id?.let {
            // Requests this one template by id with page 1 and size 5. A null id skips the reload.
            PicRepo.getWallpaperByIds(
                it,
                1,
                5
            )
                .subscribe({ handleWallpaperLoaded(it) },
                    { e -> handleWallpaperError(e) }).also {
                    addRequest(it)
                }
        }
    }

    /**
     * Takes the first entry of the response as the new selection, now carrying the updated
     * haveBuyWall. Both lists are cut back to that one template, the thumbnail highlight goes back
     * to 0, and page 1 is loaded again and appended, so all earlier pages are discarded.
     */
    private fun handleWallpaperLoaded(it: SourceListBean?) {
        if (it?.errorCode == 0) {
            val result = it.result
            if (result != null) {
                selectedSource = result[0]
                Log.d(TAG, "refresh: ${selectedSource?.haveBuyWall}")
                sourceList?.clear()
                sourceList?.add(selectedSource!!)
                mainAdapter?.setList(null)
                mainAdapter?.setList(sourceList)
                thumbAdapter?.setList(null)
                thumbAdapter?.setSelectedPosition(0)
                thumbAdapter?.setList(sourceList)

                pageIndex = 1
                loadSourceList(false)
            }
        }
    }

    /**
     * Only logged; the lists and selectedSource stay as they were.
     */
    private fun handleWallpaperError(e: Throwable) {
        Log.d(TAG, "getWallpaperList: ${e.message}")
    }

    /**
     * Binds one full-size page per template. A collect tap updates the item and its icon at once
     * and reports the change through collectListener, which initMainRecycler points at collect().
     */
    inner class PuzzlePicAdapter(layoutId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutId, null) {

        /**
         * Called with the template's wallType, id, cateId and the new collect state.
         */
        private var collectListener: ((Int,String,String,Boolean) -> Unit)? = null
        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val iv = holder.getView<ImageView>(R.id.iv)
            val title = holder.getView<TextView>(R.id.tvTitle)
            val avatar = holder.getView<ImageView>(R.id.ivAvatar)
            val tvUsedCount = holder.getView<TextView>(R.id.tv_used_count)
            val btnCollect = holder.getView<ImageView>(R.id.btnCollect)
            val picVip = holder.getView<ImageView>(R.id.pic_vip)
            val tvBought = holder.getView<TextView>(R.id.tv_bought)

            // Both image requests are skipped when the device reports no network; the title,
            // counts and marks are still bound.
            if (NetworkUtils.isNetworkAvailable(holder.itemView.context)) {
                item.oriImage?.let {
                    // Corner radius is 10 dp converted to pixels with the system density.
                    Glide.with(holder.itemView.context).load(it)
                        .transform(
                            RoundedCornersTransform(
                                holder.itemView.context,
                                Resources.getSystem().displayMetrics.density * 10,
                                true,
                                true,
                                false,
                                false
                            )
                        ).into(iv)
                }

                Glide.with(holder.itemView.context).load(item.headimgurl)
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatar)
            }

            title.text = item.title
            title.visibility = if (!(item.title.isNullOrEmpty())) View.VISIBLE else View.GONE

            if(item.isCollect){
                btnCollect.setImageResource(R.drawable.ic_collect_1)
            }
            else{
                btnCollect.setImageResource(R.drawable.ic_collect_0)
            }

            // formatCount shapes the number and a fixed "people like" suffix is appended.
            tvUsedCount.text = "${formatCount(item.useNum)}人喜欢"

            //设置sp显示象（vip，视频解锁）
            val isNotFreeAccess = item.useAccess != 1
            // The VIP mark shows for any useAccess other than 1, and the bought mark when
            // haveBuyWall is true, but only while isGeneralSwitchOn holds. For example, useAccess
            // 2 with the switch off shows neither mark.
            val showSuperMark = isNotFreeAccess && isGeneralSwitchOn()
            val showBoughtMark = item.haveBuyWall && isGeneralSwitchOn()
            picVip.isVisible = showSuperMark
            tvBought.isVisible = showBoughtMark

            // The toggle is applied before the server answers: collectNum moves by one and the
            // icon flips, and revertCollect undoes this if the request fails. The listener is only
            // called when the item has an id, but the icon and isCollect flip either way.
            btnCollect.setDebouncedClickListener {
                if (item.isCollect) {
                    MobEventTracker.trackEvent(holder.itemView.context, "dynamic_cancel_collect")
                    item.id?.let { wallId ->
                        item.collectNum = item.collectNum - 1
                        collectListener?.invoke(item.wallType, wallId, item.cateId!!, false)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_0)
                } else {
                    MobEventTracker.trackEvent(holder.itemView.context, "dynamic_collect")
                    item.id?.let { wallId ->
                        item.collectNum = item.collectNum + 1
                        collectListener?.invoke(item.wallType, wallId, item.cateId!!, true)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_1)
                }
                // Flipped after the branch so that the branch can read the state from before the
                // tap.
                item.isCollect = !item.isCollect
            }
        }

        /**
         * initMainRecycler sets this once; passing null stops collect requests.
         */
        fun setCollectListener(collectListener: ((Int,String,String,Boolean) -> Unit)?) {
            this.collectListener = collectListener
        }

        fun getCollectListener(): ((Int,String,String,Boolean) -> Unit)? {
            return collectListener
        }

    }

    /**
     * Reports that the template was used; the outcome is only logged and never blocks the unlock
     * flow.
     */
    private fun reportWallpaperUse(wallType: Int, wordId: String, cateId: String) {
        PicRepo.wpUseReport(
            wallType,
            wordId,
            cateId
        ).subscribe({ handleUseReportSuccess(it) },
            { e -> handleUseReportError(e) }).also {
            addRequest(it)
        }
    }

    private fun handleUseReportSuccess(bean: BaseBean) {
        if (bean.errorCode == 0) {
            Log.d(TAG, "上报成功: ")
        } else {
            Log.d(TAG, "上报错误: ")
        }
    }

    private fun handleUseReportError(e: Throwable) {
        Log.d(TAG, "上报异常: ${e.message}")
    }

    /**
     * Reports that the template was viewed. On errorCode 0 it also sets the persistent flag in
     * ReportPref.
     */
    private fun reportData(wordId: String, wallType: Int) {
        PicRepo.dataReportNew(
            wordId,
            wallType
        ).subscribe({ handleDataReportSuccess(it) },
            { e -> handleDataReportError(e) }).also {
            addRequest(it)
        }
    }

    private fun handleDataReportSuccess(bean: ReportBean) {
        if (bean.errorCode == 0) {
            ReportPref.setDataReported(true)
            Log.d(TAG, "上报成功: ")
        } else {
            Log.d(TAG, "上报错误: ")
        }
    }

    private fun handleDataReportError(e: Throwable) {
        Log.d(TAG, "上报异常: ${e.message}")
    }

    /**
     * Sends the new collect state. A network error, or a response whose errorCode is not 0, goes
     * to revertCollect.
     */
    private fun collect(wallType: Int, wallId: String, cateId: String, isCollect: Boolean) {
        PicRepo.collectPic(
            wallType,
            wallId,
            cateId,
            isCollect
        ).subscribe({ handleCollectResult(wallId, isCollect, it) },
            { revertCollect(wallId, isCollect) }).also {
            addRequest(it)
        }
    }

    private fun handleCollectResult(wallId: String, isCollect: Boolean, bean: BaseBean?) {
        if (bean?.errorCode == 0) {
            // The toast follows the requested state: collected when isCollect is true, uncollected
            // otherwise.
            if (isCollect) toast("收藏成功") else toast("取消收藏")
            // Tells the calling screen that collection state changed. Failed requests restore the
            // item's previous state instead.
            setResult(RESULT_OK)
        } else {
            revertCollect(wallId, isCollect)
        }
    }

    /**
     * Finds the template by id and undoes the optimistic toggle. For example, a failed collect
     * (isCollect true) that had raised collectNum from 5 to 6 leaves isCollect false and
     * collectNum 5, and the row is rebound. If the template is no longer in the list, only the
     * toast appears.
     */
    private fun revertCollect(wallId: String, isCollect: Boolean) {
        toast("操作失败，请重试")
        // Returns when mainAdapter is null.
        val index = mainAdapter?.data?.indexOfFirst { it.id == wallId } ?: return
        if (index < 0) return
        val item = mainAdapter!!.data[index]
        item.isCollect = !isCollect
        item.collectNum = if (isCollect) item.collectNum - 1 else item.collectNum + 1
        mainAdapter?.notifyItemChanged(index)
    }

    /**
     * The order of checks matters: VIP members and buyers pass first, then everyone passes while
     * the general switch is off, then useAccess 1 needs a one-time video unlock and useAccess 2 or
     * 3 needs VIP or a purchase. Any other useAccess value matches no branch, so the tap does
     * nothing.
     */
    private fun cropPic(selectedSource: SourceListResult?) {
        val item: SourceListResult = selectedSource!!
        when {
            isVip() || item.haveBuyWall -> {
                pickMainCutPic(selectedSource)
            }
            !isGeneralSwitchOn() -> {
                pickMainCutPic(selectedSource)
            }
            item.useAccess == 1 -> {
                // A stored record means this image was unlocked by video before, so the dialog is
                // skipped.
                val record = pictureHelper.getPicture(item.oriImage!!)
                if (record == null) {
                    // Buying from the dialog goes to checkLoginThenPay. After the ad, the unlock
                    // is stored so the dialog is not shown again, but only when the category id is
                    // known; the template is then opened either way.
                    unlockDialog = UnlockDialog.newInstance(1, selectedSource)
                    unlockDialog?.run {
                        purchaseListener = {
                            checkLoginThenPay(it)
                        }
                        adCallback = {
                            //保存裁剪大图路径
                            category?.id?.let { cateId ->
                                pictureHelper.insertPicture(
                                    cateId,
                                    selectedSource.id!!,
                                    selectedSource.thumbUrl!!,
                                    selectedSource.detailUrl!!,
                                    selectedSource.oriImage!!,
                                    1,
                                    currDateStr
                                )
                            }
                            pickMainCutPic(selectedSource)
                        }

                        show(supportFragmentManager, "VideoUnlockDialog")
                    }
                } else {
                    pickMainCutPic(selectedSource)
                }
            }
            item.useAccess == 2 || item.useAccess == 3 -> {
                if (isVip() || item.haveBuyWall) {
                    pickMainCutPic(selectedSource)
                } else {
                    // Both choices route the same template to checkLoginThenPay, which shows the
                    // pay dialog for its productId and orderTypeId.
                    VipOrBuyDialog.create(selectedSource).run {
                        superVipAction = { checkLoginThenPay(it) }
                        buyAction = { checkLoginThenPay(it) }
                        show(supportFragmentManager, "vip_or_buy")
                    }
                }
            }
        }
    }

    private fun pickMainCutPic(selectedSource: SourceListResult?) {
        val item: SourceListResult = selectedSource!!
        // The template's foreground is required; without it nothing downloads and the album does
        // not open.
        if (TextUtils.isEmpty(item.mainCutPicUrl)) {
            toast("缺少模板裁剪前景图")
            return
        }

        // The file lives under the public DCIM folder, and DownloadManager maps the URL to a fixed
        // file name there, so a later tap finds the cached copy.
        val parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path

        val destFile = DownloadManager.getInstance().getTargetFile(
            item.mainCutPicUrl!!, parentPath,
        )

        Log.d(TAG, "isExist: ${destFile.exists()}")

        // A cached copy opens the album at once. Both this path and the download path allow up to
        // pickCount photos plus the system camera.
        if (destFile.exists()) {
            //存在缓存，直接进行图片获取
            picFilePath = destFile.absolutePath
            // The user may pick up to pickCount photos. The selection returns under
            // pickRequestCode.
            EasyPhotos.createAlbum(this, false, false, GlideImageLoader.getInstance()).setCount(pickCount)
                .enableSystemCamera(true)
                .start(pickRequestCode)
        } else {
            //无缓存，下载图片
            showLoading(false)
            DownloadManager.getInstance().download(
                item.mainCutPicUrl!!, parentPath, true
            ) { type, data, _, _, _ ->
                // Status 0 only reports progress; the overlay closes once the download has ended,
                // whether it succeeded or failed.
                if (type != 0) {
                    runOnUiThread {
                        dismissLoading()
                    }
                }
                // Only status 1 with a File counts as a finished download. Any other ending just
                // closes the overlay, and picFilePath keeps its earlier value.
                if (type == 1 && data is File) {
                    picFilePath = data.absolutePath
                    Log.d(TAG, "absolutePath: ${data.absoluteFile.absolutePath}")
                    EasyPhotos.createAlbum(
                        this@PuzzleDetailActivity, false, false, GlideImageLoader.getInstance()
                    ).setCount(pickCount)
                        .enableSystemCamera(true)
                        .start(pickRequestCode)
                }
            }
        }
    }

    /**
     * Reads the stored user JSON. A userType of 0 sends the user to login, and the purchase is not
     * resumed after login; any other type opens the pay dialog.
     */
    private fun checkLoginThenPay(item: SourceListResult) {
        val userInfo: UserInfoResult = Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)
        if (userInfo.userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(item)
        }
    }

    private fun onBackClick(view: View) {
        //返回
        this.finish()
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app process with
     * the WeChat pay action reach PayResultReceiver.
     */
    private fun registerPayReceiver() {
        payReceiver = PayResultReceiver()
        val filter = IntentFilter()
        filter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver!!, filter)
    }
    private fun unregisterPayReceiver(){
        payReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }

    /**
     * Both options pay for the template's productId and orderTypeId; the dialog only chooses the
     * channel.
     */
    private fun showMemberPayDialog(source: SourceListResult) {
        // 显示VIP支付弹窗
        PayDialog.newInstance().run {
            onWechatPay = {
                payWithWechat(source.productId, source.orderTypeId)
            }

            onAlipay = {
                payWithAlipay(source.productId, source.orderTypeId)
            }

            show(supportFragmentManager, "PayDialog")
        }
    }

    /**
     * Does nothing when wxApi is null. Otherwise it checks that WeChat is installed and asks
     * PayRepo for a "WECHAT" order tied to the stored union id.
     */
    private fun payWithWechat(productId: Int, orderTypeId: Int) {
        FzApp.instance.wxApi?.run {
            if (isWXAppInstalled()) {
                PayRepo.pay(
                    productId,
                    orderTypeId,
                    FzPref.reportInfoUnionid,
                    "WECHAT"
                ).subscribe({ handleWechatPayResponse(it) },
                    { e -> handleWechatPayError(e) }).also { addRequest(it) }
            } else {
                toast("请先安装微信客户端")
            }
        }
    }

    /**
     * With code 0 and data present, the order body is parsed as JSON into a WeChat PayReq and
     * sent. A non-zero code shows the code in a toast, and a null bean is ignored.
     */
    private fun handleWechatPayResponse(bean: PayBean?) {
        if (bean != null) {
            if (bean.code == 0) {
                // Marks WECHAT as the channel of the open order.
                bean.data?.let { result ->
                    FzPref.unpaidType = "WECHAT"
                    // PayResultReceiver only acts when paySource is 1, so this must be set before
                    // sendReq starts the WeChat payment.
                    FzApp.instance.paySource = 1
                    //发起微信支付
                    val data: PayResult = result
                    data.body?.let { json ->
                        val jObj = JSONObject(json)

                        val appId: String = jObj.getString("appid")
                        val partnerId: String = jObj.getString("partnerid")
                        val prepayId: String = jObj.getString("prepayid")
                        val nonceStr: String = jObj.getString("noncestr")
                        val timeStamp: String = jObj.getString("timestamp")
                        val packageStr: String = jObj.getString("package")
                        val sign: String = jObj.getString("sign")

                        Log.d(
                            TAG,
                            "appid: $appId partnerid:$partnerId prepayid:$prepayId " +
                                    "noncestr:$nonceStr timestamp:$timeStamp packageStr:$packageStr sign:$sign"
                        )

                        val req = PayReq()
                        req.appId = appId
                        req.partnerId = partnerId
                        req.prepayId = prepayId
                        req.nonceStr = nonceStr
                        req.timeStamp = timeStamp
                        req.packageValue = packageStr
                        req.sign = sign

                        // The result comes back later as the local broadcast handled by
                        // PayResultReceiver.
                        FzApp.instance.wxApi?.sendReq(req)
                    }
                } // end data?.let
            } else {
                toast("微信支付异常: ${bean.code}")
            }
        }
    }

    private fun handleWechatPayError(e: Throwable) {
        Log.d(TAG, "微信支付接口调用失败: ${e.message}")
    }

    private fun payWithAlipay(productId: Int, orderTypeId: Int) {
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
            // Unlike WeChat, Alipay payment does not set paySource. Its result comes back through
            // payHandler rather than the broadcast receiver.
            PayRepo.pay(
                productId, orderTypeId, FzPref.reportInfoUnionid,
                "ALIPAY"
            ).subscribe({ handleAlipayResponse(it) },
                { e -> handleAlipayError(e) }).also { addRequest(it) }

    }

    private fun handleAlipayError(e: Throwable) {
        Log.d(TAG, "支付宝支付接口调用失败: ${e.message}")
    }

    /**
     * With code 0, the order string from the body goes to Alipay's PayTask. payV2 blocks until the
     * user finishes, so it runs on its own thread, and its result map is posted to payHandler.
     */
    private fun handleAlipayResponse(bean: PayBean?) {
        if (bean != null) {
            if (bean.code == 0) {
                bean.data?.let { data ->
                    val result: PayResult = data
                    // Marks ALIPAY as the channel of the open order; PayHandler clears it on
                    // success.
                    FzPref.unpaidType = "ALIPAY"
                    result.body?.let { orderInfo ->
                        Thread {
                            //发起支付宝支付
                            val alipay = PayTask(this@PuzzleDetailActivity)
                            val result: Map<String, String> = alipay.payV2(orderInfo, true)

                            val msg = Message()
                            msg.what = payMessageWhat
                            msg.obj = result
                            // payHandler was built with the no-argument Handler constructor while
                            // the activity was created, so the result is handled on the main
                            // thread and not on the payment thread.
                            payHandler.sendMessage(msg)
                        }.start()
                    }
                }
            } else {
                toast("支付宝支付异常: ${bean.code}")
            }
        }
    }

    /**
     * PagerSnapHelper moves the main list one page at a time. Once scrolling stops, the first
     * fully visible page becomes selectedSource and the thumbnail highlight follows it. A position
     * of -1 means no page is fully visible, and nothing changes.
     */
    private fun initMainRecycler() {
        //主图和摘要列表联动
        val llm = SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvMain.layoutManager = llm
        binding.rvMain.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = binding.rvMain.layoutManager as LinearLayoutManager
                    val firstPos = lm.findFirstCompletelyVisibleItemPosition()
                    Log.d(TAG, "onScrollStateChanged: $firstPos")
                    if (firstPos >= 0) {
                        val result: SourceListResult? = mainAdapter?.data?.get(firstPos)
                        selectedSource = result
                        selectThumb(firstPos)
                    }
                }
            }
        })
        mainAdapter = PuzzlePicAdapter(R.layout.item_puzzle_detail_pic)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.rvMain)
        binding.rvMain.adapter = mainAdapter

        //添加收藏、取消收藏的监听事件
        mainAdapter?.setCollectListener { wordType, wordId, cateId, isCollect ->  
            collect(wordType, wordId, cateId, isCollect)
        }
    }

    /**
     * Tapping a thumbnail that is not selected selects it and jumps the main list to the same
     * position without a smooth scroll; tapping the selected one does nothing.
     */
    private fun initThumbRecycler() {
        thumbLayoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvThumb.layoutManager = thumbLayoutManager
        thumbAdapter = PuzzleThumbAdapter(R.layout.item_puzzle_thumb_pic)
        binding.rvThumb.adapter = thumbAdapter
        thumbAdapter?.setOnItemClickListener { adapter, _, position ->
            if (thumbAdapter!!.getSelectedPosition() != position) {
                val result: SourceListResult? = thumbAdapter!!.data[position]
                selectedSource = result
                selectThumb(position)
                scrollMainTo(position)
            }
        }
    }

    /**
     * Thumbnail row with a highlighted border. The selected index is kept only here, and
     * selectThumb and handleWallpaperLoaded must notify the affected rows after changing it.
     */
    inner class PuzzleThumbAdapter(layoutId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(
            layoutId,
            null
        ) {

        private var selectedPosition: Int = 0

        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val ivBorder = holder.getView<ImageView>(R.id.iv_border)
            val ivThumb = holder.getView<ImageView>(R.id.iv_thumb)
            val picVip = holder.getView<ImageView>(R.id.pic_vip)
            val tvBought = holder.getView<TextView>(R.id.tv_bought)

            item.oriImage?.let { Glide.with(holder.itemView.context).load(it).into(ivThumb) }

            // A border resource of 0 clears the highlight on rows that are not selected.
            if (selectedPosition == holder.adapterPosition) {
                ivBorder.setImageResource(R.drawable.template_thmub_selected)
            } else {
                ivBorder.setImageResource(0)
            }

            //设置sp显示象（vip，视频解锁）
            val isNotFreeAccess = item.useAccess != 1
            val showSuperMark = isNotFreeAccess && isGeneralSwitchOn()
            val showBoughtMark = item.haveBuyWall && isGeneralSwitchOn()
            picVip.isVisible = showSuperMark
            tvBought.isVisible = showBoughtMark
        }

        fun getSelectedPosition(): Int {
            return selectedPosition
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }
    }

    /**
     * Needs a network, which shows a toast when missing, and a category id, which ends silently
     * when missing. A refresh starts again from page 1; otherwise the next page is fetched, 10
     * templates at a time.
     */
    private fun loadSourceList(isRefresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            return
        }
        category?.id?.let {
            if (isRefresh) {
                pageIndex = 1
            }
            PicRepo.getSourceList(
                it,
                category!!.wallType, pageIndex, pageSize,listType)
                .subscribe(
                    { handleSourceListSuccess(isRefresh, it) },
                    { e ->
                        handleSourceListError(
                            e
                        )
                    }
                )
                .also { addRequest(it) }
        }
    }

    /**
     * The selected template's id is removed from each page so it does not appear twice. For
     * example, a page of 10 that contains it adds 9 rows. A refresh replaces both lists, and an
     * append skips empty pages, but pageIndex still rises whenever result is non-null.
     */
    private fun handleSourceListSuccess(isRefresh: Boolean, it: SourceListBean?) {
        if (it != null) {
            Log.d(TAG, "totalPages: ${it.totalPages} totalSize: ${it.totalSize}")
            if (it.result != null) {
                val photos = it.result!!
                val dataSize = photos.size

                //添加到选中模板的后面
                if (dataSize > 0 ){
                    val wallId = selectedSource?.id ?: null
                    val photosIterator = photos.iterator()
                    if (wallId != null){
                        while (photosIterator.hasNext()){
                            val item = photosIterator.next()
                            if (item.id == wallId){
                                photosIterator.remove()
                            }
                        }
                    }
                }
                if (isRefresh) {
                    mainAdapter?.setList(null)
                    mainAdapter?.setList(photos)
                    thumbAdapter?.setList(null)
                    thumbAdapter?.setList(photos)
                } else {
                    if (dataSize > 0) {
                        mainAdapter?.addData(photos)
                        thumbAdapter?.addData(photos)
                    }
                }
                pageIndex++
            }
        }
    }

    /**
     * Only logged; pageIndex does not move, so the next call asks for the same page.
     */
    private fun handleSourceListError(it: Throwable) {
        Log.d(TAG, "load: ")
    }

    /**
     * Does nothing if the position is already selected. Otherwise both the old and the new rows
     * are rebound; for example, moving from 2 to 5 redraws rows 2 and 5. The strip then scrolls so
     * that the new thumbnail sits at its leading edge.
     */
    private fun selectThumb(position: Int) {
        thumbAdapter?.run {
            if (getSelectedPosition() == position) return

            val tmpCurr = getSelectedPosition()
            setSelectedPosition(position)
            notifyItemChanged(tmpCurr)
            notifyItemChanged(position)
            thumbLayoutManager?.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * A jump rather than a smooth scroll.
     */
    private fun scrollMainTo(position: Int) {
        (binding.rvMain.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * Handles the Alipay result posted from the payment thread. On "9000" it clears unpaidType,
     * refreshes user info now and again 2 seconds later, reloads the selected template to pick up
     * haveBuyWall, and marks the result OK for the calling screen.
     */
    @SuppressLint("HandlerLeak")
    inner class PayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == payMessageWhat) {
                val result = AlipayResult(msg.obj as Map<String, String?>)
                // 支付宝返回此次支付结果及加签，
                // 建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                result.getResult()
                val resultStatus: String? = result.getResultStatus()
                // 判断resultStatus 为9000，则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) { // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Log.d(TAG, "支付宝支付成功: ")
                    FzPref.unpaidType = ""
                    toast("支付成功")
                    MobEventTracker.trackPaySucc(this@PuzzleDetailActivity)
                    refreshUserInfo()
                    // The second refresh is posted on this same handler.
                    postDelayed({ refreshUserInfoDelayed() }, 2000L)

                    selectedSource?.let{
                        loadSelectedWallpaper(it)
                    }

                    setResult(RESULT_OK)
                } else { // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    toast("支付失败")
                    MobEventTracker.trackPayFail(this@PuzzleDetailActivity)
                }
            }
        }

        private fun refreshUserInfoDelayed() {
            Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
            refreshUserInfo()
        }
    }

    /**
     * Handles WeChat results, but only while paySource is 1. A missing errCode falls back to 100
     * and is treated like any unknown code. Success runs the same refresh, reload and setResult
     * steps as the Alipay path.
     */
    inner class PayResultReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent) {
            Log.d(TAG, "action: ${intent}.action")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    // Only acts when the last order was started through WeChat, which
                    // payWithWechat's response handler marks with paySource 1.
                    if (FzApp.instance.paySource == 1) {
                        when (intent.getIntExtra("errCode", 100)) {
                            0 -> {
                                //支付成功，刷新用户列表
                                toast("支付成功", 1)
                                MobEventTracker.trackPaySucc(this@PuzzleDetailActivity)
                                refreshUserInfo()
                                // The receiver has no handler of its own, so the delayed refresh
                                // is posted on payHandler.
                                payHandler.postDelayed({ refreshUserInfoDelayed() }, 2000L)
                                selectedSource?.let{
                                    loadSelectedWallpaper(it)
                                }
                                setResult(RESULT_OK)
                            }
                            -1 -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@PuzzleDetailActivity)
                            }
                            -2 -> {
                                toast("取消支付", 1)
                                MobEventTracker.trackPayFail(this@PuzzleDetailActivity)
                            }
                            else -> {
                                //未知错误
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@PuzzleDetailActivity)
                            }
                        }
                    }
                }
            }
        }

        private fun refreshUserInfoDelayed() {
            Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
            refreshUserInfo()
        }
    }

    /**
     * How many photos the album lets the user pick for one template.
     */
    protected open val pickCount = 4

    /**
     * Composes the picked photos with the template's foreground in GestureImageActivity.
     */
    protected open fun editPicked(bgPicPath: String, uriList: ArrayList<Uri>) {
        // The editor's result comes back under saveRequestCode.
        startActivityForResult(
            Intent(this, GestureImageActivity::class.java)
                .putExtra("bgPicPath", bgPicPath)
                .putParcelableArrayListExtra("uriList", uriList),
            saveRequestCode
        )
    }

    /**
     * Only RESULT_OK is handled. From the album, each picked photo's URI is collected; an empty
     * selection or a missing picFilePath leaves the editor closed. From the editor, a toast and
     * the success screen follow, which gets the same picFilePath that was passed to the editor as
     * the background path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode resultCode: $resultCode")
        when {
            resultCode == RESULT_OK -> {
                when (requestCode) {
                    pickRequestCode -> {
                        if (data != null) {
                            val mlist: ArrayList<Photo>? =
                                data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
                            if (mlist != null) {
                                val uriList = ArrayList<Uri>()
                                if (mlist.size > 0) {
                                    mlist.forEach {
                                        uriList.add(it.uri)
                                    }
                                    picFilePath?.let { editPicked(it, uriList) }
                                }
                            }
                        }
                    }
                    saveRequestCode -> {
                        toast("保存成功")
                        // fromType goes to the success screen only when it is not empty; otherwise
                        // the extra is left out.
                        if (TextUtils.isEmpty(fromType)){
                            startActivity(
                                Intent(this, PuzzleSuccActivity::class.java)
                                    .putExtra("picFilePath", picFilePath)
                            )
                        }
                        else
                        {
                            startActivity(
                                Intent(this, PuzzleSuccActivity::class.java)
                                    .putExtra("fromType",fromType)
                                    .putExtra("picFilePath", picFilePath)
                            )
                        }

                    }
                }
            }
        }
    }
}
