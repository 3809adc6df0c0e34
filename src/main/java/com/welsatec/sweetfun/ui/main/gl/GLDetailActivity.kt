/*
 * Shows one wallpaper in detail: its picture is drawn as a texture on an OpenGL sphere view, and
 * the user can collect it, save the original image or set it as a live wallpaper. Saving and
 * setting both ask for a permission first, then pass through dispatchByAccess. That either
 * continues, opens the ad-unlock dialog or offers VIP or purchase. Purchase runs
 * checkLoginThenPay, then showMemberPayDialog, then startWechatPay or startAlipayPay. Results come
 * back through WechatPayReceiver (a local broadcast) or PayHandler (a message from the Alipay
 * thread); both mark the item bought and refresh user info. FzPref maps each remote URL to its
 * local file path, and whether that file exists decides the "downloaded" state.
 */
package com.welsatec.sweetfun.ui.main.gl

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.load.MultiTransformation
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.PayRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.AlipayResult
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.user.LoginActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.UriPathUtils
import com.welsatec.sweetfun.utils.getDensity
import com.welsatec.sweetfun.utils.formatCount
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import com.welsatec.sweetfun.utils.wallpaper.GLWallpaperService
import com.welsatec.sweetfun.utils.wallpaper.SphereSurfaceView
import com.welsatec.sweetfun.utils.wallpaper.WallpaperRenderer
import com.welsatec.sweetfun.widget.FlowLayoutManager
import com.tencent.mm.opensdk.modelpay.PayReq
import databinding.ActivityGlDetailBinding
import app.databinding.ItemTagBinding
import download.DownloadManager
import app.ui.setDebouncedClickListener
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import com.huantansheng.easyphotos.EasyPhotos
import org.json.JSONObject
import com.welsatec.sweetfun.ui.dialog.PayDialog
import com.welsatec.sweetfun.db.PictureHelper
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.tracking.MobEventTracker
import analytics.agg.DateUtils
import java.io.File

/**
 * The launching intent must carry a serializable SourceListResult under the "data" extra; the
 * WeChat receiver registered in onCreate is unregistered in onDestroy.
 */
class GLDetailActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate and changed in place afterwards (isCollect, collectNum,
     * haveBuyWall), so the UI and the payment callbacks always read the current state.
     */
    private lateinit var item: SourceListResult
    private val bindingLazy by lazy { ActivityGlDetailBinding.inflate(layoutInflater) }
    /**
     * Stays null until registerWechatReceiver runs; unregisterWechatReceiver skips the call when
     * it is still null.
     */
    private var wechatReceiver: WechatPayReceiver? = null
    override val binding get() = bindingLazy

    private val pictureHelper by lazy { PictureHelper(this) }

    /**
     * Picks the best local copy for the preview: the cached original first, then the cached detail
     * image. Only when neither file exists does it download detailUrl.
     */
    private fun loadWallpaperTexture(result: SourceListResult) {
        val localRawPath = FzPref.getStringForKey(result.oriImage)
        if (File(localRawPath).exists()) {
            showPreview(localRawPath)
            return
        }
        val localThumbPath = FzPref.getStringForKey(result.detailUrl)
        if (File(localThumbPath).exists()) {
            showPreview(localThumbPath)
            return
        }
        // A null detailUrl makes downloadPicture call back with "", which the check below skips. A
        // failed download never calls back, so in both cases no preview is shown.
        downloadPicture(result.detailUrl) {
            if (it.isNotEmpty()) {
                showPreview(it)
            }
        }
    }

    /**
     * 调起微信支付，第一步先拿到订单信息，第二步，把订单信息发给微信SDK，然后等着微信Activity通知回来
     */
    private fun startWechatPay(productId: Int, orderTypeId: Int) {
        // Without a WeChat API instance the method returns silently, with no toast.
        val iwxApi = FzApp.instance.wxApi ?: return
        if (iwxApi.isWXAppInstalled) {
            val deviceId = FzPref.reportInfoUnionid
            val dis = PayRepo.pay(productId, orderTypeId, deviceId, "WECHAT").subscribe(
                { payBean ->
                    payBean?.run {
                        if (code == 0) {
                            payBean.data?.run {
                                // paySource is set to 1 before the request is sent, because
                                // WechatPayReceiver ignores any pay broadcast while paySource is
                                // not 1.
                                FzPref.unpaidType = "WECHAT"
                                FzApp.instance.paySource = 1
                                body?.let {
                                    // The order body is a JSON string; org.json's getString throws
                                    // if any of these seven keys is missing.
                                    val jsonObject = JSONObject(it)
                                    val appId = jsonObject.getString("appid")
                                    val partnerId = jsonObject.getString("partnerid")
                                    val prepayId = jsonObject.getString("prepayid")
                                    val nonceStr = jsonObject.getString("noncestr")
                                    val timeStamp = jsonObject.getString("timestamp")
                                    val packageStr = jsonObject.getString("package")
                                    val sign = jsonObject.getString("sign")

                                    val tag = TAG
                                    Log.d(
                                        tag, "appid: $appId partnerid:$partnerId prepayid:$prepayId " +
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
                                    // The result is not returned here; it arrives later as a local
                                    // broadcast handled by WechatPayReceiver.
                                    FzApp.instance.wxApi?.sendReq(req)
                                }
                            }
                        } else {
                            toast("微信支付异常: $code")
                        }
                    }
                },
                {
                    Log.d(TAG, "微信支付接口调用失败: ${it.message}")
                }
            )
            addRequest(dis)
        } else {
            toast("请先安装微信客户端")
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins: ad switch off, VIP, already bought.
     * Any of these calls proceed. Otherwise useAccess decides. Example: switch on, not VIP, not
     * bought and useAccess 1 with onUnlock given calls onUnlock; useAccess 2 or 3 calls
     * onVipOrBuy. Any other useAccess value calls none of the three callbacks.
     */
    private fun dispatchByAccess(
        result: SourceListResult,
        proceed: (SourceListResult) -> Unit,
        onVipOrBuy: (SourceListResult) -> Unit,
        onUnlock: ((SourceListResult) -> Unit)? = null
    ) {
        // 广告关闭时：无论什么 useAccess，一律直接放行
        if (!isGeneralSwitchOn()) {
            proceed(result)
            return
        }
        // 会员：免任何限制直接访问
        if (isVip()) {
            proceed(result)
            return
        }
        // 已经购买过该壁纸：直接放行
        if (result.haveBuyWall) {
            proceed(result)
            return
        }
        when (result.useAccess) {
            1 -> {
                if (onUnlock != null) {
                    onUnlock(result)
                } else {
                    proceed(result)
                }
            }
            // Both 2 and 3 lead to the same VIP-or-buy dialog.
            2,
            3 -> onVipOrBuy(result)
        }
    }

    private fun startAlipayPay(productId: Int, orderTypeId: Int) {
        // 先判断有没有安装支付宝客户端
        if (!AppUtils.isAlipayInstalled(this)) {
            toast("请先安装支付宝")
            return
        }

        // 调后台，获取支付宝的订单信息
        val dis = PayRepo.pay(productId, orderTypeId, FzPref.reportInfoUnionid, "ALIPAY")
            .subscribe({ payBean ->
                payBean?.run {
                    if (code == 0) {
                        payBean.data?.run {
                            FzPref.unpaidType = "ALIPAY"

                            body?.let {
                                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a
                                // new thread. Its result map is posted through payHandler, so the
                                // toasts and UI work happen in PayHandler.handleMessage on the
                                // handler's looper.
                                Thread {
                                    // 调用支付宝的SDK
                                    val payTask = PayTask(this@GLDetailActivity)
                                    val result = payTask.payV2(it, true)
                                    // 通知
                                    val msg = Message()
                                    msg.what = PAY_FLAG
                                    msg.obj = result
                                    payHandler.sendMessage(msg)
                                }.start()
                            }
                        }
                    } else {
                        toast("支付宝支付异常: $code")
                    }
                }
            }, {
                Log.d(TAG, "支付宝支付接口调用失败: ${it.message}")
            })
        addRequest(dis)
    }

    private fun checkLoginThenPay(result: SourceListResult) {
        // The stored userInfo JSON is parsed on each call, and userType 0 is treated as not logged
        // in. fetchUserInfo is what refreshes this stored value.
        if (Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java).userType == 0) {
            // 未登录，去登录页面
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(result)
        }
    }

    /**
     * onCollectClick has already updated the count, colour and animation before this call. Only
     * the error callback rolls them back. Example: collecting at count 10 shows 11 at once; a
     * failure sets isCollect back to false, the count back to 10 and the text to white, and hides
     * the animation.
     */
    private fun uploadCollect(wallType: Int, staticWallId: String, categoryId: String, isCollect: Boolean) {
        val dis = if (isCollect) {
            PicRepo.collectPic(wallType, staticWallId, categoryId, true)
        } else {
            PicRepo.collectPic(wallType, staticWallId, categoryId, false)
        }.subscribe({
            // Success shows a toast and sets RESULT_OK only when errorCode is 0; any other code
            // leaves the optimistic UI as it is.
            if (it?.errorCode == 0) {
                if (isCollect) {
                    toast("收藏成功")
                } else {
                    toast("取消收藏")
                }
                setResult(RESULT_OK)
            }
        }, {
            Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
            item.isCollect = !isCollect
            item.collectNum = if (isCollect) item.collectNum - 1 else item.collectNum + 1
            binding.tvCollectCount.text = formatCount(item.collectNum)
            binding.tvCollect.setTextColor(resources.getColor(if (isCollect) R.color.white else R.color.color_FF0041))
            if (isCollect) binding.lottieLike.visibility = View.INVISIBLE
        })
        addRequest(dis)
    }

    /**
     * On success, calls back with an absolute local path and records it in FzPref under the URL.
     * loadWallpaperTexture, onClickDownload and refreshDownloadState all look files up through
     * that record. A null URL calls back at once with "". A failure hides the progress dialog and
     * shows a toast, but never calls back.
     */
    private fun downloadPicture(picUrl: String?, callback: (String) -> Unit) {
        if (picUrl == null) {
            callback("")
            return
        }

        showProgressDialog()
        DownloadManager.getInstance().download(picUrl, this, Environment.DIRECTORY_DOWNLOADS) { status, result, stateMessageId, progress, total ->

            val stateDesc = when (status) {
                1 -> {
                    "下载成功"
                }
                0 -> {
                    "下载中"
                }
                -1 -> {
                    "下载失败"
                }
                else -> {
                    "未知状态：$status"
                }
            }
            Log.w(TAG, "加载图片：$stateDesc")
            // Status 1 is success and -1 is failure. Status 0 (in progress) and unknown codes are
            // only logged, and the progress dialog stays up.
            when (status) {
                1 -> {
                    hideProgressDialog()
                    if (result is File) {
                        val picPath = result.absolutePath
                        FzPref.setStringForKey(picUrl, picPath)
                        callback(picPath)
                    } else if (result is Uri) {
                        val picPath = UriPathUtils.getPathFromUri(this, result)
                        FzPref.setStringForKey(picUrl, picPath)
                        callback(picPath)
                    }
                    // Runs after the callback so the download label reflects the path that was
                    // just stored.
                    refreshDownloadState()
                }
                -1 -> {
                    hideProgressDialog()
                    toast("加载图片失败")
                }
            }
        }
    }

    /**
     * Serializes the returned user object into FzPref.userInfo, which checkLoginThenPay reads. A
     * null result or an error leaves the stored value unchanged.
     */
    private fun fetchUserInfo() {
        val dis = UserRepo.getUserInfo().subscribe(
            {
                it?.result?.let { bean ->
                    val userInfo = Gson().toJson(bean)
                    FzPref.userInfo = userInfo
                }
            },
            {}
        )
        addRequest(dis)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before anything else in onCreate, because the later setup and the click
        // handlers all read item.
        item = intent.getSerializableExtra("data") as SourceListResult
        registerWechatReceiver()
        // The delayed activeReport runs 1.8 s after launch inside lifecycleScope, so it is
        // cancelled if the activity is destroyed first.
        lifecycleScope.launchWhenCreated {
            delay(1800L)
            activeReport()
        }
        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.llActions.visibility = View.VISIBLE
        binding.layoutDetail.visibility = View.VISIBLE
        // Sets the initial download label the same way refreshDownloadState does later, but
        // without touching tvBought.
        item.oriImage?.let {
            val localRawPath = FzPref.getStringForKey(it)
            val downloaded = File(localRawPath).exists()
            Log.d(TAG, "图片已存在: $downloaded")
            if (downloaded) {
                binding.tvDownload.text = "已下载"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
            } else {
                binding.tvDownload.text = "下载原图"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
            }
        }
        loadWallpaperTexture(item)

        item.headimgurl?.let {
            Glide.with(binding.ivAvatar.context)
                .load(it)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(binding.ivAvatar)
        }
        binding.lottieLike.setAnimation("like.json")
        // 收藏数量
        binding.tvCollectCount.text = formatCount(item.collectNum)
        // This view is looked up by id with a safe call, so a layout without it just skips the
        // text.
        val tvUsedCount = findViewById<TextView>(R.id.tv_used_count)
        tvUsedCount?.text = "${formatCount(item.useNum)}\n人喜欢"
        binding.llCollect.setOnClickListener { onCollectClick(it) }
        if (item.isCollect) {
            binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
        } else {
            binding.tvCollect.setTextColor(resources.getColor(R.color.white))
        }
        // The VIP badge shows for any useAccess other than 1, and the bought badge for purchased
        // items. Both show only while the ad switch is on, which matches the gate in
        // dispatchByAccess.
        binding.picVip.visibility =
            if (item.useAccess != 1 && isGeneralSwitchOn()) View.VISIBLE
            else View.GONE
        binding.tvBought.visibility =
            if (item.haveBuyWall && isGeneralSwitchOn()) View.VISIBLE
            else View.GONE

        binding.tvTitle.text = item.title
        // The spacing values are getDensity() times 10, truncated to an int; for example, a
        // density of 2.75 gives 27.
        binding.rvTags.layoutManager =
            FlowLayoutManager(1, (getDensity() * 10).toInt(), (getDensity() * 10).toInt())
        val tagAdapter = TagAdapter()
        tagAdapter.onTagClick = {
            startActivity(Intent(this, SearchActivity2::class.java).putExtra("keyword", it))
        }
        // Keeps at most the first four comma-separated keywords; "a,b,c,d,e" gives a, b, c, d, and
        // null keywords give an empty list. The list is filled before the adapter is attached, so
        // no notify call is needed.
        tagAdapter.tags.addAll(item.keywords?.split(",")?.toMutableList()?.take(4) ?: mutableListOf())
        binding.rvTags.adapter = tagAdapter

        val config = FzApp.instance.homePop
        Glide.with(this).load(config?.guideImage).into(binding.icShell)
        // Clicking this image only logs an event and shows a toast.
        binding.icShell.setDebouncedClickListener {
            MobEventTracker.logEvent(this, false, "peripheral_products_click")
            toast("感谢您的支持，当前功能尚未完成，敬请期待")
        }

        binding.llOriginalPic.setDebouncedClickListener {
            onClickDownload()
        }

        binding.llDesktop.setDebouncedClickListener {
            onClickSetWallpaper()
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Updates the UI optimistically, then flips item.isCollect at the end. uploadCollect receives
     * the state before the flip, which is what its rollback restores. The count and the request
     * depend on a non-null id, but the colour, animation and flag change in every case.
     */
    private fun onCollectClick(view: View) {
        if (item.isCollect) {
            // 取消收藏
            MobEventTracker.trackEvent(this, "static_cancel_collect")
            item.id?.let {
                item.collectNum = item.collectNum - 1
                binding.tvCollectCount.text = formatCount(item.collectNum)
                uploadCollect(item.wallType, it, item.cateId!!, false)
            }
            binding.lottieLike.visibility = View.INVISIBLE
            binding.tvCollect.setTextColor(resources.getColor(R.color.white))
        } else {
            // 调用收藏接口
            MobEventTracker.trackEvent(this, "static_collect")
            item.id?.let {
                item.collectNum = item.collectNum + 1
                binding.tvCollectCount.text = formatCount(item.collectNum)
                uploadCollect(item.wallType, it, item.cateId!!, true)
            }
            binding.lottieLike.visibility = View.VISIBLE
            // Old listeners are cleared so repeated taps don't stack more than one end listener.
            binding.lottieLike.removeAllAnimatorListeners()
            binding.lottieLike.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Re-enables the collect button that was disabled while the animation plays,
                    // so taps during the animation are ignored.
                    binding.llCollect.isClickable = true
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            binding.lottieLike.playAnimation()
            binding.llCollect.isClickable = false
            binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
        }
        item.isCollect = !item.isCollect
    }

    private fun onClickDownload() {
        // 检查照片是否已经下载了
        val localRawPath = FzPref.getStringForKey(item.oriImage)
        val rawImg = File(localRawPath)
        if (rawImg.exists()) {
            return
        }
        requestPermission { granted ->
            if (granted) {
                // 上报：本地下载使用
                item.id?.also {
                    // The use report is sent before the access check, so it goes out even if the
                    // user then closes the VIP or unlock dialog.
                    reportWallpaperUse(item.wallType, it, item.cateId!!)
                }
                val goOnDownload: (String) -> Unit = { picUrl ->
                    downloadPicture(picUrl) {
                        showToast(this@GLDetailActivity, "下载成功")
                        binding.tvDownload.text = "已下载"
                        binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                        // On Android 10 and below, the saved file is handed to
                        // EasyPhotos.notifyMedia so it appears in the gallery.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                            EasyPhotos.notifyMedia(this, File(it))
                        }
                    }
                }
                // Both the direct path and the unlock path download oriImage; obtainUnlockRecord
                // passes item.oriImage back as photoPath.
                dispatchByAccess(
                    item,
                    { it -> goOnDownload(it.oriImage!!) },
                    { and ->
                        val vipOrBuy = VipOrBuyDialog.create(and)
                        vipOrBuy.superVipAction = { checkLoginThenPay(it) }
                        vipOrBuy.buyAction = { checkLoginThenPay(it) }
                        vipOrBuy.show(supportFragmentManager, "vip_or_buy")
                    },
                    { and ->
                        obtainUnlockRecord(and) { photoPath ->
                            goOnDownload(photoPath)
                        }
                    }
                )
            } else {
                showToast(this@GLDetailActivity, "未允许文件读写权限，无法设置桌面壁纸")
            }
        }
    }

    /**
     * Unlike onClickDownload, this has no early return for an existing file; it always goes
     * through downloadPicture before applying the wallpaper.
     */
    private fun onClickSetWallpaper() {
        requestPermission { granted ->
            if (granted) {
                // 上报：设为壁纸使用
                item.id?.also {
                    reportWallpaperUse(item.wallType, it, item.cateId!!)
                }
                val goOnWallpaper: (String) -> Unit = { picUrl ->
                    downloadPicture(picUrl) {
                        // Only reached after a successful download, because downloadPicture does
                        // not call back on failure.
                        applyWallpaper(File(it))
                    }
                }
                dispatchByAccess(
                    item,
                    { it -> goOnWallpaper(it.oriImage!!) },
                    { and ->
                        val vipOrBuy = VipOrBuyDialog.create(and)
                        vipOrBuy.superVipAction = { checkLoginThenPay(it) }
                        vipOrBuy.buyAction = { checkLoginThenPay(it) }
                        vipOrBuy.show(supportFragmentManager, "vip_or_buy")
                    },
                    { and ->
                        obtainUnlockRecord(and) { photoPath ->
                            goOnWallpaper(photoPath)
                        }
                    }
                )
            } else {
                showToast(this@GLDetailActivity, "未允许文件读写权限，无法设置桌面壁纸")
            }
        }
    }

    /**
     * Each call builds a new sphere view and replaces whatever the container held. GLSurfaceView
     * needs setEGLContextClientVersion before setRenderer and setRenderMode after it. With
     * RENDERMODE_WHEN_DIRTY, frames are drawn only when a render is requested.
     */
    private fun showPreview(texture: String) {
        val view = SphereSurfaceView(this)
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.previewContainer.removeAllViews()
        binding.previewContainer.addView(view)
        view.setEGLContextClientVersion(3)
        val renderer = WallpaperRenderer(this, texture)
        view.setRenderer(renderer)
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
        // Forwards activity resume and pause to the GL view, so its render thread pauses with the
        // screen.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                view.onResume()
            }

            override fun onPause(owner: LifecycleOwner) {
                view.onPause()
            }
        })
    }

    /**
     * Handles WeChat payment results sent as local broadcasts. Broadcasts are ignored unless
     * paySource is 1, which startWechatPay sets. A missing errCode defaults to 100 and falls into
     * the generic failure branch.
     */
    inner class WechatPayReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            intent.run {
                Log.d(TAG, "action: ${intent.action}")

                if (action == "com.welsatec.sweetfun.wechat.pay") {
                    if (FzApp.instance.paySource != 1) {
                        return
                    }

                    val errCode = getIntExtra("errCode", 100)
                    when (errCode) {
                        0 -> {
                            toast("支付成功", 1)
                            MobEventTracker.trackPaySucc(this@GLDetailActivity)
                            fetchUserInfo()
                            // User info is fetched once now and again 2 s later through
                            // payHandler.
                            payHandler.postDelayed({
                                delayFetchUserInfo(this@GLDetailActivity)
                            }, 2000L)
                            // Marking the item bought lets the next dispatchByAccess call pass
                            // straight through. RESULT_OK tells the caller that something changed.
                            item.haveBuyWall = true
                            refreshDownloadState()
                            setResult(RESULT_OK)
                        }
                        -1 -> {
                            toast("支付异常", 1)
                            MobEventTracker.trackPayFail(this@GLDetailActivity)
                        }
                        -2 -> {
                            toast("取消支付", 1)
                            MobEventTracker.trackPayFail(this@GLDetailActivity)
                        }
                        else -> {
                            toast("支付异常", 1)
                            MobEventTracker.trackPayFail(this@GLDetailActivity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the looper of the thread that created payHandler during construction, so the Alipay
     * result from the worker thread is handled there. Only resultStatus "9000" counts as success;
     * any other status is reported as a failure.
     */
    private inner class PayHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == PAY_FLAG) {
                @Suppress("UNCHECKED_CAST") val map = msg.obj as Map<String, String>
                val payRes = AlipayResult(map) // 支付宝反馈结果
                val result = payRes.getResult()
                val resultStatus = payRes.resultStatus
                if (resultStatus == "9000") {
                    Log.d(TAG, "支付宝支付成功: ")

                    // Clears the pending payment type that startAlipayPay set before paying.
                    FzPref.unpaidType = ""
                    toast("支付成功")
                    MobEventTracker.trackPaySucc(this@GLDetailActivity)
                    fetchUserInfo()
                    postDelayed({
                        delayFetchUserInfo(this@GLDetailActivity)
                    }, 2000L)
                    item.haveBuyWall = true
                    refreshDownloadState()
                    setResult(RESULT_OK)
                } else {
                    toast("支付失败")
                    MobEventTracker.trackPayFail(this@GLDetailActivity)
                }
            }
        }
    }

    /**
     * Looks up a local unlock record keyed by oriImage. With no record, UnlockDialog offers
     * purchase or an ad; the ad path stores a record with isLock 1 and today's date, then
     * continues. With an existing record, the method continues only when isLock is 1; any other
     * value does nothing. The parameter shadows the item field.
     */
    private fun obtainUnlockRecord(item: SourceListResult, onGetRecord: (String) -> Unit)  {
        // 查看对应壁纸是否已解锁
        val unlockRecord = pictureHelper.getPicture(item.oriImage!!)
        if (unlockRecord == null) {
            val unlockDialog = UnlockDialog.newInstance(1)
            unlockDialog.purchaseListener = {
                checkLoginThenPay(it)
            }
            unlockDialog.adCallback = {
                // 解锁记录入库
                pictureHelper.insertPicture(
                    item.cateId,
                    item.id!!,
                    item.thumbUrl!!,
                    item.detailUrl!!,
                    item.oriImage!!,
                    1,
                    DateUtils.getYearMonthDay()
                )
                onGetRecord(item.oriImage!!)
            }
            unlockDialog.show(supportFragmentManager, "UnlockDialog")
        } else {
            if (unlockRecord.isLock == 1) {
                onGetRecord(item.oriImage!!)
            }
        }
    }

    // 弹出会员支付的选择框
    private fun showMemberPayDialog(item: SourceListResult) {
        // Both payment buttons use this item's productId and orderTypeId.
        val alertDialog = PayDialog.newInstance()
        alertDialog.onWechatPay = {
            startWechatPay(item.productId, item.orderTypeId)
        }

        alertDialog.onAlipay = {
            startAlipayPay(item.productId, item.orderTypeId)
        }
        alertDialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * Called after a download and after a successful payment, so the bought badge and the download
     * label always match item.haveBuyWall and the file on disk.
     */
    private fun refreshDownloadState() {
        binding.tvBought.visibility = if (item.haveBuyWall && isGeneralSwitchOn()) View.VISIBLE else View.GONE
        item.oriImage?.let {
            val localRawPath = FzPref.getStringForKey(item.oriImage)
            val rawImg = File(localRawPath)
            Log.d(TAG, "图片已存在: ${rawImg.exists()}")
            if (rawImg.exists()) {
                binding.tvDownload.text = "已下载"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
            } else {
                binding.tvDownload.text = "下载原图"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 设置壁纸回调
            10856 -> {
                if (resultCode == RESULT_OK) {
                    toast("设置成功")
                    val intent = Intent()
                    intent.action = GLWallpaperService.ACTION_REPLACE
                    intent.putExtra(GLWallpaperService.ACTION_REPLACE_KEY, GLWallpaperService.ACTION_REPLACE_CODE)
                    sendBroadcast(intent)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterWechatReceiver()
    }

    private fun registerWechatReceiver() {
        wechatReceiver = WechatPayReceiver()
        val intentFilter = IntentFilter().also {
            it.addAction("com.welsatec.sweetfun.wechat.pay")
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same manager
        // inside the app are received.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver!!, intentFilter)
    }

    private fun unregisterWechatReceiver() {
        wechatReceiver?.run {
            LocalBroadcastManager.getInstance(this@GLDetailActivity).unregisterReceiver(this)
        }
    }

    /**
     * Resets the current wallpaper through clearWallpaper, then gives the downloaded file's
     * absolute path to GLWallpaperService.setLiveWallpaper.
     */
    private fun applyWallpaper(item: File) {
        clearWallpaper()
        GLWallpaperService.setLiveWallpaper(this, item.absolutePath)
    }

    /**
     * Results are only logged; a failed report does not affect downloading or setting the
     * wallpaper.
     */
    private fun reportWallpaperUse(wallType: Int, staticWallId: String, categoryId: String) {
        val dis = PicRepo.wpUseReport(wallType, staticWallId, categoryId).subscribe(
            {
                if (it.errorCode == 0) {
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            },
            {
                Log.d(TAG, "上报异常: ${it.message}")
            }
        )
        addRequest(dis)
    }

    /**
     * Takes the activity explicitly so the posted Runnables can call it; it is posted 2 s after
     * either payment success.
     */
    private fun delayFetchUserInfo(activity: GLDetailActivity) {
        Log.d(activity.TAG, "支付成功后，延迟两个秒后，再次获取用户信息: ")
        activity.fetchUserInfo()
    }

    /**
     * The message code that the Alipay thread sets and PayHandler checks; both sides must use this
     * same value.
     */
    private val PAY_FLAG = 1
    /**
     * Created while the activity is being constructed, so the handler binds to that thread's
     * looper. Both the Alipay thread and WechatPayReceiver post to it.
     */
    private val payHandler = PayHandler()

    inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
        val tags = ArrayList<String>()
        var onTagClick: ((String) -> Unit)? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(
                ItemTagBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            val keyword = tags[position]
            holder.binding.tv.text = keyword
            // Each bind installs a fresh listener that captures this position's keyword, so
            // recycled views report the tag they currently show.
            holder.binding.tv.setDebouncedClickListener {
                onTagClick?.invoke(keyword)
            }
        }

        override fun getItemCount(): Int = tags.size
        inner class TagViewHolder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
