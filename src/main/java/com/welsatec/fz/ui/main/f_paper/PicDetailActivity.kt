/*
 * Shows a vertically snapping, page-by-page list that starts with one picture item and can
 * continue with more items from its category, and lets the user download the original image or
 * apply it as lock screen, desktop wallpaper, chat skin or call screen. The first item comes from
 * the intent extra "result". When a "category" extra is present, loadSourceList fetches pages of
 * that category and drops the duplicate of the first item. For non-VIP users with draw ads
 * switched on, addAdData mixes in ad slots filled from the drawAds cache. Every action button
 * reads the adapter item at the shared `position` into currentResult, then runs askPermission,
 * savePicture, handleDownloadedFile and applyWallpaper. UnlockDialog, VipOrBuyDialog or PayDialog
 * step in first when the item is locked and the user is not VIP. Payment results arrive through
 * the PayDialogViewModel payStatus LiveData, and VIP results through onActivityResult.
 */
package com.welsatec.fz.ui.main.f_paper

import ads.AdParam
import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.ad.toAdConfig
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.ReportPref
import com.welsatec.fz.http.UserRepo
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.fz.ui.main.f_face.QingService
import com.welsatec.fz.ui.permission.PermissionActivity
import com.welsatec.fz.ui.user.LoginActivity
import com.welsatec.fz.utils.UriUtils
import com.welsatec.fz.utils.formatCount
import com.welsatec.fz.utils.getDensity
import com.welsatec.fz.utils.getScreenHeight
import com.welsatec.fz.utils.getScreenWidth
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.utils.showToast
import com.welsatec.fz.widget.FlowLayoutManager
import com.welsatec.fz.widget.IconFontTextView
import app.tracking.DateUtil
import app.tracking.DebouncedClickListener
import app.tracking.EventTracker
import app.tracking.ImageLoadUtils
import app.tracking.NetworkUtils
import app.tracking.ScreenUtils
import core.GlideApp
import core.SwitchConfig
import databinding.ActivityPicDetailBinding
import databinding.ItemTagBinding
import app.storage.PictureDbHelper
import app.dialog.GuideDialogFragment
import dialogs.PayDialog
import download.FileDownloader
import ext.setDebouncedClickListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.launch
import media.MediaUtils
import viewmodel.PayDialogViewModel
import wallpaper.WallpaperUtils

class PicDetailActivity : BaseActivity() {

    /**
     * Holds the most recent ad parameters resolved from the draw ad config by loadDrawAd or
     * loadFirstAd; it is overwritten on every successful config lookup.
     */
    private var adParam: AdParam? = null
    private var savedFile: File? = null//单张下载的保存路径
    /**
     * Type codes carried through savePicture, handleDownloadedFile and applyWallpaper: 0 means
     * download only and ends with a toast in savePicture, 1 and 2 are handed on to
     * WallpaperUtils.setWallpaper, and 3 selects the skin and call-show branch of applyWallpaper.
     */
    private var originalType = 0
    private val typeLock = 1
    private val typeDesktop = 2
    private val typeCallShow = 3
    private val typeOther = 4
    /**
     * Compared in onActivityResult; a RESULT_OK reply with this code closes the unlock dialog and
     * applies the file named in the reply's "path" extra.
     */
    private val requestVipCode = 998

    private val viewModel: PayDialogViewModel by viewModels()
    override val binding by lazy { ActivityPicDetailBinding.inflate(LayoutInflater.from(this)) }
    private var adapter: PicDetailAdapter? = null
    /**
     * Page size sent to getSourceList; a page that comes back with fewer items than this ends
     * load-more.
     */
    private val pageSize = 12
    /**
     * The first request for a category does not start at page 1 but at a page stored per category
     * in FzPref; startPage remembers that page so later paging skips it, and firstLoad marks that
     * the stored page has not been used yet.
     */
    private var pageNum = 1
    private var startPage = 1
    private var maxPageNum: Int = 0
    private var firstLoad = true
    private var category: CategoryData? = null
    /**
     * Captured once when the activity is built; onCreate compares it with stored days to reset the
     * daily flags, and unlock records are saved with it.
     */
    private val yearMonthDay: String = DateUtil.getYearMonthDay()
    /**
     * The database helper is only built when an unlock check or insert first needs it.
     */
    private val pictureHelperLazy = lazy { PictureDbHelper(this) }
    private val pictureHelper: PictureDbHelper
        get() = pictureHelperLazy.value

    private val imageHeight = 350

    /**
     * Set by loadSourceList from the category id and written into unlock records; it stays empty
     * when the screen was opened without a category.
     */
    private var currentCategoryId = ""
    /**
     * Index of the adapter item that the bottom buttons act on; each button handler and
     * downloadPic read adapter data at this index.
     */
    private var position = 0
    /**
     * The item of the latest action, set before savePicture and read again inside its download
     * callback. A second action started before the first download finishes replaces it, and the
     * first callback then works on the newer item.
     */
    private var currentResult: SourceListResult? = null
    private var initialResult: SourceListResult? = null//进来的时候的数据
    /**
     * Kept so onActivityResult can dismiss the dialog after a successful VIP purchase.
     */
    private var unlockDialog: UnlockDialog? = null
    private var resultList: ArrayList<SourceListResult>? = null
    private var adEnabled = false// 广告开启状态
    private var needDrawAd = false// 是否需要加载和显示详情页的feed信息流广告
    /**
     * drawAds holds loaded draw ads and adIndex points at the next unused one; addAdData hands
     * them out from adIndex onward and the shown code only ever increases the index, so each
     * cached ad is placed in the list at most once.
     */
    private var adIndex = 0
    private var drawAds = CopyOnWriteArrayList<TTNativeExpressAd>()
    private var lastTime = 0L

    /**
     * Looks up the draw ad config and requests draw feed ads sized to the whole screen in dp, with
     * the configured ad count; the reply goes to LoadDrawAdListener. Nothing is requested when the
     * config or its ad params are missing.
     */
    private fun loadDrawAd() {
        toAdConfig("tt_dt_list_draw_code") {
            if (it != null) {
                val adParam = it.toAdParam() ?: return@toAdConfig
                this.adParam = adParam
                val adWidth = ScreenUtils.getWidthDp(this)
                val adHeight = ScreenUtils.getHeightDp(this, this)
                val slot = AdSlot.Builder().setCodeId(adParam.codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(adWidth, adHeight).setAdCount(adParam.adCount).build()

                // The ad native is created from the application instance, not from this activity.
                TTAdSdk.getAdManager().createAdNative(FzApp.instance).loadExpressDrawFeedAd(slot, LoadDrawAdListener(this))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppEnterConfig.setEnterDetail(true)
        val adConfig = SwitchConfig
        // Draw ads go into the list only when the pay, ad and draw-ad switches are all 1;
        // adEnabled leaves out the draw-ad switch and is read by handleDownloadedFile.
        needDrawAd = adConfig.getPaySwitch() == 1 && adConfig.getAdSwitch() == 1 && adConfig.getDrawAdSwitch() == 1
        adEnabled = adConfig.getPaySwitch() == 1 && adConfig.getAdSwitch() == 1

        // Daily reset: the first time the screen opens on a new day, the stored unlock state goes
        // back to false.
        if (FzPref.getUnlockDay() != yearMonthDay) {
            FzPref.setUnlockDay(yearMonthDay)
            FzPref.setUnlockState(false)
        }
        // A second daily reset, tracked under its own stored day, clears the wallpaper-use flag
        // and the point deduction flag and sets the link index back to 0.
        if (FzPref.getUseFuncDay() != yearMonthDay) {
            FzPref.setUseFuncDay(yearMonthDay)
            FzPref.setIsUseWallpaperFunc(false)
            FzPref.setDeductPoint(false)
            FzPref.setLinkIndex(0)
        }

        resultList = arrayListOf()
        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        // The snap helper makes each item stop like a page; the scroll listener receives the
        // helper, the layout manager and this activity.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.addOnScrollListener(SnapScrollListener(pagerSnapHelper, layoutManager, this))
        adapter = PicDetailAdapter(R.layout.item_pic_detail).apply {
            // Reaching the end of the list loads the next page as a plain append, never as a
            // refresh.
            loadMoreModule?.setOnLoadMoreListener { checkNetworkAndLoad(false) }
        }
        binding.recyclerView.adapter = adapter

        // The first item is put in the list as a one-element list, and its enter events and data
        // report are sent here once.
        if (intent.getSerializableExtra("result") != null) {
            initialResult = intent.getSerializableExtra("result") as SourceListResult
            EventTracker.enterDetail(this)
            // Wall types without a branch here send only the generic enterDetail event.
            when (initialResult!!.wallType) {
                1 -> EventTracker.enterImageDetail(this)
                4 -> EventTracker.enterWechatFaceDetail(this)
                5 -> EventTracker.enterQqFaceDetail(this)
                6 -> EventTracker.enterAvatarDetail(this)
            }
            initialResult?.let { result ->
                result.id?.let { id ->
                    reportData(id, initialResult!!.wallType)
                }
            }
            resultList?.add(initialResult!!)
            adapter?.m1(resultList)
        }

        // With a category, more items are loaded. Non-VIP users with draw ads on go through
        // loadFirstAd instead of loading directly; everyone else calls checkNetworkAndLoad right
        // away.
        if (intent.getSerializableExtra("category") != null) {
            category = intent.getSerializableExtra("category") as CategoryData
            if (needDrawAd) {
                if (isVip()) {
                    checkNetworkAndLoad(false)
                } else {
                    loadFirstAd(false)
                }
            } else {
                checkNetworkAndLoad(false)
            }

        }

        maxPageNum = intent.getIntExtra("maxPageNum", 0)

        binding.ivBack.setOnClickListener { finish() }

        // The bottom buttons are laid out from the first item's wall type only, so items of other
        // types paged to later keep this layout. Types 4, 5 and 13 hide the lock and desktop
        // buttons and restyle the skin button, 7 and 10 replace all three with the call-show
        // button, and 6 replaces the menu with the download text.
        when ((intent.getSerializableExtra("result") as SourceListResult?)?.wallType) {
            4 -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.ivFace.setImageResource(R.drawable.ic_wechat2)
                binding.tvFace.text = "设置微信皮肤"
                binding.tvFace.setTextColor(Color.parseColor("#FF00C800"))
            }
            5 -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.ivFace.setImageResource(R.drawable.ic_qq2)
                binding.tvFace.text = "设置QQ皮肤"
                binding.tvFace.setTextColor(Color.parseColor("#FF1EBCFD"))
            }
            13 -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.ivFace.setImageResource(R.drawable.ic_global2)
                binding.tvFace.text = "设置全局皮肤"
                binding.tvFace.setTextColor(Color.parseColor("#FF70E6D8"))
            }
            7 -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.llFace.visibility = View.GONE
                binding.llCallShow.visibility = View.VISIBLE
                binding.ivCallShow.setImageResource(R.drawable.ic_calling_wechat)
                binding.tvCallShow.text = "微信来电秀"
                binding.tvCallShow.setTextColor(Color.parseColor("#FF00C800"))
            }
            10 -> {
                binding.llLock.visibility = View.GONE
                binding.llDesktop.visibility = View.GONE
                binding.llFace.visibility = View.GONE
                binding.llCallShow.visibility = View.VISIBLE
                binding.ivCallShow.setImageResource(R.drawable.ic_calling_qq)
                binding.tvCallShow.text = "QQ来电秀"
                binding.tvCallShow.setTextColor(Color.parseColor("#FF1EBCFD"))
            }
            6 -> {
                binding.llMenu.visibility = View.GONE
                binding.tvDownload.visibility = View.VISIBLE
            }
        }

        // Original-image button: after storage permission is granted it only downloads, through
        // downloadPic, and applies nothing.
        binding.llOriginal.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.clickSetButton(this@PicDetailActivity)
                EventTracker.clickOriginalButton(this@PicDetailActivity)
                askPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, { downloadPic() }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })

        // The apply buttons copy the item at position into currentResult inside the permission
        // callback, so the item is read after the permission answer and not at click time.
        binding.llLock.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.clickWallpaperButton(this@PicDetailActivity)
                EventTracker.clickLockButton(this@PicDetailActivity)
                EventTracker.clickSetButton(this@PicDetailActivity)
                EventTracker.clickApplyButton(this@PicDetailActivity)
                askPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                        currentResult = adapter?.data?.get(position)
                        savePicture(this@PicDetailActivity, position, typeLock)
                    }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })

        binding.llDesktop.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.clickWallpaperButton(this@PicDetailActivity)
                EventTracker.clickDesktopButton(this@PicDetailActivity)
                EventTracker.clickSetButton(this@PicDetailActivity)
                EventTracker.clickApplyButton(this@PicDetailActivity)
                askPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                        currentResult = adapter?.data?.get(position)
                        savePicture(this@PicDetailActivity, position, typeDesktop)
                    }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })

        // The skin button passes typeCallShow, so applyWallpaper chooses the QingService call from
        // the first item's wall type.
        binding.llFace.setOnClickListener(object : DebouncedClickListener() {
            override fun onPreventDoubleClick(v: View?) {
                EventTracker.clickSetButton(this@PicDetailActivity)
                EventTracker.clickApplyButton(this@PicDetailActivity)
                askPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                        currentResult = adapter?.data?.get(position)
                        savePicture(this@PicDetailActivity, position, typeCallShow)
                    }, TIP_WRITE_EXTERNAL_STORAGE)
            }
        })

        // Avatar download for wall type 6 takes the same path as the original-image button, plus
        // its own event.
        binding.tvDownload.setDebouncedClickListener {
            EventTracker.clickSetButton(this)
            EventTracker.clickApplyButton(this)
            EventTracker.reportEvent(this, false, "avatar_download_click")
            askPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, { downloadPic() }, TIP_WRITE_EXTERNAL_STORAGE
            )
        }

        // Call-show button for wall types 7 and 10; like the skin button it ends in
        // applyWallpaper's typeCallShow branch.
        binding.llCallShow.setDebouncedClickListener {
            EventTracker.clickSetButton(this)
            EventTracker.clickApplyButton(this)
            askPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, {
                currentResult = adapter?.data?.get(position)
                savePicture(this, position, typeCallShow)
            }, TIP_WRITE_EXTERNAL_STORAGE)
        }

        showGuideDialog()
        AggAgentManager.reportAggEvent()
        showEnterDetailCpAd()

        // payStatus is set to false before observing. LiveData hands its current value to a new
        // observer, so a true left over from an earlier payment would otherwise fire at once. On
        // true, user info is refreshed, the current item is marked as bought and every row is
        // rebound so the lock and bought badges update.
        viewModel.payStatus().value = false
        viewModel.payStatus().observe(this) {
            Log.d(TAG, "payStatus: $it")
            if (it) {
                refreshUserInfo()
                currentResult?.haveBuyWall = true
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Same ad request as loadDrawAd, but the reply goes to FirstLoadAdListener, which also gets
     * isRefresh.
     */
    private fun loadFirstAd(isRefresh: Boolean) {
        toAdConfig("tt_dt_list_draw_code") {
            if (it != null) {
                val adParam = it.toAdParam() ?: return@toAdConfig
                this.adParam = adParam
                val adWidth = ScreenUtils.getWidthDp(this)
                val adHeight = ScreenUtils.getHeightDp(this, this)
                val slot = AdSlot.Builder().setCodeId(adParam.codeId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(adWidth, adHeight).setAdCount(adParam.adCount).build()
                TTAdSdk.getAdManager().createAdNative(FzApp.instance).loadExpressDrawFeedAd(slot, FirstLoadAdListener(this, isRefresh))
            }
        }
    }

    /**
     * User info is fetched again each time the screen comes back to the foreground, so VIP and
     * login state follow changes made in other screens.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    /**
     * requestVipCode with RESULT_OK closes the unlock dialog and applies the returned file. 10096
     * is the PermissionActivity request started by applyWallpaper's call-show branch, and its
     * RESULT_OK shows a success toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult requestCode: $requestCode")
        if (requestCode == requestVipCode) {
            if (resultCode == Activity.RESULT_OK) {
                unlockDialog?.dismissAllowingStateLoss()
                if (data != null) {
                    val type = data.getIntExtra("type", -1)
                    val path = data.getStringExtra("path")
                    Log.d(TAG, "type: $type path: $path")
                    // The reply must carry a "path" extra. "type" falls back to -1, which matches
                    // none of applyWallpaper's branches, so nothing is applied.
                    applyWallpaper(path!!, type)
                }
            } else {
                Log.d(TAG, "会员开通失败: ")
            }
        } else if (requestCode == 10096 && resultCode == Activity.RESULT_OK) {
            toast("设置成功")
        }
    }

    /**
     * Reports that the first item was viewed. Only errorCode 0 stores the reported flag; error
     * codes and failures are only logged.
     */
    private fun reportData(thirdId: String, wallType: Int) {
        addRequest(
               PicRepo.dataReportNew(thirdId, wallType)
                .subscribe({
                    if (it.errorCode == 0) {
                        ReportPref.setReported(true)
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
     * Downloads currentResult's original image and stores the local path in FzPref under the image
     * URL, so later binds and downloadPic treat the image as present. It then rebinds the row at
     * index and either shows a toast (originalType) or goes on to handleDownloadedFile. index is
     * only used for the rebind; the URL always comes from currentResult.
     */
    private fun savePicture(context: Context, index: Int, type: Int) {
        Log.d(
            TAG,
            "savePicture2 picId: ${currentResult?.id} thumbUrl: ${currentResult?.thumbUrl} detailUrl: ${currentResult?.detailUrl} oriImage: ${currentResult?.oriImage}"
        )
        // Hidden again on status 1 or -1; other status values leave it showing while progress is
        // logged.
        showProgressDialog()
        // Avatars are saved to Downloads through downloadFile, which may report a File or a
        // content Uri; other types go to Pictures.
        if (currentResult!!.wallType == 6) {
            FileDownloader.getInstance().downloadFile(
                currentResult!!.oriImage!!, this, Environment.DIRECTORY_DOWNLOADS
            ) { status, result, _, current, total ->
                Log.d(TAG, "downloadApk currentDownProgress: $current totalProgress: $total status: $status")
                // Status 1 is acted on; a failed download (-1) only hides the progress dialog.
                if (status == -1) hideProgressDialog()
                if (status == 1) {
                    hideProgressDialog()
                    if (result is File) {
                        savedFile = result
                        Log.d(TAG, "file filePath: ${result.absolutePath}")
                    } else if (result is Uri) {
                        val filePath = UriUtils.getFilePath(this, result)
                        Log.d(TAG, "uri filePath: $filePath")
                        savedFile = File(filePath)
                    }
                    savedFile?.let {
                        FzPref.putStringValue(currentResult!!.oriImage!!, it.absolutePath)
                        adapter?.notifyItemChanged(index)
                        // The explicit media scan runs only on API 29 and lower.
                        if (Build.VERSION.SDK_INT <= 29) {
                            MediaUtils.scanFile(this, it)
                        }
                        if (type == originalType) {
                            showToast(this, "下载原图成功")
                        } else {
                            handleDownloadedFile(it, type)
                        }
                    }
                }
            }
        } else {
            FileDownloader.getInstance().download(
                currentResult!!.oriImage!!, Environment.DIRECTORY_PICTURES, true, false
            ) { status, result, _, current, total ->
                Log.d(TAG, "savePicture2 status: $status currentDownProgress: $current totalProgress: $total")
                if (status == -1) hideProgressDialog()
                if (status == 1) {
                    hideProgressDialog()
                    // A Uri is turned into a file path. A result that is neither Uri nor File
                    // leaves savedFile null, and the callback ends after hiding the dialog.
                    savedFile = if (result is Uri) File(UriUtils.getFilePath(this, result)) else result as? File
                    savedFile?.let {
                        FzPref.putStringValue(currentResult!!.oriImage!!, it.absolutePath)
                        adapter?.notifyItemChanged(index)
                        if (type == originalType) {
                            showToast(this, "下载原图成功")
                        } else {
                            handleDownloadedFile(it, type)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only items with useAccess 1 can need unlocking, and only when the pay condition holds and
     * the user is not VIP; every other case applies at once. adEnabled itself needs the pay switch
     * at 1, so the condition holds exactly when the pay switch is 1. Example: pay switch 0 and ad
     * switch 1 give adEnabled false, and a useAccess 1 item applies directly.
     */
    private fun handleDownloadedFile(file: File, type: Int) {
        if (currentResult?.useAccess == 1) {
            if (SwitchConfig.getPaySwitch() == 1 || adEnabled) {
                if (isVip()) {
                    applyWallpaper(file.absolutePath, type)
                } else {
                    openPictureUnlock(file, type)
                }
            } else applyWallpaper(file.absolutePath, type)
        } else {
            applyWallpaper(file.absolutePath, type)
        }
    }

    /**
     * Reports which picture was used, with its type and category; the answer is only logged.
     */
    private fun reportWallpaperUse(type: Int, picId: String, cateCode: String) {
        addRequest(
            PicRepo.wpUseReport(type, picId, cateCode)
                .subscribe({
                    if (it.errorCode == 0) {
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
     * Types 0, 1 and 2 show a tip and pass the type to WallpaperUtils.setWallpaper. Type 3 turns
     * on a skin or call-show feature chosen by the first item's wall type and opens
     * PermissionActivity with a service code. Example: first item wall type 5 calls
     * showFaceForType5, turns on the QQ skin switch and sends serviceType 4. Any other type value
     * does nothing.
     */
    private fun applyWallpaper(path: String, type: Int) {
        if (type == originalType) {
            toastWallpaperTip(type)
            WallpaperUtils.setWallpaper(this, path, type)
        } else if (type == typeLock) {
            toastWallpaperTip(type)
            WallpaperUtils.setWallpaper(this, path, type)
        } else if (type == typeDesktop) {
            toastWallpaperTip(type)
            WallpaperUtils.setWallpaper(this, path, type)
        } else if (type == typeCallShow) {
            // The choice comes from the item in the launch intent, not from currentResult, so a
            // later item of another wall type still uses the first item's service.
            val sourceListResult = intent.getSerializableExtra("result") as SourceListResult?
            val serviceType = when (sourceListResult?.wallType) {
                1 -> {
                    QingService.showFaceForType4(path)
                    FzPref.setWefaceSwitchWechat(true)
                    3
                }
                4 -> {
                    QingService.showFaceForType4(path)
                    FzPref.setWefaceSwitchWechat(true)
                    3
                }
                5 -> {
                    QingService.showFaceForType5(path)
                    FzPref.setWefaceSwitchQq(true)
                    4
                }
                13 -> {
                    QingService.showFaceForType13(path)
                    FzPref.setGlobalFaceSwitch(true)
                    13
                }
                7 -> {
                    QingService.showFaceForType7(path)
                    FzPref.setWechatCallingSwitch(true)
                    7
                }
                10 -> {
                    QingService.showFaceForType10(path)
                    FzPref.setQqCallingSwitch(true)
                    10
                }
                else -> 3
            }
            startActivityForResult(Intent(this, PermissionActivity::class.java).putExtra("serviceType", serviceType), 10096)
        }
    }

    /**
     * The tip runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun toastWallpaperTip(type: Int) {
        lifecycleScope.launch {
            showWallpaperTip(type, this@PicDetailActivity)
        }
    }

    /**
     * A stored record for the original URL means the picture was unlocked before: status 1 applies
     * at once and any other status does nothing. Without a record, UnlockDialog offers payment
     * (login check, then PayDialog) or an unlock that saves a record and applies the file.
     */
    private fun openPictureUnlock(file: File, type: Int) {
        val picture = pictureHelper.findPictureByOriUrl(currentResult!!.oriImage!!)
        if (picture == null) {
            unlockDialog = UnlockDialog.newInstance(1)
            unlockDialog?.let { dialog ->
                dialog.setOnPayListener {
                    checkLoginAndPay(it)
                }
                dialog.setOnUnlockListener {
                    // The stored record has status 1 and today's date, so the next
                    // openPictureUnlock for the same URL skips the dialog. Every currentResult
                    // field used here must be non-null.
                    pictureHelper.insertPicture(
                        currentCategoryId, currentResult!!.id!!, currentResult!!.thumbUrl!!, currentResult!!.detailUrl!!,
                        currentResult!!.oriImage!!, 1, yearMonthDay
                    )
                    FzPref.setIsUseWallpaperFunc(true)
                    applyWallpaper(file.absolutePath, type)
                }
                dialog.show(supportFragmentManager, "UnlockDialog")
            }
        } else {
            if (picture.status == 1) {
                applyWallpaper(file.absolutePath, type)
            }
        }
    }

    /**
     * Reads the user info that FzPref holds as JSON. userType 0 is sent to the login screen, and
     * any other value gets the payment dialog for the item.
     */
    private fun checkLoginAndPay(item: SourceListResult) {
        val userInfoResult = Gson().fromJson(FzPref.getUserInfo(), UserInfoResult::class.java)
        if (userInfoResult.userType == 0) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            showMemberPayDialog(item)
        }
    }

    /**
     * Handles the original-image download for the item at position. It reports the use, marks the
     * wallpaper feature used today, and downloads only when no local copy is recorded; if the file
     * already exists the click does nothing more.
     */
    private fun downloadPic() {
        adapter?.run {
            currentResult = data[position]
            if (currentResult!!.id != null) {
                reportWallpaperUse(currentResult!!.wallType, currentResult!!.id!!, currentResult!!.cateId!!)
            }
            with(currentResult!!) {
                val url = oriImage
                // Because run and with are inline, this return leaves downloadPic itself when the
                // item has no original URL.
                url ?: return
                FzPref.setIsUseWallpaperFunc(true)
                val filePath = FzPref.getStringValue(url)
                val local = File(filePath)
                if (!local.exists()) {
                    // VIP users and bought items download at once, and so does everyone when the
                    // pay switch is not 1. Otherwise useAccess 1 opens UnlockDialog, whose unlock
                    // action downloads, and 2 or 3 open VipOrBuyDialog. Other useAccess values do
                    // nothing.
                    if (isVip() || haveBuyWall) {
                        savePicture(this@PicDetailActivity, position, originalType)
                    } else {
                        if (SwitchConfig.getPaySwitch() == 1) {
                            when (useAccess) {
                                1 -> {
                                    unlockDialog = UnlockDialog.newInstance(1)
                                    unlockDialog?.let { dialog ->
                                        dialog.setOnPayListener {
                                            checkLoginAndPay(it)
                                        }
                                        dialog.setOnUnlockListener {
                                            savePicture(this@PicDetailActivity, position, originalType)
                                        }
                                        dialog.show(supportFragmentManager, "UnlockDialog")
                                    }
                                }
                                2, 3 -> {
                                    if (isVip() || haveBuyWall) {
                                        savePicture(this@PicDetailActivity, position, originalType)
                                    } else {
                                        val vipOrBuyDialog = VipOrBuyDialog.newInstance(this)
                                        vipOrBuyDialog.setOnVipListener {
                                            checkLoginAndPay(it)
                                        }
                                        vipOrBuyDialog.setOnBuyListener {
                                            checkLoginAndPay(it)
                                        }
                                        vipOrBuyDialog.show(supportFragmentManager, "vip_or_buy")
                                    }
                                }
                            }
                        } else {
                            savePicture(this@PicDetailActivity, position, originalType)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both payment buttons send the item's productId and orderTypeId and pass refreshUserInfo as
     * the callback.
     */
    private fun showMemberPayDialog(currentResult: SourceListResult) {
        val payDialog = PayDialog.newInstance()
        payDialog.setOnWechatPay {
            wechatPay0(currentResult.productId, currentResult.orderTypeId) { refreshUserInfo() }
        }
        payDialog.setOnAlipay {
            alipay0(currentResult.productId, currentResult.orderTypeId) { refreshUserInfo() }
        }
        payDialog.show(supportFragmentManager, "PayDialog")
    }

    /**
     * Loads one page of the category into the list, or the stored starting page on the first call.
     * Refreshes shuffle the page and reset to page 1; ads are mixed in for non-VIP users when draw
     * ads are on.
     */
    private fun loadSourceList(isRefresh: Boolean) {
        // Without a category or a category id nothing is requested.
        category ?: return
        category!!.id ?: return
        val categoryId = category!!.id!!
        currentCategoryId = categoryId
        if (isRefresh) pageNum = 1
        // The first load starts at the page stored for this category and remembers it as
        // startPage; this also overrides the page 1 set by a refresh.
        if (firstLoad) {
            pageNum = FzPref.getPicDetailCount(categoryId)
            startPage = pageNum
        }
        addRequest(
            PicRepo.getSourceList(categoryId, category!!.wallType, pageNum, pageSize, 3)
                .subscribe({
                    if (it == null) return@subscribe
                    val result = it.result ?: return@subscribe
                    if (isRefresh) result.shuffle()
                    val dataSize = result.size
                    // The first item already heads the list, so its copy is removed from the page.
                    // dataSize is taken before the removal, so the end-of-list test below still
                    // sees how many items the server sent.
                    if (dataSize > 0 && initialResult != null && initialResult!!.id != null) {
                        with(result.iterator()) {
                            while (hasNext()) {
                                if (next().id == initialResult!!.id) remove()
                            }
                        }
                    }
                    // On refresh the page reaches the adapter through m1, directly or via
                    // addAdData; on load-more it goes through addData, and only when the page was
                    // not empty.
                    if (isRefresh) {
                        adapter?.m1(null)
                        if (needDrawAd) {
                            if (isVip()) {
                                adapter?.m1(result)
                            } else {
                                addAdData(true, result)
                            }
                        } else {
                            adapter?.m1(result)
                        }
                    } else {
                        if (dataSize > 0) {
                            if (needDrawAd) {
                                if (isVip()) {
                                    adapter?.addData(result)
                                } else {
                                    addAdData(false, result)
                                }
                            } else {
                                adapter?.addData(result)
                            }
                        }
                    }
                    // The next page skips startPage because that page was loaded first. Example:
                    // startPage 3; after the first load pageNum is 2, after page 2 it becomes 3,
                    // which equals startPage, so it moves on to 4.
                    pageNum += 1
                    if (pageNum == startPage) pageNum += 1
                    // Paging stops when the next page would pass totalPages or the page came back
                    // short. The first load never calls loadMoreEnd, so the list can still page
                    // after a short stored page.
                    if (pageNum > it.totalPages || dataSize < pageSize) {
                        if (!firstLoad) adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        adapter?.loadMoreModule?.z()
                    }
                    adapter?.loadMoreModule?.H(true)
                    // After the first load, a new random start page is stored for this category's
                    // next visit, and paging continues from page 2, or 3 when the start page was
                    // 2. Example: startPage 1 gives 2; startPage 2 gives 3; startPage 5 gives 2,
                    // and 5 is skipped later.
                    if (firstLoad) {
                        firstLoad = false
                        val randomPage = randomPage(it.totalPages)
                        FzPref.setPicDetailCount(categoryId, randomPage)
                        pageNum = if (startPage == 2) 3 else 2
                    }
                }, {
                    // On failure pageNum is not advanced, so the next load-more asks for the same
                    // page again.
                    adapter?.loadMoreModule?.H(true)
                })
        )
    }

    private fun randomPage(totalPages: Int): Int {
        // The result is 1..totalPages, and 1 when totalPages is zero.
        return Random.nextInt(totalPages.coerceAtLeast(1)) + 1
    }

    /**
     * Splits the page into groups of four and puts an ad placeholder after each group, then fills
     * placeholders from drawAds starting at adIndex. Example: 10 items make groups of 4, 4 and 2,
     * giving 13 entries with placeholders at indexes 4, 9 and 12.
     */
    private fun addAdData(isRefresh: Boolean, result: ArrayList<SourceListResult>) {
        val dataList = arrayListOf<SourceListResult>()
        result.chunked(4).forEach {
            Log.d(TAG, "addAdData: ")
            dataList.addAll(it)
            dataList.add(SourceListResult().apply { isAd = true })
        }

        // While unused ads remain, placeholders get them in order; placeholders past the end of
        // the cache are removed, and each removed one calls loadDrawAd. Example: 2 unused ads and
        // 3 placeholders fill the first two and drop the third.
        if (drawAds.size > 0 && adIndex < drawAds.size) {
            val needRemoveList = arrayListOf<SourceListResult>()
            for (dataItem in dataList) {
                if (dataItem.isAd && adIndex < drawAds.size && dataItem.drawAd == null) {
                    dataItem.drawAd = drawAds[adIndex]
                    adIndex++
                    Log.d(TAG, "cachedAds: ")
                } else if (dataItem.isAd && adIndex >= drawAds.size && dataItem.drawAd == null) {
                    needRemoveList.add(dataItem)
                    loadDrawAd()
                }
            }
            if (needRemoveList.size > 0) {
                dataList.removeAll(needRemoveList)
            }
        } else {
            // With no unused ad, every placeholder is removed whenever the page had any items, so
            // the page is added without ads.
            val needRemoveList = arrayListOf<SourceListResult>()
            if (dataList.size > 0) {
                for (item in dataList) {
                    if (item.isAd) needRemoveList.add(item)
                }
            }
            if (needRemoveList.size < dataList.size) {
                dataList.removeAll(needRemoveList)
            }
        }

        if (isRefresh) {
            adapter?.m1(dataList)
        } else {
            adapter?.addData(dataList)
        }

        // One more ad request goes out after every call so the cache has ads for the next page.
        loadDrawAd()
    }

    /**
     * Stores the server's user info in FzPref as JSON, the same value checkLoginAndPay parses. An
     * empty reply or an error leaves the stored value as it was.
     */
    private fun loadUserInfo() {
        addRequest(
            UserRepo.getUserInfo().subscribe({
                it ?: return@subscribe
                it.result ?: return@subscribe
                val infoString = Gson().toJson(it.result)
                FzPref.setUserInfo(infoString)
            }, {
            })
        )
    }

    /**
     * Shown only while the guide flag in FzPref is false; its dismiss action is empty.
     */
    private fun showGuideDialog() {
        if (!FzPref.isJtIsShowGuide()) {
            val guideDialog = GuideDialogFragment()
            guideDialog.setDismissAction { }
            guideDialog.show(supportFragmentManager, "GuideDialog")
        }
    }

    /**
     * Every list load goes through this check; when offline it shows a toast and returns before
     * loadSourceList.
     */
    private fun checkNetworkAndLoad(isRefresh: Boolean) {
        if (!NetworkUtils.isConnected(this)) {
            showToast(this, "网络异常，请检查设置后重试")
            return
        }
        loadSourceList(isRefresh)
    }

    /**
     * An inner class, so binding an item can also change the activity's bottom buttons through the
     * activity binding. Each row is either an ad placeholder that carries a draw ad or a picture
     * item.
     */
    inner class PicDetailAdapter(layoutResId: Int) : BaseQuickAdapter<SourceListResult, BaseViewHolder>(layoutResId), LoadMoreModule {
        /**
         * Full physical screen width in pixels, used to scale avatar images to full width.
         */
        private val screenWidth by lazy { Resources.getSystem().displayMetrics.widthPixels }

        override fun convert(holder: BaseViewHolder, item: SourceListResult) {
            val mImg = holder.getView<ImageView>(R.id.img)
            val mImgBg = holder.getView<ImageView>(R.id.imgBg)
            val mAvatar = holder.getView<ImageView>(R.id.img_avatar)
            val mLLike = holder.getView<LinearLayout>(R.id.ll_like)
            val mLLayoutPicInfo = holder.getView<LinearLayout>(R.id.layoutPicInfo)
            val mIvLock = holder.getView<ImageView>(R.id.pic_vip)
            val tvBought = holder.getView<TextView>(R.id.tv_bought)
            val mFrameLayout = holder.getView<FrameLayout>(R.id.video_layout)
            try {
                // The ad container is emptied on every bind because the same holder can show an ad
                // and later a picture.
                mFrameLayout.removeAllViews();
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (item.isAd) {
                mImg.visibility = View.GONE
                mAvatar.visibility = View.GONE
                mLLike.visibility = View.GONE
                mLLayoutPicInfo.visibility = View.GONE
                // A placeholder that reaches the adapter must carry drawAd; addAdData removes the
                // ones it cannot fill.
                val adView = item.drawAd!!.expressAdView
                item.drawAd!!.setCanInterruptVideoPlay(true)
                item.drawAd!!.setExpressInteractionListener(PicDetailAdInteractionListener(this@PicDetailActivity))
                item.drawAd!!.render()
                try {
                    // The ad view is detached from the holder it was last bound to before it is
                    // added here.
                    (adView.parent as? ViewGroup)?.removeView(adView)
                    mFrameLayout.addView(adView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The picture part runs only when the holder's context can still load images; the
                // lock, bought, title and tag part below runs in either case.
                if (ImageLoadUtils.isValidContext(holder.itemView.context)) {
                    mLLike.visibility = View.VISIBLE
                    mLLayoutPicInfo.visibility = View.VISIBLE
                    when (item.wallType) {
                        6 -> {
                            mAvatar.visibility = View.VISIBLE
                            Log.d(TAG, "convert: ${item.oriImage}")
                            // The bottom download text follows the item bound most recently, and
                            // that can be a row other than the one on screen.
                            item.oriImage?.let { oriImage ->
                                val isExist = File(FzPref.getStringValue(oriImage)).exists()
                                if (isExist) {
                                    binding.tvDownload.text = "已下载到本地"
                                } else {
                                    binding.tvDownload.text = "下载到本地"
                                }
                                GlideApp.withContext(mAvatar.context).asBitmap()
                                    .load(oriImage)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            val width = resource.width
                                            val height = resource.height
                                            // Keeps the aspect ratio at full screen width.
                                            // Example: a 1080-px screen and a 540×720 bitmap give
                                            // 1080 / 540 × 720 = 1440 px high.
                                            val h = screenWidth.toFloat() / width * height
                                            val layoutParams = mAvatar.layoutParams as ConstraintLayout.LayoutParams
                                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                                            layoutParams.height = h.toInt()
                                            mAvatar.layoutParams = layoutParams
                                            mAvatar.setImageBitmap(resource)
                                        }
                                    })
                            }

                        }
                        // With a recorded local copy, the file is loaded and the bottom button
                        // shows the downloaded state; otherwise the network image from detailUrl
                        // is loaded at screen size.
                        1, 2, 3, 4, 5, 7, 10, 13 -> {
                            mImg.visibility = View.VISIBLE
                            item.oriImage?.let { url ->
                                val filePath = FzPref.getStringValue(url)
                                val local = File(filePath)
                                Log.d(TAG, "图片已存在: ${local.exists()}")
                                if (!local.exists()) {
                                    binding.tvOriginal.text = "下载原图"
                                    binding.ivOriginal.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                                    item.detailUrl?.let { thumbUrl ->
                                        val build = RequestOptions().y(R.drawable.pic_list_default)
                                            .x0(R.drawable.pic_list_default).m()
                                            .override(this@PicDetailActivity.getScreenWidth(), this@PicDetailActivity.getScreenHeight())
                                        GlideApp.withActivity(this@PicDetailActivity).load(thumbUrl).apply(build).into(mImg)
                                    }
                                } else {
                                    binding.tvOriginal.text = "已下载"
                                    binding.ivOriginal.setBackgroundResource(R.drawable.ic_original_pic_func)
                                    val build = RequestOptions().y(R.drawable.pic_list_default)
                                        .x0(R.drawable.pic_list_default).m()
                                        .override(this@PicDetailActivity.getScreenWidth(), this@PicDetailActivity.getScreenHeight())
                                    GlideApp.withActivity(this@PicDetailActivity).load(local).apply(build).into(mImg)
                                }
                            }
                        }
                    }

                    val ivAvatar = holder.getView<ImageView>(R.id.iv_avatar)
                    val headimgurl = item.headimgurl
                    if (headimgurl != null) {
                        GlideApp.withContext(ivAvatar.context)
                            .load(headimgurl)
                            .x0(R.drawable.ic_default_avatar)
                            .y(R.drawable.ic_default_avatar)
                            .K0(MultiTransformation(CenterCrop(), CircleCrop()))
                            .into(ivAvatar)
                    }

                    val animationView = holder.getView<LottieAnimationView>(R.id.animationView)
                    animationView.setAnimation("like.json")
                    val rlLike = holder.getView<RelativeLayout>(R.id.rlLike)
                    val ivLike = holder.getView<IconFontTextView>(R.id.ivLike)
                    val likeCount = holder.getView<TextView>(R.id.tv_like_count)
                    likeCount.text = formatCount(item.collectNum)
                    holder.getView<TextView>(R.id.tv_used_count).text = "${formatCount(item.useNum)}\n人喜欢"
                    // Count and heart colour change at once and do not depend on the server's
                    // answer. A new like makes rlLike unclickable until its animation ends.
                    rlLike.setOnClickListener {
                        if (item.isCollect) {
                            EventTracker.onEvent(holder.itemView.context, "static_cancel_collect")
                            val picId = item.id
                            if (picId != null) {
                                item.collectNum = item.collectNum - 1
                                likeCount.text = formatCount(item.collectNum)
                                // An item with an id must also have cateId here.
                                collectPic(item.wallType, picId, item.cateId!!, false)
                            }
                            animationView.visibility = View.INVISIBLE
                            ivLike.setTextColor(resources.getColor(R.color.white))
                        } else {
                            EventTracker.onEvent(holder.itemView.context, "static_collect")
                            val picId = item.id
                            if (picId != null) {
                                item.collectNum = item.collectNum + 1
                                likeCount.text = formatCount(item.collectNum)
                                collectPic(item.wallType, picId, item.cateId!!, true)
                            }
                            animationView.visibility = View.VISIBLE
                            animationView.e(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator?) {}

                                override fun onAnimationEnd(animation: Animator?) {
                                    rlLike.isClickable = true
                                    animation?.removeListener(this)
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                    animation?.removeListener(this)
                                }

                                override fun onAnimationRepeat(animation: Animator?) {}
                            })
                            animationView.z()
                            rlLike.isClickable = false
                            ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                        }
                        // isCollect flips even when the item has no id, so the heart changes
                        // without any request.
                        item.isCollect = !item.isCollect
                    }
                    if (item.isCollect)
                        ivLike.setTextColor(resources.getColor(R.color.color_FF0041))
                    else
                        ivLike.setTextColor(resources.getColor(R.color.white))
                }

                // The lock icon shows only when the pay switch is 1 and useAccess is not 1; the
                // bought badge shows only for bought items while the pay switch is 1.
                mIvLock.visibility = if (item.useAccess == 1 || SwitchConfig.getPaySwitch() != 1) View.GONE else View.VISIBLE
                tvBought.visibility = if (item.haveBuyWall && SwitchConfig.getPaySwitch() == 1) View.VISIBLE else View.GONE
                holder.getView<TextView>(R.id.tvTitle).text = item.title
                val rvTags = holder.getView<RecyclerView>(R.id.rvTag)
                // Both spacing arguments are 10 dp converted to pixels with the screen density.
                rvTags.layoutManager = FlowLayoutManager(RecyclerView.VERTICAL, (getDensity() * 10).toInt(), (getDensity() * 10).toInt())
                val dataAdapter = TagAdapter()
                dataAdapter.onTagClick = { tag ->
                    Log.d(TAG, "set: $tag")
                }
                val list = dataAdapter.data
                item.keywords.let {
                    // Keeps at most the first four comma-separated keywords; null keywords give no
                    // tags. Example: "a,b,c,d,e" gives a, b, c and d.
                    val elementList = it?.split(",")?.toMutableList()?.take(4) ?: arrayListOf()
                    list.addAll(elementList)
                }
                rvTags.adapter = dataAdapter

                val icShell = holder.getView<ImageView>(R.id.icShell)
                // The guide image comes from the app's home pop config, and its click handler does
                // nothing.
                GlideApp.withContext(context).load(FzApp.instance.getHomePopSecond()?.guideImage).into(icShell)

                icShell.setDebouncedClickListener { }

                // The background image shows only for wall type 13; other types keep it invisible
                // but still taking up space.
                if (item.wallType == 13) {
                    mImgBg.visibility = View.VISIBLE
                } else {
                    mImgBg.visibility = View.INVISIBLE
                }
            }
        }

        /**
         * Puts the placeholder back and clears the Glide request, so a reused holder neither shows
         * nor receives the old picture.
         */
        override fun onViewRecycled(holder: BaseViewHolder) {
            if (holder.getViewOrNull<View>(R.id.img) != null) {
                val img = holder.getView<ImageView>(R.id.img)
                img.setImageResource(R.drawable.pic_list_default)
                GlideApp.withView(img).clear(img)
            }
            super.onViewRecycled(holder)
        }

        /**
         * On errorCode 0 it shows a toast and sets RESULT_OK as this activity's result; failures
         * are only logged, and the count already changed in convert stays as it is.
         */
        private fun collectPic(type: Int, picId: String, cateCode: String, isCollect: Boolean) {
            addRequest(
                PicRepo.collectPic(type, picId, cateCode, isCollect).subscribe({
                    if (it?.errorCode == 0) {
                        if (isCollect) toast("收藏成功") else toast("取消收藏")
                        setResult(Activity.RESULT_OK)
                    }
                }, {
                    Log.d(TAG, "收藏 取消收藏失败: ${it.message}")
                })
            )
        }

        /**
         * A tag list built anew for every bind; convert fills data before attaching the adapter,
         * and the click callback set there only logs the tag.
         */
        inner class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {

            val data: ArrayList<String> = arrayListOf()
            var onTagClick: ((tag: String) -> Unit)? = null

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
                val itemBinding = ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return TagViewHolder(itemBinding)
            }

            override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
                val tag = data[position]
                val binding = holder.binding
                binding.tv.text = tag
                // The click passes this row's tag, captured at bind time, to onTagClick, if one is
                // set.
                binding.tv.setDebouncedClickListener {
                    onTagClick?.invoke(tag)
                }
            }

            override fun getItemCount(): Int {
                return data.size
            }

            inner class TagViewHolder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)
        }
    }
}
