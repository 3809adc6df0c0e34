/*
 * Shows one wallpaper from the launch intent as a 3D sphere preview, with its author, counts and
 * tags, and buttons to favorite it, download the original image or apply it as a live wallpaper.
 * FzPref maps each image URL to the local path that downloadPictureFile saved for it. useTexture,
 * refreshPurchaseStateView and onClickDownload read that map to decide whether a file is already
 * on disk. Download and set-wallpaper both go through a storage permission request, a use report
 * and checkAccessWithCallbacks, which then proceeds, opens a VIP-or-buy dialog, or goes to the
 * unlock record check. Purchases and favorite toggles change the shared item first and then redraw
 * the views that depend on it.
 */
package com.welsatec.fz.ui.main.f_gl

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.MultiTransformation
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.BaseBean
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.fz.ui.search.SearchActivity2
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.fz.utils.FileUtils
import com.welsatec.fz.utils.density
import com.welsatec.fz.utils.formatCount
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.utils.showToast
import com.welsatec.fz.utils.wallpaper.GLWallpaperService
import com.welsatec.fz.utils.wallpaper.SphereRenderer
import com.welsatec.fz.utils.wallpaper.SphereSurfaceView
import com.welsatec.fz.widget.FlowLayoutManager
import core.AdConfig2
import core.ImageLoader
import app.dialog.SplashDialog
import download.FileDownloader
import media.MediaScanHelper
import viewmodel.PayStateViewModel
import app.storage.PictureDbHelper
import app.tracking.DateUtil
import app.tracking.EventTracker
import extension.setDebouncedClickListener
import databinding.ActivityGlDetailBinding
import databinding.ItemTagBinding
import java.io.File

class GLDetailActivity : BaseActivity() {

    /**
     * Set from the intent in onCreate before anything else reads it. The favorite and purchase
     * handlers change its isCollect, collectNum and haveBuyWall, so the views and later access
     * checks see the latest state.
     */
    private lateinit var item: SourceListResult
    /**
     * Its payStatus LiveData is reset to false and observed in onCreate, and a later true value
     * marks the wallpaper as bought.
     */
    private val viewModel: PayStateViewModel by viewModels()

    override val binding: ActivityGlDetailBinding by lazy {
        ActivityGlDetailBinding.inflate(layoutInflater)
    }

    /**
     * Created on first use, which happens only inside checkUnlockRecord, so a visit that never
     * reaches the unlock path never constructs the helper.
     */
    private val pictureHelper: PictureDbHelper by lazy { PictureDbHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEnterConfig.setEnterDetail(true)

        // The whole wallpaper record arrives under the extra key data, and every later handler
        // reads this same instance.
        item = intent.getSerializableExtra("data") as SourceListResult

        AggAgentManager.reportAggEvent()


        binding.ivBack.setOnClickListener(this::onBackClicked)
        binding.llActions.visibility = View.VISIBLE
        binding.layoutInfo.visibility = View.VISIBLE
        // Picks the download label from whether the path stored for the original URL still points
        // to an existing file, so a file deleted since the download shows the not-downloaded state
        // again.
        item.oriImage?.let {
            val localPath = FzPref.getStringValue(it)
            val localFile = File(localPath)
            Log.d(TAG, "图片已存在: ${localFile.exists()}")
            if (localFile.exists()) {
                binding.tvDownload.text = "已下载"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
            } else {
                binding.tvDownload.text = "下载原图"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
            }
        }
        // Starts the sphere preview, which may start a background download of the detail image
        // while the rest of the screen is filled in.
        useTexture(item)
        item.headimgurl?.let {
            ImageLoader.with(binding.ivAvatar.context)
                .j(it)
                .x0(R.drawable.ic_default_avatar)
                .y(R.drawable.ic_default_avatar)
                .K0(
                    MultiTransformation(
                        h2.h_2(),
                        h2.j_2()
                    )
                )
                .l1(binding.ivAvatar)
        }


        binding.lavLike.setAnimation("like.json")
        binding.tvCollectCount.text = formatCount(item.collectNum)

        findViewById<TextView>(R.id.tv_used_count).text =
            "${formatCount(item.useNum)}\n人喜欢"



        binding.llCollect.setOnClickListener(this::onCollectClicked)

        // The label colour mirrors the favorite state and is switched again by onCollectClicked
        // and revertCollect.
        if (item.isCollect) {
            binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
        } else {
            binding.tvCollect.setTextColor(resources.getColor(R.color.white))
        }
        // The VIP badge appears only in pay mode 1 and only for items whose useAccess is not 1,
        // that is, items that checkAccessWithCallbacks never sends to the unlock path.
        binding.picVip.visibility =
            if (item.useAccess != 1 && AdConfig2.payMode() == 1) View.VISIBLE else View.GONE
        binding.tvBought.visibility =
            if (item.haveBuyWall && AdConfig2.payMode() == 1) View.VISIBLE else View.GONE

        binding.tvTitle.text = item.title

        // tags
        binding.rvTags.layoutManager = FlowLayoutManager(
            1,
            (10 * density).toInt(),
            (10 * density).toInt()
        )
        val tagAdapter = TagAdapter().apply {
            // Tapping a tag opens the search screen with that tag as its keyword.
            onItemClick = { tagName: String ->
                startActivity(
                    Intent(this@GLDetailActivity, SearchActivity2::class.java).apply {
                        putExtra("keyword", tagName)
                    }
                )
            }
        }
        // Keywords arrive as one comma-separated string and only the first four are kept, so
        // "a,b,c,d,e" shows a, b, c and d; a null string leaves the list empty.
        tagAdapter.data.addAll(item.keywords?.split(",")?.toMutableList()?.take(4) ?: emptyList<String>())
        binding.rvTags.adapter = tagAdapter

        // guide
        ImageLoader.with(this)
            .j(FzApp.instance().homePopSecond?.guideImage)
            .l1(binding.icShell)
        // The guide image only logs a tracking event and shows a not-yet-available toast.
        binding.icShell.setDebouncedClickListener {
            EventTracker.reportEventFlagged(
                this,
                false,
                "peripheral_products_click"
            )
            toast("感谢您的支持，当前功能尚未完成，敬请期待")
        }

        // setting
        binding.llOriginalPic.setDebouncedClickListener {
            this.onClickDownload()
        }
        binding.llDesktop.setDebouncedClickListener {
            this.onClickSetWallpaper()

        }

        // Resetting to false before observing means the first value delivered to
        // onPayStatusChanged is false, so opening the screen never marks the item as bought.
        viewModel.payStatus.setValue(false)
        viewModel.payStatus.observe(this, ::onPayStatusChanged)

        AggAgentManager.reportAggEvent()
    }

    private fun onClickDownload() {
        val localPath = FzPref.getStringValue(item.oriImage)

        val localFile = File(localPath)
        // An original that is already on disk ends the tap with no action; the label already reads
        // as downloaded in that case.
        if (localFile.exists()) {
            return
        }
        askPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            {
                // The use report goes out as soon as permission is granted and before the access
                // check, so it is sent even when a pay or unlock dialog follows.
                item.id?.let {
                    reportUse(item.wallType, it, item.cateId!!)
                }

                // Used by both the direct-access and the unlock branches; its success block runs
                // only when the downloader reports status 1 with a path.
                val goOnDownload = fun(url: String) {
                    downloadPictureFile(url) {
                        showToast(this@GLDetailActivity, "下载成功")

                        binding.tvDownload.text = "已下载"
                        binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)

                        // On API 29 and below the new file is also passed to
                        // MediaScanHelper.scanFile.
                        if (Build.VERSION.SDK_INT <= 29) {
                            MediaScanHelper.scanFile(this, File(it))
                        }
                    }
                }
                // Paid items open the VIP-or-buy dialog, where the VIP choice and the buy choice
                // both lead to the same login-then-pay flow; unlockable items go through the local
                // unlock record.
                checkAccessWithCallbacks(
                    item,
                    { item -> goOnDownload(item.oriImage!!) },
                    { item ->
                        VipOrBuyDialog.newInstance(item).apply {
                            this.onSuperVipCallback = {
                                checkLoginThenPay(it)
                            }
                            this.onBuyCallback = {
                                checkLoginThenPay(it)
                            }
                        }.show(supportFragmentManager, "vip_or_buy")
                    },
                    {
                        checkUnlockRecord(it, goOnDownload)
                    }
                )
            },
            TIP_WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Follows the same permission, report and access steps as onClickDownload, but has no early
     * return for a cached original, and once downloadPictureFile reports a path it applies that
     * file as the wallpaper.
     */
    private fun onClickSetWallpaper() {
        askPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            {
                item.id?.let {
                    reportUse(item.wallType, it, item.cateId!!)
                }

                val goOnWallpaper = fun(url: String) {
                    downloadPictureFile(url) { path ->
                        setWallpaperFile(File(path))
                    }
                }
                checkAccessWithCallbacks(
                    item,
                    { item -> goOnWallpaper(item.oriImage!!) },
                    { item ->
                        VipOrBuyDialog.newInstance(item).apply {
                            this.onSuperVipCallback = {
                                checkLoginThenPay(it)
                            }
                            this.onBuyCallback = {
                                checkLoginThenPay(it)
                            }
                        }.show(supportFragmentManager, "vip_or_buy")
                    },
                    {
                        checkUnlockRecord(it, goOnWallpaper)
                    }
                )
            },
            TIP_WRITE_EXTERNAL_STORAGE
        )
    }


    // clicks
    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onCollectClicked(view: View) {
        // Changes the item and the views at once and flips isCollect at the end; if the item has
        // no id, only the views and the flag change and no request is sent.
        if (item.isCollect) {

            EventTracker.reportEvent(this, "static_cancel_collect")

            // The count changes right away, before the server answers, and is rolled back if the
            // request fails.
            item.id?.let {
                item.collectNum -= 1
                binding.tvCollectCount.text = formatCount(item.collectNum)
                collectWallpaper(item.wallType, it, item.cateId!!, false)
            }
            binding.lavLike.visibility = View.INVISIBLE
            binding.tvCollect.setTextColor(resources.getColor(R.color.white))
        } else {

            EventTracker.reportEvent(this, "static_collect")


            item.id?.let {
                item.collectNum += 1
                binding.tvCollectCount.text = formatCount(item.collectNum)
                collectWallpaper(item.wallType, it, item.cateId!!, true)
            }
            binding.lavLike.visibility = View.VISIBLE
            binding.lavLike.e(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {

                    binding.llCollect.isClickable = true
                }


                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

            })
            binding.lavLike.z()

            // Clicks stay off until the onAnimationEnd listener above turns them back on, so a
            // second tap cannot toggle the state while the like animation runs.
            binding.llCollect.isClickable = false

            binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
        }
        // Flipped only after both branches have read the old value; revertCollect flips it back if
        // the request fails.
        item.isCollect = !item.isCollect
    }


    /**
     * Only a true status refreshes the user info and shows the bought label; a false one is
     * ignored.
     */
    private fun onPayStatusChanged(payStatus: Boolean) {
        Log.d(TAG, "payStatus: ${payStatus}")
        if (payStatus) {
            refreshUserInfo()
            item.haveBuyWall = true
            refreshPurchaseStateView()
        }
    }

    /**
     * Looks up a saved unlock record by the original image URL. Without a record, the unlock
     * dialog offers purchase or a reward, and earning the reward stores the picture's URLs with
     * today's date before continuing with onGetRecord. With a record, the continuation runs only
     * when its isLock is 1, and otherwise the tap does nothing.
     */
    private fun checkUnlockRecord(item: SourceListResult, onGetRecord: (path: String) -> Unit) {
        val oriImageUrl = item.oriImage!!
        val record = pictureHelper.findPictureByOriUrl(oriImageUrl)
        if (record == null) {
            UnlockDialog.newInstance(1).apply {
                this.onPurchase = { source ->
                    checkLoginThenPay(source)
                }
                this.onRewardEarned = {
                    pictureHelper.insertPicture(
                        item.cateId,
                        item.id!!,
                        item.thumbUrl!!,
                        item.detailUrl!!,
                        item.oriImage!!,
                        1,
                        DateUtil.getYearMonthDay()
                    )
                    onGetRecord(item.oriImage!!)
                }
            }.show(supportFragmentManager, "UnlockDialog")
        } else {
            if (record.isLock == 1) {
                // can download
                onGetRecord(item.oriImage!!)
            }
        }
    }

    /**
     * Reads the cached user info JSON from FzPref; userType 0 sends the user to the login screen
     * instead of paying, and any other type opens the payment choice.
     */
    private fun checkLoginThenPay(result: SourceListResult) {
        val baseBean = Gson().fromJson(
            FzPref.getUserInfo(),
            UserInfoResult::class.java
        )
        if (baseBean.userType == 0) {
            val loginIntent = Intent(this, LoginActivity::class.java)
            startActivity(loginIntent)
        } else {
            showMemberPayDialog(result)
        }
    }

    private fun showMemberPayDialog(result: SourceListResult) {
        var productId = result.productId
        var orderTypeId = result.orderTypeId

        // Confirm pays through wechatPay0 and close through alipay0, both with the product and
        // order type of the result passed in. Both success callbacks mark this screen's own item
        // as bought and redraw the bought label and download state.
        val dialog = SplashDialog.newInstance()
        dialog.confirmAction = {
            wechatPay0(productId, orderTypeId) {
                item.haveBuyWall = true
                refreshPurchaseStateView()
            }
        }
        dialog.closeAction = {
            alipay0(productId, orderTypeId) {
                item.haveBuyWall = true
                refreshPurchaseStateView()
            }
        }
        dialog.show(supportFragmentManager, "PayDialog")

    }

    /**
     * Re-reads haveBuyWall and the stored download path, which is why it runs after payments and
     * after every successful download.
     */
    private fun refreshPurchaseStateView() {
        binding.tvBought.visibility =
            if (item.haveBuyWall && AdConfig2.payMode() == 1) View.VISIBLE else View.GONE

        item.oriImage?.let {
            val localPath = FzPref.getStringValue(it)
            val localFile = File(localPath)
            Log.d(TAG, "图片已存在: ${localFile.exists()}")
            if (localFile.exists()) {
                binding.tvDownload.text = "已下载"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
            } else {
                binding.tvDownload.text = "下载原图"
                binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
            }
        }
    }

    /* 下载文件 */
    private fun downloadPictureFile(url: String?, callback: (path: String) -> Unit) {
        // A null URL skips the download and calls back at once with an empty path, which
        // useTexture treats as nothing to preview.
        if (url == null) {
            callback("")
            return
        }
        showProgressDialog()
        // Saves into the public Downloads directory. The listener can fire several times, with
        // status 0 while loading, -1 on failure and 1 when done.
        FileDownloader.getInstance().download(url, this, Environment.DIRECTORY_DOWNLOADS) { status, filePath, byteTotal, byteLocal, byteAll ->
            val statusString = when (status) {
                -1 -> "下载失败"
                0 -> {
                    "下载中"
                }

                1 -> "下载成功"
                else -> {
                    "未知状态：$status"
                }
            }
            Log.w(TAG, "加载图片：$statusString")
            when (status) {
                -1 -> {
                    // On failure the progress dialog closes and the callback is never called, so
                    // the download or wallpaper flow stops here.
                    hideProgressDialog()
                    toast("加载图片失败")
                }

                0 -> {
                }

                1 -> {
                    hideProgressDialog()
                    // The finished file may come back as a File or as a content Uri. Either way
                    // its path is saved under the URL key that the exists checks elsewhere look
                    // up, and only then does the callback run; any other type closes the dialog
                    // without calling back.
                    if (filePath is File) {
                        val path = filePath.absolutePath
                        FzPref.putStringValue(url, path)
                        callback(path)
                    } else if (filePath is Uri) {
                        val path = FileUtils.getPathFromUri(this, filePath)
                        FzPref.putStringValue(url, path)
                        callback(path)
                    }
                    refreshPurchaseStateView()
                }
            }
        }
    }

    private fun setWallpaperFile(file: File) {
        clearWallpaper()
        val filePath = file.absolutePath
        GLWallpaperService.applyWallpaper(this, filePath)
    }

    /**
     * Picks the best local texture: a cached original first, then a cached detail image, and only
     * if neither file exists it downloads the detail image. For example, after the original was
     * downloaded on an earlier visit, the preview uses it directly with no network request.
     */
    private fun useTexture(item: SourceListResult) {
        // check oriImage
        val localOriUrl = FzPref.getStringValue(item.oriImage)
        val localFileOri = File(localOriUrl)
        if (localFileOri.exists()) {
            previewWallpaper(localOriUrl)
            return
        }

        // check detailImage
        val localDetailUrl = FzPref.getStringValue(item.detailUrl)
        val localFileDetail = File(localDetailUrl)
        if (localFileDetail.exists()) {
            previewWallpaper(localDetailUrl)
            return
        }

        // request
        downloadPictureFile(item.detailUrl) { detailFilePath ->
            if (detailFilePath.length > 0) {
                previewWallpaper(detailFilePath)
            }
        }
    }

    /* 检查使用权限: 直接使用 / 付费 / 解锁 */
    private fun checkAccessWithCallbacks(
        source: SourceListResult,
        onAccess: (SourceListResult) -> Unit,
        onNeedPay: (SourceListResult) -> Unit,
        onNeedUnlock: ((SourceListResult) -> Unit)? = null
    ) {
        // Grants access, checked in this order, when pay mode is not 1, when the user is VIP, or
        // when the item was bought. Otherwise useAccess 1 goes to the unlock callback, or straight
        // to access when none is given; 2 and 3 go to payment, and any other value calls nothing.
        // For example, pay mode 1 with a non-VIP user and useAccess 3 leads to onNeedPay.
        if (AdConfig2.payMode() != 1) {
            onAccess(source)
            return
        }
        if (isVip()) {
            onAccess(source)
            return
        }
        if (source.haveBuyWall) {
            onAccess(source)
            return
        }
        when (source.useAccess) {
            1 -> onNeedUnlock?.invoke(source) ?: onAccess(source)
            2, 3 -> onNeedPay(source)
        }
    }

    /**
     * Each call replaces whatever the container holds with a new sphere view that renders the
     * given file.
     */
    private fun previewWallpaper(texturePath: String) {
        val sphereSurfaceView = SphereSurfaceView(this@GLDetailActivity)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        sphereSurfaceView.setLayoutParams(layoutParams)
        binding.flContainer.removeAllViews()
        binding.flContainer.addView(sphereSurfaceView)
        // The GLES version has to be set before setRenderer, as GLSurfaceView requires.
        sphereSurfaceView.setEGLContextClientVersion(3) // 使用 OpenGL ES 3.0
        val sphereRenderer =
            SphereRenderer(this@GLDetailActivity, texturePath)
        sphereSurfaceView.setRenderer(sphereRenderer)
        // Set after setRenderer, as GLSurfaceView requires; frames are drawn only when a render is
        // requested rather than continuously.
        sphereSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        // 确保生命周期正确同步，控制GLSurfaceView的暂停和恢复
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                sphereSurfaceView.onResume()
            }

            override fun onPause(owner: LifecycleOwner) {
                sphereSurfaceView.onPause()
            }
        })
    }

    /* 收藏壁纸 */
    private fun collectWallpaper(wallType: Int, id: String, cateId: String, collect: Boolean) {
        // On error, revertCollect undoes the early change before the failure is logged; the
        // subscription is handed to addRequest.
        PicRepo
            .collectPic(wallType, id, cateId, collect)
            .subscribe({ onCollectResult(collect, it) }, {
                revertCollect(collect)
                onCollectError(it)
            })
            .let(::addRequest)
    }

    private fun onCollectResult(collect: Boolean, t: BaseBean?) {
        if (t != null && t.errorCode == 0) {
            if (collect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
            // RESULT_OK tells the launching screen that a favorite state changed, and it is set
            // only when errorCode is 0.
            setResult(RESULT_OK)
        }
    }

    private fun onCollectError(t: Throwable) {
        Log.d(TAG, "收藏 取消收藏失败: ${t.message}")
    }

    /**
     * Undoes onCollectClicked after a failed request: a failed collect leaves isCollect false and
     * lowers the count again, and a failed uncollect restores both. For example, with 10 favorites
     * a collect tap shows 11, and a failure brings it back to 10.
     */
    private fun revertCollect(collect: Boolean) {
        item.isCollect = !collect
        item.collectNum += if (collect) -1 else 1
        binding.tvCollectCount.text = formatCount(item.collectNum)
        if (collect) {
            binding.lavLike.visibility = View.INVISIBLE
            binding.tvCollect.setTextColor(resources.getColor(R.color.white))
            toast("收藏失败")
        } else {
            binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
            toast("取消收藏失败")
        }
    }

    /* 上报使用 */
    private fun reportUse(wallType: Int, id: String, cateId: String) {
        // The result is only logged and has no effect on the download or wallpaper flow that
        // triggered it.
        PicRepo
            .wpUseReport(wallType, id, cateId)
            .subscribe(::onReportSuccess, ::onReportError)
            .let(::addRequest)
    }

    private fun onReportSuccess(baseBean: BaseBean) {
        if (baseBean.errorCode == 0) {
            Log.d(TAG, "上报成功: ")
        } else {

            Log.d(TAG, "上报错误: ")
        }
    }

    private fun onReportError(t: Throwable) {
        Log.d(TAG, "上报异常: ${t.message}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result for request code 10856 sends the replace broadcast to
        // GLWallpaperService, with its action code in the extra.
        if (requestCode == 10856 && resultCode == RESULT_OK) {
            toast("设置成功")

            val broadcast = Intent()
            broadcast.setAction(GLWallpaperService.actionReplace)
            broadcast.putExtra(GLWallpaperService.actionReplaceKey, GLWallpaperService.actionReplaceCode)
            sendBroadcast(broadcast)
        }
    }

    /**
     * Backs the tag list; data is filled once in onCreate before the adapter is attached, so no
     * notify call is needed.
     */
    inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagHolder>() {
        val data = ArrayList<String>()
        var onItemClick: ((String) -> Unit)? = null
        override fun getItemCount(): Int {
            return this.data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
            return TagHolder(
                ItemTagBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: TagHolder, position: Int) {
            val item = this.data[position]

            holder.binding.tv.text = item
            // The listener is bound again on each bind, so a recycled holder always reports the
            // tag it currently shows.
            holder.binding.tv.setDebouncedClickListener {
                this.onItemClick?.invoke(item)
            }
        }

        inner class TagHolder(val binding: ItemTagBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

}
