/*
 * Shows avatar templates as a horizontal pager with a matching thumbnail strip, and lets the user
 * unlock or pay for the chosen template and then crop a photo with it. onCreate seeds both lists
 * with the item passed in the intent and then appends a page of the same category from
 * loadSourceList. Scroll and thumb-click handlers keep currentResult and the thumb highlight in
 * step. The save button reports the use and calls cropPic. That step either shows an unlock,
 * VIP/buy or pay dialog or goes to startCrop, which fetches the template foreground, opens the
 * photo picker and, through onActivityResult, hands the photo to CropHelper. WeChat and Alipay
 * payment results both end by refreshing user info and reloading currentResult through
 * loadWallpaperById.
 */
package com.welsatec.sweetfun.ui.main.avatar

import com.huantansheng.easyphotos.EasyPhotos
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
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
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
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
import com.welsatec.sweetfun.http.bean.CategoryData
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
import databinding.ActivityAvatarDiyDetailBinding
import download.DownloadManager
import image.loader.GlideImageLoader
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.db.PictureHelper
import java.io.File
import kotlinx.coroutines.delay
import org.json.JSONObject
import com.welsatec.sweetfun.ui.dialog.PayDialog
import app.transform.RoundedCornersTransform
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import crop.CropHelper

/**
 * Expects the intent extras "category" (CategoryData), used for paging, and "result"
 * (SourceListResult), the first item shown. Without "result" neither list gets any data.
 */
class AvatarDIYDetailActivity : BaseActivity() {
    /**
     * Created in onCreate only when a "result" extra is present, holding just that item.
     * loadWallpaperById later clears and refills it in place.
     */
    private var resultList: ArrayList<SourceListResult>? = null
    /**
     * Supplies the id and wallType for loadSourceList, and the category id stored with an unlock
     * in cropPic. While it is null or has no id, no category pages load.
     */
    private var category: CategoryData? = null

    private var picAdapter: AvatarDIYPicAdapter? = null

    /**
     * The item treated as on screen. It is set from the intent, from a settled pager scroll, from
     * a thumb click and from loadWallpaperById. Save, payment success and the duplicate filter in
     * loadSourceList all read it.
     */
    private var currentResult: SourceListResult? = null

    private var thumbAdapter: ThumbAdapter? = null

    private var wechatReceiver: WechatPayReceiver? = null

    private var thumbLayoutManager: LinearLayoutManager? = null

    private var unlockDialog: UnlockDialog? = null

    /**
     * Request code for the EasyPhotos picker opened in startCrop, matched again in
     * onActivityResult.
     */
    private val pickRequestCode = 0x65

    /**
     * Next page to request. It returns to 1 for a fresh load or after a payment reload, and goes
     * up after every response whose result list is non-null, even an empty one.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Passed unchanged as the sort argument of getSourceList.
     */
    private var sort = 1

    /**
     * Local path of the template foreground file. It is set just before the picker opens, then
     * read by onActivityResult for CropHelper and for the success screen.
     */
    private var picFilePath: String? = null

    /**
     * Optional intent extra, forwarded to AvatarDIYCropSuccActivity only when non-empty.
     */
    private var fromType: String? = null

    /**
     * Moves the highlight from thumbAdapter.selectedIndex to selIndex by rebinding only those two
     * rows, then puts selIndex at the left edge of the strip. Example: with index 3 selected,
     * selectThumb(5) rebinds rows 3 and 5 and scrolls to 5.
     */
    private fun selectThumb(selIndex: Int) {
        // Returns when the thumb adapter is not yet created, or when the index does not change
        // (e.g. 2 to 2), so no rows are rebound for nothing.
        val lastIndex = thumbAdapter?.selectedIndex ?: return
        if (lastIndex == selIndex) return

        thumbAdapter?.selectedIndex = selIndex
        thumbAdapter?.notifyItemChanged(lastIndex)
        thumbAdapter?.notifyItemChanged(selIndex)

        thumbLayoutManager?.scrollToPositionWithOffset(selIndex, 0)
    }

    /**
     * Jumps the main pager to a position with no offset and no animation. Thumb clicks call it
     * after currentResult and the highlight are already updated.
     */
    private fun scrollMainToPosition(position: Int) {
        val lm = binding.rvPic.layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(position, 0)
    }

    override val binding: ActivityAvatarDiyDetailBinding by lazy {
        ActivityAvatarDiyDetailBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Refetches the paid item by id so that its bought state comes from the server. It then
     * replaces both lists with that single item, selects the first thumb, and reloads the category
     * after it. Both payment success paths call it.
     */
    private fun loadWallpaperById(result: SourceListResult) {
        Log.d(TAG, "支付成功的壁纸id: ${result.id}")
        // Does nothing when the item has no id.
        result.id?.let {
            addRequest(
                PicRepo.getWallpaperByIds(it, 1, 5)
                    .subscribe({ result ->
                        if (result.errorCode == 0) {
                            result.result?.let { resultList ->
                                //恢复当前结果
                                currentResult = resultList[0]

                                Log.d(TAG, "refresh: ${currentResult?.haveBuyWall}")
                                //重新设置数据源
                                this.resultList?.clear()
                                // This list is the instance handed to picAdapter in onCreate,
                                // while thumbAdapter holds its own copy; the setNewData(null)
                                // calls below then rebind each adapter to the refilled list.
                                this.resultList?.add(currentResult!!)
                                picAdapter?.setNewData(null)
                                picAdapter?.setNewData(this.resultList)
                                thumbAdapter?.selectedIndex = 0
                                thumbAdapter?.setNewData(null)
                                thumbAdapter?.setNewData(this.resultList?.let { ArrayList(it) })
                                //加载当前分类列表数据源
                                page = 1
                                loadSourceList(false)
                            }
                        }
                    }, { error ->
                        Log.d(TAG, "getWallpaperList: ${error.message}")
                    })
            )
        }
    }

    /**
     * Listens for the app-local broadcast action that carries WeChat payment results. It is
     * registered in onCreate and removed in onDestroy, so results only arrive while this screen
     * exists.
     */
    private fun registerPayReceiver() {
        wechatReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.welsatec.sweetfun.wechat.pay")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wechatReceiver!!, intentFilter)
    }

    /**
     * Reports a template use when the save button is tapped. The outcome only reaches the log and
     * does not block cropping.
     */
    private fun reportWallpaperUse(
        wallType: Int,
        wallId: String,
        cateId: String
    ) {
        addRequest(
            PicRepo.wpUseReport(wallType, wallId, cateId)
                .subscribe({ result ->
                    if (result.errorCode == 0) {
                        Log.d(TAG, "上报成功: ")
                    } else {
                        Log.d(TAG, "上报错误: ")
                    }
                }, { error ->
                    Log.d(TAG, "上报异常: ${error.message}")
                })
        )
    }

    /**
     * Reports the item this screen was opened with. onCreate calls it once, when that item has an
     * id.
     */
    private fun reportData(picId: String, wallType: Int) {
        addRequest(
            PicRepo.dataReportNew(picId, wallType)
                .subscribe({ result ->
                    if (result.errorCode == 0) {
                        // The report flag is set only when the server accepts the report.
                        // Errors leave it unchanged.
                        ReportPref.setDataReported(true)
                        Log.d(TAG, "上报成功: ")
                    } else {
                        Log.d(TAG, "上报错误: ")
                    }
                }, { error ->
                    Log.d(TAG, "上报异常: ${error.message}")
                })
        )
    }

    /**
     * Both pay options pass the item's productId and orderTypeId, which the pay methods receive as
     * wallProductId and appProductId.
     */
    private fun showMemberPayDialog(result: SourceListResult) {
        PayDialog.newInstance().apply {
            onWechatPay = { //微信支付
                payWithWechat(result.productId, result.orderTypeId)
            }
            onAlipay = {    //支付宝支付
                payWithAlipay(result.productId, result.orderTypeId)
            }
            show(supportFragmentManager, "PayDialog")
        }
    }

    /**
     * Guards against the receiver never having been created before unregistering.
     */
    private fun unregisterPayReceiver() {
        if (wechatReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(wechatReceiver!!)
        }
    }

    /**
     * Requests a WeChat order from PayRepo with the stored unionid, builds a PayReq from the JSON
     * fields in the returned body, and passes it to the WeChat SDK. The payment outcome arrives
     * later as a local broadcast handled by WechatPayReceiver. Returns silently when the app has
     * no WeChat API object.
     */
    private fun payWithWechat(
        wallProductId: Int,
        appProductId: Int
    ) {
        val api = FzApp.instance.wxApi
        if (api == null) return

        // Without the WeChat app installed, no order is requested and only a toast is shown.
        if (api.isWXAppInstalled) {
            addRequest(
                PayRepo.pay(wallProductId, appProductId, FzPref.reportInfoUnionid, "WECHAT")
                    .subscribe({ payBean ->
                        if (payBean.code == 0) {
                            payBean.data?.let { dataBean ->
                                FzPref.unpaidType = "WECHAT"
                                // paySource 1 is what WechatPayReceiver checks before acting on a
                                // result. It is set only on this WeChat path, once the order data
                                // has arrived.
                                FzApp.instance.paySource = 1
                                dataBean.body?.let {
                                    // getString throws JSONException for a missing key, so the
                                    // body must contain all seven keys read below.
                                    val jsonObject = JSONObject(it)
                                    val appId = jsonObject.getString("appid")
                                    val partnerId = jsonObject.getString("partnerid")
                                    val prepayId = jsonObject.getString("prepayid")
                                    val nonceStr = jsonObject.getString("noncestr")
                                    val timeStamp = jsonObject.getString("timestamp")
                                    val packageStr = jsonObject.getString("package")
                                    val sign = jsonObject.getString("sign")
                                    Log.d(
                                        TAG,
                                        "appid: $appId partnerid:$partnerId prepayid:$prepayId noncestr:$nonceStr" +
                                                " timestamp:$timeStamp packageStr:$packageStr sign:$sign"
                                    )
                                    val req = PayReq()
                                    req.appId = appId
                                    req.partnerId = partnerId
                                    req.prepayId = prepayId
                                    req.nonceStr = nonceStr
                                    val time = timeStamp
                                    req.timeStamp = time
                                    req.packageValue = packageStr
                                    req.sign = sign
                                    // sendReq only hands the request to the WeChat app; nothing
                                    // here waits for the outcome.
                                    FzApp.instance.wxApi?.sendReq(req)
                                }
                            }
                        } else {//code非0
                            toast("微信支付异常: ${payBean.code}")
                        }
                    }, { error ->
                        Log.d(TAG, "微信支付接口调用失败: ${error.message}")
                    })
            )
        } else {
            toast("请先安装微信客户端")
        }
    }

    /**
     * Tags Alipay result messages so payHandler can tell them apart in its when branch.
     */
    private val payMsgWhat: Int = 1

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread creating
     * the activity, which is the main thread. That is why the Alipay worker thread posts its
     * result here before views are touched.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {  //判断标识
                payMsgWhat -> {
                    // msg.obj is the Map returned by payV2 on the worker thread. AlipayResult
                    // reads resultStatus and result from it.
                    val payResult = AlipayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    val resultInfo = payResult.result
                    // Only the status "9000" takes the success branch. Every other status, null
                    // included, is handled as a failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d(TAG, "支付宝支付成功: ")
                        // Clears the stored payment type that payWithAlipay set before starting.
                        FzPref.unpaidType = ""
                        toast("支付成功")
                        MobEventTracker.trackPaySucc(this@AvatarDIYDetailActivity)
                        // User info is fetched now and again 2000 ms later through this handler's
                        // postDelayed, so both refreshes run on the main thread.
                        refreshUserInfo()

                        postDelayed({
                            Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                            refreshUserInfo()
                        }, 2000)

                        // Reloads the item so that its bought badge and access reflect the
                        // purchase.
                        currentResult?.let {
                            loadWallpaperById(it)
                        }
                        // Marks the result as OK so the opener sees a change when this screen
                        // finishes.
                        setResult(Activity.RESULT_OK)
                    } else {
                        toast("支付失败") //判断resultStatus 为非"9000"则代表可能支付失败
                        MobEventTracker.trackPayFail(this@AvatarDIYDetailActivity)
                    }
                }
            }
        }
    }

    /**
     * Gets an order string from the server and then runs PayTask.payV2 on a new thread, because
     * that call blocks until the Alipay flow ends. The returned map is sent to payHandler for
     * handling on the main thread.
     */
    private fun payWithAlipay(wallProductId: Int, appProductId: Int) {
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }
        addRequest(
            PayRepo.pay(wallProductId, appProductId, FzPref.reportInfoUnionid, "ALIPAY")
                .subscribe({ payBean ->
                    if (payBean.code == 0) {
                        // With a zero code but no data or body, nothing happens and no message is
                        // shown.
                        payBean.data?.let { dataBean ->
                            FzPref.unpaidType = "ALIPAY"
                            dataBean.body?.let {
                                val runnable = Runnable {
                                    val alipay = PayTask(this)
                                    val result = alipay.payV2(it, true)
                                    val msg = Message()
                                    msg.what = payMsgWhat
                                    msg.obj = result
                                    payHandler.sendMessage(msg)
                                }
                                Thread(runnable).start()
                            }
                        }
                    } else {//code非0
                        toast("支付宝支付异常: ${payBean.code}")
                    }
                }, { error ->
                    Log.d(TAG, "支付宝支付接口调用失败: ${error.message}")
                })
        )
    }

    /**
     * Decodes the stored user JSON with Gson. A userType of 0 opens LoginActivity, and the
     * purchase is not resumed after login. Any other value opens the pay dialog for this item.
     */
    private fun checkLoginThenPay(result: SourceListResult) {
        val userInfo = Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)
        if (userInfo.userType == 0) {//未登录
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        } else {
            showMemberPayDialog(result)
        }
    }

    /**
     * Sends the new collect state chosen in AvatarDIYPicAdapter. By this point the adapter has
     * already flipped the item's flag, icon and count. An error code or a failed request undoes
     * that through revertCollect.
     */
    private fun collect(wallType: Int, wallId: String, cateId: String, isCollect: Boolean) {
        addRequest(
            PicRepo.collectPic(wallType, wallId, cateId, isCollect)
                .subscribe({ result ->
                    if (result.errorCode == 0) {
                        if (isCollect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                        // RESULT_OK tells the caller that collection state changed. Failed
                        // requests restore the item's previous collect state.
                        setResult(Activity.RESULT_OK)
                    } else {
                        revertCollect(wallId, isCollect)
                    }
                }, { revertCollect(wallId, isCollect) })
        )
    }

    /**
     * Finds the item by id rather than position, since the list can change while a request is
     * pending. An id that is no longer in the list (index -1) is ignored. Example: a failed
     * collect (isCollect true) sets the flag back to false and lowers the count by 1, undoing the
     * +1 from the tap.
     */
    private fun revertCollect(wallId: String, isCollect: Boolean) {
        val index = picAdapter?.data?.indexOfFirst { it.id == wallId } ?: return
        if (index < 0) return
        val item = picAdapter!!.data[index]
        item.isCollect = !isCollect
        item.collectNum = if (isCollect) item.collectNum.minus(1) else item.collectNum.plus(1)
        picAdapter?.notifyItemChanged(index)
    }

    /**
     * Handles the WeChat result broadcast and maps errCode to a toast and a tracking event. The
     * success branch follows the same steps as the Alipay success path in payHandler.
     */
    inner class WechatPayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "action: " + intent + ".action")
            when (intent.action) {
                "com.welsatec.sweetfun.wechat.pay" -> {
                    // Broadcasts are ignored unless the last payment was started through WeChat
                    // (paySource == 1).
                    if (FzApp.instance.paySource == 1) {
                        // A missing extra yields 100, which is not listed, so it falls into the
                        // else branch as an error.
                        val errCode = intent.getIntExtra("errCode", 100)
                        when (errCode) {
                            -2 -> {
                                toast("取消支付", 1)
                                MobEventTracker.trackPayFail(this@AvatarDIYDetailActivity)
                            }
                            -1 -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@AvatarDIYDetailActivity)
                            }
                            0 -> {
                                toast("支付成功", 1)
                                MobEventTracker.trackPaySucc(this@AvatarDIYDetailActivity)
                                refreshUserInfo()

                                // payHandler serves here only to post the delayed second refresh
                                // on the main thread.
                                payHandler.postDelayed({
                                    Log.d(TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
                                    refreshUserInfo()
                                }, 2000)

                                currentResult?.let {
                                    loadWallpaperById(it)
                                }
                                setResult(Activity.RESULT_OK)
                            }
                            else -> {
                                toast("支付异常", 1)
                                MobEventTracker.trackPayFail(this@AvatarDIYDetailActivity)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether the user may use this template now. Access checks apply only when the user
     * is not VIP, has not bought the item and the general switch is on; otherwise it goes straight
     * to startCrop. For useAccess 1, UnlockDialog is shown unless PictureHelper already holds a
     * record for oriImage. For 2 and 3, a VIP/buy dialog is shown. Any other useAccess value has
     * no branch, so nothing happens.
     */
    private fun cropPic(result: SourceListResult) {
        if (!isVip() && !result.haveBuyWall && isGeneralSwitchOn()) {//用户不是vip，走解锁逻辑
            when (result.useAccess) {
                1 -> {
                    // The lookup key is the original image URL, so a template unlocked once stays
                    // unlocked across sessions.
                    if (pictureHelper.getPicture(result.oriImage!!) == null) {//图片从来没有解锁过
                        unlockDialog = UnlockDialog.newInstance(1, result)
                        unlockDialog?.apply {
                            purchaseListener = {
                                checkLoginThenPay(it)
                            }
                            // Stores the item with the category id, the value 1 and today's date
                            // so that later taps skip the dialog, then crops. If the category or
                            // its id is null, nothing is stored and the dialog will appear again
                            // next time.
                            adCallback = {
                                category?.let { category ->
                                    category.id?.let {
                                        pictureHelper.insertPicture(
                                            it, result.id!!, result.thumbUrl!!,
                                            result.detailUrl!!, result.oriImage!!, 1, currDateStr
                                        )
                                    }
                                }
                                startCrop(result)
                            }
                            show(supportFragmentManager, "VideoUnlockDialog")
                        }
                    } else {
                        startCrop(result)
                    }
                }
                2, 3 -> {
                    if (isVip() || result.haveBuyWall) {
                        startCrop(result)
                    } else {
                        // The VIP option and the buy option both lead through checkLoginThenPay to
                        // the same pay dialog for this item.
                        VipOrBuyDialog.create(result)
                            .apply {
                                superVipAction = {
                                    checkLoginThenPay(it)
                                }
                                buyAction = {
                                    checkLoginThenPay(it)
                                }
                            }
                            .show(supportFragmentManager, "vip_or_buy")
                    }
                }
            }
        } else {
            startCrop(result)
        }
    }

    /**
     * Needs mainCutPicUrl. The file lives under the public DCIM directory, named by
     * DownloadManager from the URL, so later saves reuse a file that already exists. Both paths
     * set picFilePath before opening the single-select picker without video or GIF, and
     * onActivityResult relies on that path.
     */
    private fun startCrop(result: SourceListResult) {
        if (TextUtils.isEmpty(result.mainCutPicUrl)) {
            toast("缺少模板裁剪前景图")
            return
        }

        val saveFile = DownloadManager.getInstance()
            .getTargetFile(
                result.mainCutPicUrl!!,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
            )
        Log.d(TAG, "isExist: ${saveFile.exists()}")
        if (saveFile.exists()) {
            picFilePath = saveFile.absolutePath
            EasyPhotos
                .createAlbum(this, false, false, GlideImageLoader.getInstance())
                .enableSingleCheckedBack(true)
                .setVideo(false)
                .setGif(false)
                .start(pickRequestCode)
        } else {
            // A loading overlay covers the download. It is dismissed on completion or on any code
            // other than 0 and 1.
            showLoading(false)
            DownloadManager.getInstance()
                .download(
                    result.mainCutPicUrl!!,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
                    true
                ) { code: Int, any: Any?, pro: Int, loaded: Long, total: Long ->
                    if (code == 1) {
                        if (any is File) {
                            runOnUiThread {
                                dismissLoading()
                            }
                            // Recorded before the picker starts, because onActivityResult reads it
                            // when the photo comes back.
                            picFilePath = any.absolutePath
                            Log.d(TAG, "absolutePath: ${any.absoluteFile.absolutePath}")
                            EasyPhotos
                                .createAlbum(this, false, false, GlideImageLoader.getInstance())
                                .enableSingleCheckedBack(true)
                                .setVideo(false)
                                .setGif(false)
                                .start(pickRequestCode)
                        }
                    } else if (code != 0) {
                        // A failed download closes the overlay too; status 0 is only progress.
                        runOnUiThread {
                            dismissLoading()
                        }
                    }
                }
        }
    }

    /**
     * Computed once on first use, so every unlock stored during this screen's life uses the same
     * date.
     */
    private val currDateStr: String by lazy { DateUtils.getYearMonthDay() }

    /**
     * Created on first use; cropPic is its only user here.
     */
    private val pictureHelper: PictureHelper by lazy { PictureHelper(this) }

    /**
     * PagerSnapHelper makes the pager settle on one item at a time. When scrolling stops, the
     * first fully visible position becomes currentResult and the thumb highlight follows. While no
     * item is fully visible, findFirstCompletelyVisibleItemPosition returns -1, which the check
     * skips.
     */
    private fun initMainRv() {
        val lm = SmoothLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPic.layoutManager = lm
        binding.rvPic.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lm = binding.rvPic.layoutManager as LinearLayoutManager
                    val position = lm.findFirstCompletelyVisibleItemPosition()
                    Log.d(TAG, "onScrollStateChanged: $position")
                    if (position >= 0) {
                        currentResult = picAdapter?.data?.get(position)
                        selectThumb(position)
                    }
                }
            }
        })
        picAdapter = AvatarDIYPicAdapter(R.layout.item_avatar_diy_detail_pic)

        PagerSnapHelper().attachToRecyclerView(binding.rvPic)

        binding.rvPic.adapter = picAdapter

        // Bound reference to collect: the adapter calls it with wallType, id, cateId and the new
        // state.
        picAdapter?.collectCallback = ::collect
    }

    /**
     * Tapping a different thumb updates currentResult and the highlight, then jumps the pager to
     * the same index. This relies on both adapters holding items in the same order.
     */
    private fun initThumbRecycler() {
        thumbLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvThumb.layoutManager = thumbLayoutManager
        thumbAdapter = ThumbAdapter(R.layout.item_avatar_diy_thumb_pic)
        binding.rvThumb.adapter = thumbAdapter
        thumbAdapter?.setOnItemClickListener { _, _, position ->
            if (thumbAdapter!!.selectedIndex != position) {
                currentResult = thumbAdapter?.data?.get(position)
                selectThumb(position)
                scrollMainToPosition(position)
            }
        }
    }

    /**
     * Requests page `page` of the category and removes any item whose id equals currentResult's,
     * so the first item is not shown twice. It then replaces both lists when fresh is true, or
     * appends otherwise. Without network it returns with a toast; without a category id it returns
     * silently. Example: page 1 returns 10 items including the current one, so 9 are appended and
     * page becomes 2.
     */
    private fun loadSourceList(fresh: Boolean) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toast("网络异常，请检查设置后重试")
            return
        }

        category?.id?.let { cateId ->
            if (fresh) {
                page = 1
            }
            addRequest(
                PicRepo.getSourceList(cateId, category!!.wallType, page, pageSize, sort)
                    .subscribe({ result ->
                        Log.d(TAG, "totalPages: ${result.totalPages} totalSize: ${result.totalSize}")
                        if (result.result != null) {
                            result.result?.let { resultList ->
                                val listSize = resultList.size
                                if (listSize > 0) {
                                    // Removal goes through the iterator so that the list can be
                                    // changed while it is walked.
                                    currentResult?.id?.let { cid ->//移除与当前壁纸重复的数据
                                        val iterator = resultList.iterator()
                                        while (iterator.hasNext()) {
                                            val result = iterator.next()
                                            if (result.id == cid) {
                                                iterator.remove()
                                            }
                                        }
                                    }
                                }

                                if (fresh) {
                                    picAdapter?.setNewData(null)
                                    picAdapter?.setNewData(resultList)
                                    thumbAdapter?.setNewData(null)
                                    // The thumb list gets its own ArrayList, so the two adapters
                                    // never share one list instance.
                                    thumbAdapter?.setNewData(ArrayList(resultList))
                                } else {
                                    if (listSize > 0) {
                                        picAdapter?.addData(resultList)
                                        thumbAdapter?.addData(resultList)
                                    }
                                }

                                page++
                            }
                        }
                    }, { error ->
                        Log.d(TAG, "load: ")
                    })
            )
        }
    }

    /**
     * Handles two results: the picker, whose first photo URI is cropped against the template file
     * at picFilePath, and request code 69. The resultCode check comes first, so cancelled results
     * of either kind do nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode resultCode: $resultCode")
        // The crop screen reports a failed save with result code 96 under request code 69.
        if (requestCode == 69 && resultCode == 96) {
            toast("保存失败")
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    pickRequestCode -> {
                        data?.let {
                            // EasyPhotos returns the chosen photos under this extra key; a
                            // single-select picker yields one.
                            val resultPhotos = it.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
                            resultPhotos?.let { photos ->
                                val photo = photos[0]

                                Log.d(TAG, "picFilePath: $picFilePath")
                                // Without a template path no crop starts, and the photo is only
                                // logged.
                                picFilePath?.let { path ->
                                    CropHelper.startCrop(path, false, false, photo.uri, this)
                                }

                                Log.d(
                                    TAG,
                                    "onActivityResult: ["
                                            + "图片名称" + "]："
                                            + photo.name
                                            + " ["
                                            + "宽" + "]："
                                            + photo.width
                                            + " ["
                                            + "高" + "]："
                                            + photo.height
                                            + " ["
                                            + "文件大小,单位bytes" + "]："
                                            + photo.size
                                            + " ["
                                            + "日期，时间戳，毫秒" + "]："
                                            + photo.time
                                            + " ["
                                            + "图片地址" + "]："
                                            + photo.path
                                            + " ["
                                            + "图片类型" + "]："
                                            + photo.type
                                            + " ["
                                            + "是否选择原图" + "]："
                                            + photo.selectedOriginal
                                            + " ["
                                            + "视频时长" + "]："
                                            + photo.duration
                                )
                            }
                        }
                    }
                    // 69 is handled as a saved result. On success fromType is forwarded only when
                    // it is non-empty.
                    69 -> {
                        toast("保存成功")

                        if (TextUtils.isEmpty(fromType)) {
                            startActivity(
                                Intent(
                                    this@AvatarDIYDetailActivity,
                                    AvatarDIYCropSuccActivity::class.java
                                ).putExtra("picFilePath", picFilePath)
                            )
                        } else {
                            startActivity(
                                Intent(
                                    this@AvatarDIYDetailActivity,
                                    AvatarDIYCropSuccActivity::class.java
                                )
                                    .putExtra("fromType", fromType)
                                    .putExtra("picFilePath", picFilePath)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters. The pay receiver is registered and both adapters are created before the
     * intent's item is placed in them, and category is read before loadSourceList, which returns
     * without it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.btnBack.setOnClickListener { finish() }

        binding.btnBack.setOnClickListener { finish() }

        MobEventTracker.trackEnterDiyAvatar(this)
        MobEventTracker.trackEnterAllDetail(this)

        registerPayReceiver()

        initMainRv()

        initThumbRecycler()

        // Must run before the "result" block below, because loadSourceList there needs the
        // category id.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
        }

        if (intent.getSerializableExtra("result") != null) {
            currentResult = intent.getSerializableExtra("result") as SourceListResult
            if (currentResult?.id != null) {//上报壁纸点击
                currentResult?.let { data ->
                    reportData(data.id!!, data.wallType)
                }
            }

            // A new one-item list is given to picAdapter, and the thumb strip gets a copy of it.
            // The category page is then appended behind this item.
            resultList = ArrayList()
            resultList?.add(currentResult!!)
            picAdapter?.setNewData(null)
            picAdapter?.setNewData(resultList)
            thumbAdapter?.setNewData(null)
            thumbAdapter?.setNewData(resultList?.let { ArrayList(it) })
            loadSourceList(false)
        }

        if (intent.getStringExtra("fromType") != null) {
            fromType = intent.getStringExtra("fromType")
        }

        binding.tvSave.setDebouncedClickListener {
            MobEventTracker.trackUseFunc(this@AvatarDIYDetailActivity)
            MobEventTracker.logEvent(this@AvatarDIYDetailActivity, false, "avatar_diy_click")
            // The use is reported before cropPic, so it counts even if the user then closes an
            // unlock or pay dialog. The item's id and cateId must be non-null here.
            requestPermission { ok ->
                if (ok && currentResult != null) {
                    currentResult?.let {
                        reportWallpaperUse(it.wallType, it.id!!, it.cateId!!)
                        cropPic(it)
                    }
                }
            }
        }

        // Runs once, 1.8 s after creation. lifecycleScope cancels it if the screen is destroyed
        // first.
        lifecycleScope.launchWhenCreated {
            delay(1800L)
            this@AvatarDIYDetailActivity.activeReport()
        }

        showEnterDetailCpAd()
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterPayReceiver()
    }

    /**
     * Binds one full-size template page, along with its title, avatar, like count, collect toggle
     * and access badges. Images are requested only while the network is available.
     */
    inner class AvatarDIYPicAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId, null) {

        var collectCallback: ((wallType: Int, wallId: String, cateId: String, collect: Boolean) -> Unit)? =
            null

        override fun convert(helper: BaseViewHolder, item: SourceListResult) {
            val ivPic = helper.getView<ImageView>(R.id.iv)
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
            val tvUsedCount = helper.getView<TextView>(R.id.tv_used_count)
            val btnCollect = helper.getView<ImageView>(R.id.btnCollect)
            val ivVip = helper.getView<ImageView>(R.id.pic_vip)
            val ivBought = helper.getView<TextView>(R.id.tv_bought)

            if (NetworkUtils.isNetworkAvailable(helper.itemView.context)) {
                item.oriImage?.let { path ->
                    Glide.with(helper.itemView.context).load(path)
                        .transform(
                            RoundedCornersTransform(
                                helper.itemView.context,
                                10 * Resources.getSystem().displayMetrics.density,
                                true,
                                true,
                                false,
                                false
                            )
                        )
                        .into(ivPic)
                }
                Glide.with(helper.itemView.context).load(item.headimgurl)
                    .transform(CircleCrop())
                    .into(ivAvatar)
            }

            tvTitle.text = item.title
            // An empty or null title hides the view, so it takes no space.
            if (item.title.isNullOrEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
            }

            if (item.isCollect) {
                btnCollect.setImageResource(R.drawable.ic_collect_1)
            } else {
                btnCollect.setImageResource(R.drawable.ic_collect_0)
            }

            tvUsedCount.text = "${formatCount(item.useNum)}人喜欢"
            // Flips the item before the server answers: the count, icon and flag change first, and
            // collect or revertCollect settles them. If the item has no id, only the icon and flag
            // flip and no request is sent; cateId must be non-null when the id is present.
            btnCollect.setDebouncedClickListener {
                if (item.isCollect) {
                    MobEventTracker.trackEvent(helper.itemView.context, "dynamic_cancel_collect")
                    item.id?.let {
                        item.collectNum = item.collectNum.minus(1)
                        collectCallback?.invoke(item.wallType, it, item.cateId!!, false)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_0)
                } else {
                    MobEventTracker.trackEvent(helper.itemView.context, "dynamic_collect")
                    item.id?.let {
                        item.collectNum = item.collectNum.plus(1)
                        collectCallback?.invoke(item.wallType, it, item.cateId!!, true)
                    }
                    btnCollect.setImageResource(R.drawable.ic_collect_1)
                }
                // The flag is toggled after the callback, which therefore receives the intended
                // state as a literal instead of reading this field.
                item.isCollect = !item.isCollect
            }

            // Any access level other than 1 shows the VIP badge while the general switch is on.
            // The bought label below is independent of it.
            if (item.useAccess != 1 && isGeneralSwitchOn()) {
                ivVip.visibility = View.VISIBLE
            } else {
                ivVip.visibility = View.GONE
            }

            if (item.haveBuyWall && isGeneralSwitchOn()) {
                ivBought.visibility = View.VISIBLE
            } else {
                ivBought.visibility = View.GONE
            }
        }
    }

    /**
     * selectedIndex is the only selection state. convert compares it with the holder's
     * adapterPosition, so selectThumb must rebind both the old and the new row for the border to
     * move.
     */
    inner class ThumbAdapter(layoutResId: Int) :
        BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId, null) {

        /**
         * Starts at 0, matching the single intent item placed first in the list.
         */
        var selectedIndex: Int = 0

        override fun convert(helper: BaseViewHolder, item: SourceListResult) {
            val ivBorder = helper.getView<ImageView>(R.id.iv_border)
            val ivThumb = helper.getView<ImageView>(R.id.iv_thumb)
            val ivVip = helper.getView<ImageView>(R.id.pic_vip)
            val ivBought = helper.getView<TextView>(R.id.tv_bought)

            item.oriImage?.let { image ->
                Glide.with(helper.itemView.context)
                    .load(image)
                    .into(ivThumb)
            }

            if (selectedIndex == helper.adapterPosition) {
                ivBorder.setImageResource(R.drawable.template_thmub_selected)
            } else {
                // Resource 0 clears the border on rows that are not selected, including recycled
                // ones.
                ivBorder.setImageResource(0)
            }

            if (item.useAccess != 1 && isGeneralSwitchOn()) {
                ivVip.visibility = View.VISIBLE
            } else {
                ivVip.visibility = View.GONE
            }


            if (item.haveBuyWall && isGeneralSwitchOn()) {
                ivBought.visibility = View.VISIBLE
            } else {
                ivBought.visibility = View.GONE
            }
        }
    }
}
