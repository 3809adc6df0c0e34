/*
 * Shows the detail screen for one charge-animation picture and, on request, fetches its original
 * image either to save a copy or to set it up as the charge animation. onCreate reads the
 * CategoryData and SourceListResult extras, binds the date, counts, tags and image, and reports
 * the view through PicRepo. Both bottom buttons ask for storage permission first and then go
 * through checkAccessAndDownload, which uses the pay mode, VIP state, purchase flag and useAccess
 * to either call downloadOriginal directly or show an unlock, VIP-or-buy or login step.
 * downloadOriginal stores the output path in FzPref, keyed by the original URL, and then saves to
 * DCIM or opens the charge-animation setup, whose outcome onActivityResult checks. The `result`
 * field is shared state that collect toggles, payment callbacks and the pay-status observer all
 * change in place.
 */
package com.welsatec.fz.ui.main.f_charge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.PermissionPref
import com.welsatec.fz.config.ReportPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.fz.ui.permission.PermissionActivity
import com.welsatec.fz.ui.search.SearchActivity2
import com.welsatec.fz.ui.setting.SettingActivity
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.fz.utils.DisplayUtil
import com.welsatec.fz.utils.formatCount
import com.welsatec.fz.utils.getDensity
import com.welsatec.fz.utils.getScreenHeight
import com.welsatec.fz.utils.getScreenWidth
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.utils.showToast
import com.welsatec.fz.utils.wallpaper.LiveWallpaperView
import com.welsatec.fz.widget.FlowLayoutManager
import com.zxy.tiny.Tiny
import callback.SaveBitmapCallback
import databinding.ActivityChargePicDetailBinding
import databinding.ItemTagBinding
import app.dialog.SplashDialog
import ext.setDebouncedClickListener
import saver.BitmapSaver
import app.storage.PictureDbHelper
import support.AdConfig2
import support.ImageLoader
import app.tracking.DateUtil
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import util.NetUtils
import util.PermissionHelper
import viewmodel.PayStateViewModel
import java.io.File
import java.io.IOException
import java.util.Calendar

/**
 * Everything depends on the "result" extra; without it nothing is bound and both buttons do
 * nothing after the permission step, because every action starts from result?.
 */
class ChargePicDetailActivity : BaseActivity() {

    override val binding by lazy {
        ActivityChargePicDetailBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Holds local unlock records; checkAccessAndDownload looks them up by original image URL and
     * writes one after an unlock succeeds.
     */
    private val pictureHelper by lazy { PictureDbHelper(this) }
    /**
     * Lazy, so the date is fixed at first use; every unlock recorded later in the same screen gets
     * that same date string.
     */
    private val currDateStr by lazy { DateUtil.getCurrDateStr() }
    private val requestCodeReserved = 666
    /**
     * These two codes tell onActivityResult which screen openChargeAnimSetting started.
     */
    private val requestCodePermission = 667
    private val requestCodeSetting = 668

    /**
     * Only its id is used, as the category of a local unlock record; when it is null, unlocks are
     * not recorded and the unlock dialog appears again next time.
     */
    private var category: CategoryData? = null
    /**
     * Mutated in place (collectNum, isCollect, haveBuyWall), so the bound views and later access
     * checks see those changes.
     */
    private var result: SourceListResult? = null
    private var unlockDialog: UnlockDialog? = null

    // 支付相关
    private val viewModel by viewModels<PayStateViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEnterConfig.setEnterDetail(true)
        EventTracker.trackEnterCharge(this)
        EventTracker.trackEnterAllDetail(this)
        binding.tvDay.text = DateUtil.getDay()
        binding.tvWeek.text = DateUtil.getWeek() + "  " + DateUtil.getLunar()
        // 获取当前日历
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, so one is added first: in January, MONTH is 0 and "1" is
        // passed.
        val date = DateUtil.formatDate(year.toString(), month.toString(), day.toString())
        binding.tvDate.text = date

        // 按 2400 高度下 660 的比例换算底部间距
        val bottomMarginVal = (DisplayUtil.getDisplayHeight()/2400f*660).toInt()
        Log.d(TAG, "bottomMarginVal: $bottomMarginVal")
        val params = binding.layoutBottom.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = bottomMarginVal
        // The params are assigned back so the view lays itself out again with the new margin;
        // changing the object alone does not trigger that.
        binding.layoutBottom.layoutParams = params

        binding.ivBack.setOnClickListener { finish() }
        binding.btnDownload.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // 使用该功能
                EventTracker.trackUseFunc(this@ChargePicDetailActivity)
                // 上报
                result?.id?.let {
                    // Assumes cateId is non-null whenever id is set; a null cateId throws here.
                    reportWallUse(result!!.wallType, it, result!!.cateId!!)
                }
                // If a local file is already recorded for this original URL, only a toast is
                // shown; otherwise the access check runs with isDownload = true, which saves to
                // the gallery.
                askPermission("android.permission.WRITE_EXTERNAL_STORAGE", {
                    result?.oriImage?.let {
                        if (File(FzPref.getStringValue(it)).exists()) {
                            showToast(this@ChargePicDetailActivity, "目前已经是高清原图")
                        } else {
                            checkAccessAndDownload(true)
                        }
                    }
                }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })
        binding.btnSetCharge.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                // 充电动画数据收集
                EventTracker.reportEvent(this@ChargePicDetailActivity, "charge_show_click")
                // 使用该功能
                EventTracker.trackUseFunc(this@ChargePicDetailActivity)
                EventTracker.trackUseFuncCount(this@ChargePicDetailActivity)
                // 上报
                result?.id?.let {
                    reportWallUse(result!!.wallType, it, result!!.cateId!!)
                }
                askPermission("android.permission.WRITE_EXTERNAL_STORAGE", {
                    // Always passes false; downloadOriginal itself skips straight to
                    // openChargeAnimSetting when the file already exists.
                    result?.oriImage?.let { checkAccessAndDownload(false) }
                }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })

        if (intent.getSerializableExtra("category") != null) {
            val extra = intent.getSerializableExtra("category")
            // The cast is unchecked, so a value of another type under this key throws
            // ClassCastException.
            category = extra as CategoryData
        }
        if (intent.getSerializableExtra("result") != null) {
            val extra = intent.getSerializableExtra("result")
            result = extra as SourceListResult
            // 上报
            result?.id?.let {
                // Reports the view on open; a successful response also sets the ReportPref flag.
                reportDataNew(it, result!!.wallType)
            }
            bindSourceData(result!!)
        }
        AggAgentManager.instance.reportAggEvent()

        // LiveData hands the current value to a new observer once it starts, so resetting to false
        // first makes that first delivery do nothing; only a later true refreshes user info and
        // marks the picture as bought.
        viewModel.payStatus.value = false
        viewModel.payStatus.observe(this) { payStatus: Boolean ->
            Log.d(TAG, "payStatus: $payStatus")
            if (payStatus) {
                refreshUserInfo()
                result?.haveBuyWall = true
            }
        }
        showEnterDetailCpAd()
    }

    /**
     * Fills every view from one SourceListResult and wires the collect toggle and tag clicks. It
     * also runs loadOriginalImage, which decides between the stored file and the remote detail
     * image.
     */
    private fun bindSourceData(result: SourceListResult) {
        // 下载区
        loadOriginalImage(result)
        result.headimgurl?.let {
            ImageLoader.with(binding.ivAvatar.context).load(it)
                .x0(R.drawable.ic_default_avatar)
                .y(R.drawable.ic_default_avatar)
                .K0(com.bumptech.glide.load.d(h2.j_2()))
                .l1(binding.ivAvatar)
        }
        binding.tvCollectNum.text = formatCount(result.collectNum)
        // The like label shows useNum, not collectNum.
        binding.tvLikeNum.text = "${formatCount(result.useNum)}\n人喜欢"
        binding.lottieLike.setAnimation("like.json")
        // The branch reads isCollect before it is flipped at the end of the listener. If id is
        // null, the count and request are skipped, but the colour and the flag still change.
        binding.layoutCollect.setOnClickListener { v ->
            if (result.isCollect) {
                // 取消收藏
                EventTracker.reportEvent(this, "dynamic_cancel_collect")
                // The count and text change locally before the request finishes. The server
                // response decides the toast; a failed request restores them.
                result.id?.let {
                    // 收藏数 -1
                    result.collectNum--
                    binding.tvCollectNum.text = formatCount(result.collectNum)
                    // With isCollect false, a failed request adds the one back and restores the
                    // red colour.
                    requestCollect(result.wallType, it, result.cateId!!, false)
                }
                binding.lottieLike.visibility = View.INVISIBLE
                binding.tvCollect.setTextColor(resources.getColor(R.color.white))
            } else {
                // 收藏
                // 上报
                EventTracker.reportEvent(this, "dynamic_collect")
                result.id?.let {
                    // 收藏数 +1
                    result.collectNum++
                    binding.tvCollectNum.text = formatCount(result.collectNum)
                    requestCollect(result.wallType, it, result.cateId!!, true)
                }
                binding.lottieLike.visibility = View.VISIBLE
                // Listeners are cleared first so that repeated collect taps do not stack
                // end-of-animation callbacks.
                binding.lottieLike.removeAllAnimatorListeners()
                binding.lottieLike.e(object : android.animation.Animator.AnimatorListener {
                    override fun onAnimationStart(animation: android.animation.Animator) {}
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // Taps are re-enabled only when the animation ends; they are blocked just
                        // below, so a second collect cannot start mid-animation.
                        binding.layoutCollect.isClickable = true
                    }

                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })
                binding.lottieLike.z()
                binding.layoutCollect.isClickable = false
                binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
            }
            // Flipped after the branch, so the next tap takes the opposite path.
            result.isCollect = !result.isCollect
        }
        if (result.isCollect) {
            binding.tvCollect.setTextColor(resources.getColor(R.color.color_FF0041))
        } else {
            binding.tvCollect.setTextColor(resources.getColor(R.color.white))
        }
        // Under pay mode 1, any useAccess other than 1 (for example 2 or 3) shows the VIP badge;
        // other pay modes always hide it.
        binding.picVip.visibility =
            if (result.useAccess != 1 && AdConfig2.getPayMode() == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.tvBought.visibility =
            if (result.haveBuyWall && AdConfig2.getPayMode() == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        result.title?.let {
            Log.d(TAG, "title: $it")
            binding.tvTitle.text = it
        }

        // homePopSecond may be null, in which case a null guideImage is passed to the loader.
        val homePopSecond = FzApp.instance.getHomePopSecond()
        ImageLoader.with(this)
            .load(homePopSecond?.guideImage)
            .l1(binding.icShell)
        binding.icShell.setDebouncedClickListener {
            // The tap only reports an event and shows a toast; no other action follows.
            EventTracker.reportEventFlagged(this, false, "peripheral_products_click")
            toast("感谢您的支持，当前功能尚未完成，敬请期待")
        }

        binding.rvTags.layoutManager =
            FlowLayoutManager(
                1,
                (getDensity() * 10).toInt(),
                (getDensity() * 10).toInt()
            )
        val tagAdapter = TagAdapter()
        tagAdapter.onItemClickListener = { keyword ->
            startActivity(Intent(this, SearchActivity2::class.java).putExtra("keyword", keyword))
        }
        // A null keywords value adds no tags, while an empty string splits into one empty tag. For
        // example, "a,b" gives two tags, "a" and "b".
        tagAdapter.items.addAll(result.keywords?.split(",")?.toList() ?: arrayListOf())
        // Items are filled before the adapter is attached, so no change notification is needed.
        binding.rvTags.adapter = tagAdapter
    }

    /**
     * Shows keyword tags and hands the tapped keyword to onItemClickListener, which opens search.
     * Callers fill items directly.
     */
    class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
        var onItemClickListener: ((String) -> Unit)? = null
        val items: ArrayList<String> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val binding = ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TagViewHolder(binding)
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            val item = items[position]
            holder.binding.tv.text = item
            // The item is captured on each bind, so a recycled view reports the tag it currently
            // shows.
            holder.binding.tv.setDebouncedClickListener {
                onItemClickListener?.invoke(item)
            }
        }

        override fun getItemCount(): Int = items.size


        class TagViewHolder(val binding: ItemTagBinding) :
            RecyclerView.ViewHolder(binding.root)
    }


    // 支付以及登录相关处理
    // region:支付相关的处理
    private fun checkLoginThenPay(data: SourceListResult) {
        val userInfo1 = FzPref.getUserInfo()
        // Reads the stored user JSON. A userType of 0 sends the user to login first; any other
        // value opens the payment dialog.
        val userInfo = Gson().fromJson(userInfo1, UserInfoResult::class.java)
        if (userInfo.userType == 0) {
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            )
        } else {
            showMemberPayDialog(data)
        }
    }


    /**
     * Sends the collect or uncollect request after the UI has already changed. On a response, a
     * toast appears only for errorCode 0, but RESULT_OK is set for any non-null response so the
     * caller can refresh. On error, the change is rolled back through the `result` field. For
     * example, collecting from 5 shows 6, and a failure restores 5, sets isCollect back to false,
     * hides the animation and turns the text white again.
     */
    private fun requestCollect(wallType: Int, wallId: String, cateId: String, isCollect: Boolean) {
        addRequest(
            PicRepo.collectPic(wallType, wallId, cateId, isCollect)
                .subscribe({ data ->
                    data?.let {
                        if (data.errorCode == 0) {
                            if (isCollect) {
                                toast("收藏成功")
                            } else {
                                toast("取消收藏")
                            }
                        }
                        setResult(Activity.RESULT_OK)
                    }
                }) { e ->
                    Log.d(TAG, "收藏 取消收藏失败: " + e.message)
                    result?.let {
                        // Undoes the optimistic step: −1 after a failed collect and +1 after a
                        // failed uncollect.
                        it.collectNum += if (isCollect) -1 else 1
                        it.isCollect = !isCollect
                        binding.tvCollectNum.text = formatCount(it.collectNum)
                        if (isCollect) binding.lottieLike.visibility = View.INVISIBLE
                        binding.tvCollect.setTextColor(resources.getColor(if (isCollect) R.color.white else R.color.color_FF0041))
                    }
                })
    }

    /**
     * Chooses between two display states by whether FzPref maps the original URL to an existing
     * file. If it does, it shows "已下载", hides the progress bar and loads the local file with the
     * screen size. If it does not, it loads detailUrl and drives the progress bar from the
     * callback. downloadOriginal calls it again after saving so the view switches to the local
     * file.
     */
    private fun loadOriginalImage(data: SourceListResult) {
        data.oriImage?.let {
            val stringValue = FzPref.getStringValue(it)
            val file = File(stringValue)
            if (file.exists()) {
                binding.tvDownload.text = "已下载"
                binding.progressBar.visibility = View.GONE
                val imgRequest = q2.e()
                    .y(R.drawable.pic_list_default)
                    .x0(R.drawable.pic_list_default)
                    .m()
                imgRequest.w0(getScreenWidth(this), getScreenHeight(this))
                ImageLoader.with(this)
                    .load(file)
                    .k(imgRequest)
                    .l1(binding.ivPic)
            } else {
                binding.tvDownload.text = "下载原图"
                data.detailUrl?.let {
                    binding.ivPic.g(R.drawable.pic_list_default)
                        .x(R.drawable.pic_list_default)
                        .b()
                        .p(it, R.drawable.pic_list_default) { status, percentage, _, _ ->
                            if (status) {
                                binding.progressBar.visibility = View.GONE
                            } else {
                                binding.progressBar.visibility = View.VISIBLE
                                binding.progressBar.progress = percentage
                            }
                        }
                }
            }
        }
    }

    /**
     * Only logs the outcome; neither a failure nor an error code changes the download flow.
     */
    private fun reportWallUse(wallType: Int, wallId: String, cateId: String) {
        addRequest(PicRepo.wpUseReport(wallType, wallId, cateId)
            .subscribe({ data ->
                if (data.errorCode == 0) {
                    Log.d(TAG, "上报成功: ")
                } else {
                    Log.d(TAG, "上报错误: ")
                }
            }) { e ->
                Log.d(TAG, "上报异常: " + e.message)
            })
    }

    /**
     * Marks ReportPref as reported only when errorCode is 0; errors are only logged.
     */
    private fun reportDataNew(wallId: String, wallType: Int) {
        addRequest(PicRepo.dataReportNew(wallId, wallType)
            .subscribe({ data ->
                if (data.errorCode == 0) {
                    // 上报成功的话，将上报状态置为true
                    ReportPref.setReported(true)
                    Log.d(TAG, "上报成功: ")
                    return@subscribe
                }
                Log.d(TAG, "上报错误: ")
            }) { e ->
                Log.d(TAG, "上报异常: " + e.message)
            })
    }


    /**
     * Stores the whole result as JSON; this runs only after onActivityResult confirms that every
     * required permission and state is in place.
     */
    private fun saveChargeAnimData() {
        result?.let {
            FzPref.setChargeAnimData(Gson().toJson(it))
        }
    }

    /**
     * Does nothing when there is no network. If the file for this URL already exists, it goes
     * straight to charge setup, even when isDownload is true. Otherwise it runs the original URI
     * through Tiny, stores the output path under the original URL, rebinds the image, and then
     * either saves the bitmap to DCIM or opens charge setup.
     */
    private fun downloadOriginal(isDownload: Boolean, result: SourceListResult) {
        if (NetUtils.isNetworkAvailable(this)) {
            val filePath = FzPref.getStringValue(result.oriImage)
            val file = File(filePath)
            if (file.exists()) {
                openChargeAnimSetting()
                return
            }
            showProgressDialog()
            val options = Tiny.c_2()
            options.a = Bitmap.Config.ARGB_8888
            options.e = 90
            Log.d(TAG, "screenWidth: ${getScreenWidth(this)} screenHeight: ${getScreenHeight(this)}")
            Tiny.getInstance().source(Uri.parse(result.oriImage!!)).b()
                .v(options).p { isSuccess, bitmap, outfile, t ->
                    hideProgressDialog()
                    if (isSuccess) {
                        Log.d(TAG, "outfile: $outfile")
                        // This mapping is what loadOriginalImage and the download button later use
                        // to find the local file.
                        FzPref.putStringValue(result.oriImage!!, outfile)
                        loadOriginalImage(result)
                        // 仅下载原图时保存到相册，否则去设置充电动画
                        if (isDownload) {
                            // The toast follows the save result.
                            BitmapSaver.saveBitmap(
                                this,
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path,
                                "cloudwp_",
                                bitmap,
                                true,
                                object : SaveBitmapCallback {
                                    override fun onIOFailed(e: IOException?) {
                                        Log.d(TAG, "onIOFailed: ")
                                        runOnUiThread { showToast(this@ChargePicDetailActivity, "下载原图失败") }
                                    }

                                    override fun onCreateDirFailed() {
                                        Log.d(TAG, "onCreateDirFailed: ")
                                        runOnUiThread { showToast(this@ChargePicDetailActivity, "下载原图失败") }
                                    }

                                    override fun onSuccess(file: File?) {
                                        Log.d(TAG, "onSuccess: " + file?.absolutePath)
                                        runOnUiThread { showToast(this@ChargePicDetailActivity, "下载原图成功") }
                                    }
                                })
                            // Returning here keeps the download path from also starting charge
                            // setup.
                            return@p
                        }
                        openChargeAnimSetting()
                    } else {
                        showToast(this, "下载原图失败")
                    }
                }
        }
    }

    /**
     * 检测权限并下载原图
     * isDownload 是否仅下载原图（否则设置充电动画）
     */
    private fun checkAccessAndDownload(isDownload: Boolean) {
        // 若数据为空，直接停止
        val data = result ?: return
        // Pay modes other than 1 skip all gating. In pay mode 1, VIP or an existing purchase
        // proceeds directly. Otherwise useAccess decides: 1 needs a local unlock record or the
        // unlock dialog, while 2 and 3 show the VIP-or-buy dialog. A useAccess value outside 1–3
        // does nothing.
        if (AdConfig2.getPayMode() != 1) {
            downloadOriginal(isDownload, data)
            return
        }
        when {
            isVip() || data.haveBuyWall -> {
                downloadOriginal(isDownload, data)
            }
            AdConfig2.getPayMode() == 1 -> {
                when (data.useAccess) {
                    1 -> {
                        // Looks up a record by original URL; finding one means the picture was
                        // unlocked earlier, so the download goes ahead.
                        val picture = pictureHelper.findPictureByOriUrl(data.oriImage!!)
                        if (picture == null) {
                            val dialog = UnlockDialog.newInstance(1, data)
                            unlockDialog = dialog
                            // newInstance can return null; in that case no dialog is shown and
                            // nothing happens.
                            if (dialog != null) {
                                dialog.setOnPayClick { source ->
                                    checkLoginThenPay(source)
                                }
                                dialog.setOnUnlockSuccess {
                                    // 已解锁，本地保存解锁记录
                                    category?.id?.let {
                                        pictureHelper.insertPicture(
                                            it,
                                            data.id!!,
                                            data.thumbUrl!!,
                                            data.detailUrl!!,
                                            data.oriImage!!,
                                            1,
                                            currDateStr
                                        )
                                    }
                                    downloadOriginal(isDownload, data)
                                }
                                dialog.show(supportFragmentManager, "VideoUnlockDialog")
                            }
                        } else {
                            downloadOriginal(isDownload, data)
                        }
                    }
                    2 -> {
                        if (isVip() || data.haveBuyWall) {
                            downloadOriginal(isDownload, data)
                        } else {
                            // Both the VIP button and the buy button route through
                            // checkLoginThenPay, so a user with userType 0 is sent to login
                            // instead.
                            val dialog = VipOrBuyDialog.newInstance(data)
                            dialog.setOnVipClick { source ->
                                checkLoginThenPay(source)
                            }
                            dialog.setOnBuyClick { source -> checkLoginThenPay(source) }
                            dialog.show(supportFragmentManager, "vip_or_buy")
                        }
                    }
                    3 -> {
                        if (isVip() || data.haveBuyWall) {
                            downloadOriginal(isDownload, data)
                        } else {
                            val dialog = VipOrBuyDialog.newInstance(data)
                            dialog.setOnVipClick { source -> checkLoginThenPay(source) }
                            dialog.setOnBuyClick { source -> checkLoginThenPay(source) }
                            dialog.show(supportFragmentManager, "vip_or_buy")
                        }
                    }
                }
            }
            else -> {
                downloadOriginal(isDownload, data)
            }
        }
    }
    // endregion

    /**
     * 展示会员支付弹窗
     * */
    private fun showMemberPayDialog(source: SourceListResult) {
        // Confirm starts wechatPay0 and close starts alipay0. The lambda passed to either call
        // marks the picture as bought and shows the bought label, which lets the next access check
        // download directly.
        val dialog = SplashDialog.factory.newInstance()
        dialog.setConfirmAction {
            wechatPay0(source.productId, source.orderTypeId) {
                result?.haveBuyWall = true
                binding.tvBought.visibility = View.VISIBLE
            }
        }
        dialog.setCloseAction {
            alipay0(source.productId, source.orderTypeId) {
                result?.haveBuyWall = true
                binding.tvBought.visibility = View.VISIBLE
            }
        }
        dialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * With the charge-animation switch on, this opens PermissionActivity with serviceType 2;
     * otherwise it opens SettingActivity to turn the switch on. Both start for a result that
     * onActivityResult checks.
     */
    private fun openChargeAnimSetting() {
        if (FzPref.isChargeAnimSwitch()) {
            // 直接开启充电动画
            startActivityForResult(
                Intent(
                    this,
                    PermissionActivity::class.java
                ).putExtra("serviceType", 2), requestCodePermission
            )
        } else {
            // 跳转去充电动画的开关设置
            startActivityForResult(
                Intent(this, SettingActivity::class.java),
                requestCodeSetting
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodePermission) {
            // resultCode is ignored; success is judged from the current state.
            val status1 = PermissionHelper.isPermissionGranted(this)
            val status2 = LiveWallpaperView.isLiveWallpaperRunning(this)
            // All four must hold: floating status, lock status, the permission check and a running
            // live wallpaper. Only then is the picture stored as the charge animation.
            if (PermissionPref.isFloatingStatus() && PermissionPref.isLockStatus() && status1 && status2) {
                toast("设置成功")
                saveChargeAnimData()
            } else {
                Log.d(TAG, "onRequestPermissionsResult: ")
                toast("部分权限未开启，设置失败")
            }
        } else if (requestCode == requestCodeSetting) {
            // Only reports the switch state after returning; charge setup does not continue on its
            // own, so the user has to tap set again.
            if (FzPref.isChargeAnimSwitch()) {
                toast("充电动画开关打开成功")
            } else {
                toast("充电动画开关打开失败")
            }
        }
    }

}
