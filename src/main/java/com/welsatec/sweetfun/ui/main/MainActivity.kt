/*
 * Runs the app's home screen: a horizontal tab strip decides which of up to five tab fragments is
 * visible in R.id.container, and onCreate starts a set of startup tasks. onCreate either calls
 * init at once or waits until a guide dialog is dismissed; init builds the tabs, shows the first
 * tab, and schedules a home popup or interstitial ad. It also registers a launcher shortcut and
 * may ask for permissions. requestUid merges live device identifiers with the stored
 * DeviceParamDto, may fetch a unionId and then reports device info. Permission results and launch
 * intents drive AdjustHelper callbacks, fired now or deferred depending on shared AppEnterConfig
 * flags. Network subscriptions are handed to addRequest, and their results are stored in FzPref.
 */
package com.welsatec.sweetfun.ui.main

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.Force
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.getMainCpSwitch
import com.welsatec.sweetfun.ad.toAdInfo
import com.welsatec.sweetfun.adui.SplashAllDialog
import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.AdConfig
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.DeviceRepo
import com.welsatec.sweetfun.http.UserRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseResult
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.CheckVersionResult
import com.welsatec.sweetfun.http.bean.DeviceParamDto
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.DontGoDialog
import com.welsatec.sweetfun.ui.dialog.HomePopDialog
import com.welsatec.sweetfun.ui.main.bz.DynamicDetailActivity
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity
import com.welsatec.sweetfun.utils.ApkInstaller
import com.welsatec.sweetfun.utils.isVip
import com.umeng.analytics.MobclickAgent
import adjust.AdjustHelper
import databinding.ActivityMainBinding
import device.params.BaseHttpParamUtils
import app.dialog.WelcomeGuideDialog
import app.tracking.MobEventTracker
import app.push.AppContextHolder
import analytics.agg.DateUtils
import helper.ShortcutHelper
import ad.express.InteractionAdWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList

class MainActivity : BaseActivity() {

    /**
     * Each tab fragment field starts null and is filled either from the FragmentManager by tag,
     * which finds a restored fragment after recreation, or by creating a new instance in
     * switchTab; hideAllFragments reads the same fields.
     */
    private var bzFragment: TabMainBzFragment? = null

    private var faceFragment: TabMainFaceFragment? = null

    private var glFragment: TabMainGLFragment? = null

    private var templeFragment: TabMainTempleFragment? = null

    private var memberFragment: TabMainMemberFragment? = null

    /**
     * Read and written only through the companion functions isDownloading and
     * setPermissionPending; nothing else in this class touches it.
     */
    private var isCoolDownDone = false

    /**
     * Must be set through the companion setDownloadFile before onActivityResult gets
     * downloadRequestCode with RESULT_OK, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadFile: File

    /**
     * Guards the desktop icon callback in handleLaunchIntent so onLongClickIconStart is reported
     * at most once per activity instance, even if onStart fires several times.
     */
    private var isLongClickHandled = false

    /**
     * Set in initTabs; selectTab and resetToFirstTab reach tab item views through it by child
     * index, so before initTabs runs their null-safe calls do nothing.
     */
    private var tabLayoutManager: LinearLayoutManager? = null

    /**
     * While true, onKeyDown leaves the back key to the default handling; every switchTab branch
     * and resetToFirstTab reset it to false.
     */
    private var backBlocked = false

    private var tabShowAnimator: ObjectAnimator? = null
    private var tabHideAnimator: ObjectAnimator? = null
    /**
     * Starts at 0, so the first back press is always far outside the 2000 ms window in onKeyDown.
     */
    private var lastBackPressTime = 0L

    /**
     * Matched in onRequestPermissionsResult so that only results of requestPermissions trigger the
     * attribution and uid logic.
     */
    private val requestCode = 100
    /**
     * Computed once when the activity is created, so loadInteractionAd compares
     * FzPref.showMainCpDate against this value for the whole life of the instance.
     */
    private val today = DateUtils.getYearMonthDay()
    override val binding by lazy {
        ActivityMainBinding.inflate(LayoutInflater.from(this))
    }
    /**
     * Exposed through the companion getDownloadRequestCode so callers outside can start a request
     * with it; onActivityResult only installs the APK when this code comes back with RESULT_OK.
     */
    private val downloadRequestCode = 456
    /**
     * Makes onWindowFocusChanged handle the launch intent only on the first gain of focus, not on
     * every later focus change.
     */
    private var isFirstFocus = true

    /**
     * Does nothing unless the general switch is on and at least one of storage write or phone
     * state is not yet granted. On SDK 29 and above only storage is requested, so the
     * READ_PHONE_STATE branch of onRequestPermissionsResult can only run on older releases.
     */
    private fun requestPermissions() {
        if (isGeneralSwitchOn()) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE
                        ), requestCode
                    )
                }
                // Recorded as soon as the request is issued, without waiting for the user's
                // answer.
                FzPref.isRequestStorage = true
            }
        }
    }

    /**
     * Builds a new DeviceParamDto from the current oaid, imei and androidId, filling each empty
     * current value from the stored dto. DeviceRepo.getUid runs only when needRequestUid reports a
     * change or a missing stored value. onCreate calls it, and onRequestPermissionsResult calls it
     * again, so an imei that becomes readable after the grant can be sent.
     */
    private fun requestUid() {
        var dto = FzPref.getDeviceParamDto()
        var oldOaid = BaseHttpParamUtils.getOaid()
        var oldImei = BaseHttpParamUtils.getImei()
        var oldAndroidId = BaseHttpParamUtils.getAndroidId()
        Log.d(
            "adjust_log",
            "进入主页 requestUid--- old oaid: $oldOaid old imei: $oldImei old androidId: $oldAndroidId"
        )
        if (dto != null) {
            oldOaid = if (TextUtils.isEmpty(oldOaid)) dto.oaid else oldOaid

            // Falls back to the stored imei when the current one is empty or contains "FAKE" or
            // "fake" (two exact-case checks). Example: current "abcfake", stored "xyz" gives
            // "xyz"; with no stored dto the whole block is skipped and "abcfake" is kept.
            oldImei = if (TextUtils.isEmpty(oldImei)) {
                dto.imei
            } else if (oldImei.contains("FAKE")) {
                dto.imei
            } else if (oldImei.contains("fake")) {
                dto.imei
            } else {
                oldImei
            }

            oldAndroidId = if (TextUtils.isEmpty(oldAndroidId)) dto.androidId else oldAndroidId
        }
        Log.d(
            "adjust_log",
            "进入主页 requestUid--- new oaid: $oldOaid old imei: $oldImei old androidId: $oldAndroidId"
        )
        val newDto = DeviceParamDto().apply {
            oaid = oldOaid
            imei = oldImei
            androidId = oldAndroidId
        }
        if (needRequestUid(dto, newDto)) {
            Log.d("adjust_log", "进入主页 requestUid--- needRequestUid: ")
            // The merged dto is saved before getUid answers, so on a later run needRequestUid
            // compares against it even if this request failed, unless getStoredValue is still
            // empty, which forces a request anyway.
            FzPref.setDeviceParamDto(newDto)
            DeviceRepo.getUid(newDto).subscribe({
                if (it != null) {
                    // If neither isEnterDetail nor isRightNowReport is set, the attribution report
                    // is deferred by raising isNeedAfterReportUnionId; otherwise it fires now and
                    // the flag is cleared. The success path calls both onAfferGetUnionId and
                    // onAfterGetUnionId.
                    if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport) {
                        AppEnterConfig.isNeedAfterReportUnionId = true
                    } else {
                        Log.d("adjust_log", "unionId获取成功 onAfferGetUnionId: ")
                        AdjustHelper.onAfferGetUnionId(this)
                        AdjustHelper.onAfterGetUnionId(this)
                        AppEnterConfig.isNeedAfterReportUnionId = false
                    }
                    Log.d("adjust_log", "requestUid--- code: ${it.code} message: ${it.message}")
                    // The unionId is stored and device info reported only when the response
                    // carries a non-empty unionId; a non-null result without data still runs the
                    // attribution branch above.
                    if (it.data != null && !TextUtils.isEmpty(it.data.unionId)) {
                        Log.d("adjust_log", "requestUid--- unionId: ${it.data.unionId}")
                        FzPref.reportInfoUnionid = it.data.unionId
                        reportDeviceInfo()
                    }
                }
            }, {
                // Same deferral rule on failure, but only onAfferGetUnionId is called here.
                if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport) {
                    AppEnterConfig.isNeedAfterReportUnionId = true
                } else {
                    Log.d("adjust_log", "unionId获取失败 onAfferGetUnionId: ")
                    AdjustHelper.onAfferGetUnionId(this)
                    AppEnterConfig.isNeedAfterReportUnionId = false
                }
            })?.let { addRequest(it) }
        }
    }

    /**
     * Hides every known fragment in one transaction, then shows or creates the requested one in a
     * second transaction. Each branch first looks for an existing fragment by tag so a restored
     * one is reused, not added twice. A tab string that matches no branch leaves all fragments
     * hidden.
     */
    private fun switchTab(tab: String) {
        hideAllFragments()
        when (tab) {
            "tab_bz_main" -> {
                MobclickAgent.onEvent(this, "bz_tab")
                if (bzFragment == null) {
                    bzFragment = supportFragmentManager.findFragmentByTag("tab_bz_main") as TabMainBzFragment?
                }
                // The tag given to add is the same string used for lookup here and in
                // hideAllFragments, which keeps the three in step.
                val transaction = supportFragmentManager.beginTransaction()
                if (bzFragment == null) {
                    bzFragment = TabMainBzFragment()
                    transaction.add(R.id.container, bzFragment!!, "tab_bz_main")
                }
                backBlocked = false
                // commit schedules the transaction asynchronously; because it is queued after the
                // hide transaction, the show is applied last.
                transaction.show(bzFragment!!).commit()
            }

            "tab_face_main" -> {
                MobclickAgent.onEvent(this, "face_tab")
                if (faceFragment == null) {
                    faceFragment =
                        supportFragmentManager.findFragmentByTag("tab_face_main") as TabMainFaceFragment?
                }
                val transaction = supportFragmentManager.beginTransaction()
                if (faceFragment == null) {
                    faceFragment = TabMainFaceFragment()
                    transaction.add(R.id.container, faceFragment!!, "tab_face_main")
                }
                backBlocked = false
                transaction.show(faceFragment!!).commit()
            }

            "tab_gl_main" -> {
                MobclickAgent.onEvent(this, "gl_tab")
                if (glFragment == null) {
                    glFragment =
                        supportFragmentManager.findFragmentByTag("tab_gl_main") as TabMainGLFragment?
                }
                val transaction = supportFragmentManager.beginTransaction()
                if (glFragment == null) {
                    glFragment = TabMainGLFragment()
                    transaction.add(R.id.container, glFragment!!, "tab_gl_main")
                }
                backBlocked = false
                transaction.show(glFragment!!).commit()
            }

            "tab_temple_main" -> {
                MobclickAgent.onEvent(this, "temple_tab")
                if (templeFragment == null) {
                    templeFragment =
                        supportFragmentManager.findFragmentByTag("tab_temple_main") as TabMainTempleFragment?
                }
                val transaction = supportFragmentManager.beginTransaction()
                if (templeFragment == null) {
                    templeFragment = TabMainTempleFragment()
                    transaction.add(R.id.container, templeFragment!!, "tab_temple_main")
                }
                backBlocked = false
                transaction.show(templeFragment!!).commit()
            }

            "tab_member_main" -> {
                MobclickAgent.onEvent(this, "member_tab")
                if (memberFragment == null) {
                    memberFragment =
                        supportFragmentManager.findFragmentByTag("tab_member_main") as TabMainMemberFragment?
                }
                val transaction = supportFragmentManager.beginTransaction()
                if (memberFragment == null) {
                    memberFragment = TabMainMemberFragment()
                    transaction.add(R.id.container, memberFragment!!, "tab_member_main")
                }
                backBlocked = false
                transaction.show(memberFragment!!).commit()
            }
        }
    }

    /**
     * Filled by the global layout listener in onCreate with rvTab's measured height; stays 0 until
     * that first layout pass.
     */
    private var tabHeight = 0f

    /**
     * Slides rvTab between translationY tabHeight (pushed down by its own height) and 0 over 500
     * ms; the hide animator also sets rvTab GONE when it ends. Each animator is built once and
     * keeps the tabHeight value read at that moment.
     */
    private fun animateTab(isShow: Boolean) {
        Log.d(TAG, "tabAnimation isShow: $isShow")
        if (isShow) {
            binding.rvTab.visibility = View.VISIBLE
            if (tabShowAnimator == null) {
                tabShowAnimator = ObjectAnimator.ofFloat(
                    binding.rvTab,
                    "translationY",
                    tabHeight,
                    0f
                ).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {}
                        override fun onAnimationEnd(p0: Animator) {
                            tabShowAnimator?.cancel()
                        }

                        override fun onAnimationCancel(p0: Animator) {}
                        override fun onAnimationRepeat(p0: Animator) {}
                    })
                    duration = 500
                }
            }
            Log.d(TAG, "tabAnimation: ${tabShowAnimator == null}")
            tabShowAnimator?.start()
        } else {
            if (tabHideAnimator == null) {
                tabHideAnimator = ObjectAnimator.ofFloat(
                    binding.rvTab,
                    "translationY",
                    0f,
                    tabHeight
                ).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(p0: Animator) {}
                        override fun onAnimationEnd(p0: Animator) {
                            binding.rvTab.visibility = View.GONE
                            tabHideAnimator?.cancel()
                        }

                        override fun onAnimationCancel(p0: Animator) {}
                        override fun onAnimationRepeat(p0: Animator) {}
                    })
                    duration = 500
                }
            }
            tabHideAnimator?.start()
        }
    }

    /**
     * Falls back to a tag lookup for any field still null, so fragments restored by the system
     * after recreation are hidden as well.
     */
    private fun hideAllFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        (bzFragment ?: supportFragmentManager.findFragmentByTag("tab_bz_main"))?.let { transaction.hide(it) }
        (faceFragment ?: supportFragmentManager.findFragmentByTag("tab_face_main"))?.let { transaction.hide(it) }
        (glFragment ?: supportFragmentManager.findFragmentByTag("tab_gl_main"))?.let { transaction.hide(it) }
        (templeFragment ?: supportFragmentManager.findFragmentByTag("tab_temple_main"))?.let { transaction.hide(it) }
        (memberFragment ?: supportFragmentManager.findFragmentByTag("tab_member_main"))?.let { transaction.hide(it) }
        transaction.commit()
    }

    /**
     * onCreate order: guide dialog or init; push and notification handling on the start intent;
     * guest login; common configs; uid request. The launch intent's shortcut handling waits for
     * first window focus instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        MobEventTracker.trackHomeActivity(this)
        // When the guide flag is set, init runs only from the dialog's onDismiss, so tabs, ads and
        // the permission prompt wait until the guide closes.
        if (AppEnterConfig.isShowNewGuideBanner) {
            val dialog = WelcomeGuideDialog()
            dialog.onReady = HideNewGuideBannerAction
            dialog.onDismiss = { init() }
            dialog.show(supportFragmentManager, "WPGuideDialog")
        } else {
            init()
        }
        push(intent)
        handleNotificationIntent(intent)
        guestLogin()
        // The listener removes itself after reading the height, so tabHeight is captured from the
        // first layout only.
        binding.rvTab.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                tabHeight = binding.rvTab.height.toFloat()
                binding.rvTab.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        requestCommonConfigs()
        requestUid()
    }

    /**
     * Takes the first config entry's configInfo string and passes it as the id list to
     * requestWallpapersByIds; errors are only logged.
     */
    private fun requestCommonConfigs() {
        CommonRepo.getCommonConfigs("146", "150")
            .subscribe({ mConfig ->
                mConfig?.let { config ->
                    config.result?.let { mResult ->
                        mResult[0].configInfo?.let { result ->
                            requestWallpapersByIds(result)
                        }
                    }
                }
            }, {
                Log.d(TAG, "getSearchWPList: ${it.message}")
            })?.let { addRequest(it) }
    }

    private fun requestWallpapersByIds(ids: String) {
        // The result list is cached as JSON in FzPref.cachedSearchList only when errorCode is 0;
        // failures and non-zero codes leave the previous cache in place.
        PicRepo.getWallpaperByIds(ids, 1, 5).subscribe({ listResult ->
            if (listResult != null && listResult.errorCode == 0) {
                listResult.result?.let {
                    val cachedSearchListStr = Gson().toJson(it)
                    FzPref.cachedSearchList = cachedSearchListStr
                }
            }
        }, {
            Log.d(TAG, "getWallpaperList: ${it.message}")
        })?.let { addRequest(it) }
    }

    /**
     * Fixed order: the adapter and layout manager must exist before switchTab shows the first
     * fragment and before any popup callback calls selectTab.
     */
    private fun init() {
        initTabs()
        initTabList()
        switchTab("tab_bz_main")
        loadDrainageAd()
        setDynamicShortcuts()
        // Paired with Force.stop in onDestroy.
        Force.start(35L, "tt_stop_qpsp_code")
        // The permission request runs at most once while AppEnterConfig.isAlreadyRequestPermission
        // stays set, even if init runs again.
        if (!AppEnterConfig.isAlreadyRequestPermission) {
            AppEnterConfig.isAlreadyRequestPermission = true
            requestPermissions()
        }
    }

    private fun checkVersion() {
        lifecycleScope.launch {
            // 在IO线程执行网络请求
            val response: CheckVersionResult? = withContext(Dispatchers.IO) {
                try {
                    VersionCheckCoroutine(this@MainActivity).check()
                } catch (e: Exception) {
                    null
                }
            }
            // 在主线程处理结果
            if (response != null) {
                withContext(Dispatchers.Main) {
                    response.let {
                        UpgradeDialogCoroutine(it, this@MainActivity).show()
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun createWallpaperShortcuts(): ArrayList<ShortcutInfo> {
        val shortcutInfoDatas = ArrayList<ShortcutInfo>()
        val shortcutIntent = Intent()
        shortcutIntent.action = Intent.ACTION_VIEW
        shortcutIntent.putExtra("type", shortcutWallpaperId)
        shortcutIntent.setClass(this, MainActivity::class.java)
        val shortcut = ShortcutInfo.Builder(this, shortcutWallpaperId)
            .setShortLabel("切换壁纸")
            .setLongLabel("切换壁纸")
            .setIcon(Icon.createWithResource(this, R.drawable.ic_desktop_wallpaper))
            .setIntent(shortcutIntent)
            .build()
        shortcutInfoDatas.add(shortcut)
        return shortcutInfoDatas
    }

    override fun isDarkStatus() = true

    /**
     * Handles the launch intent with isNew false, which routes attribution through the desktop
     * icon callback instead of firing it immediately.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false
            handleLaunchIntent(intent, false)
        }
    }

    /**
     * Compared against the "type" extra in handleLaunchIntent to tell which shortcut opened the
     * activity.
     */
    private val shortcutNovelId = "shortcut_novel"
    private val shortcutWallpaperId = "shortcut_wallpaper"

    /**
     * Assigning dynamicShortcuts replaces any earlier dynamic shortcuts; the SDK 25 check matches
     * the RequiresApi level on createWallpaperShortcuts.
     */
    private fun setDynamicShortcuts() {
        if (isGeneralSwitchOn()) {
            if (Build.VERSION.SDK_INT >= 25) {
                val entityShortcutManager = getSystemService(ShortcutManager::class.java)
                val shortcutInfoDatas = createWallpaperShortcuts()
                entityShortcutManager?.dynamicShortcuts = shortcutInfoDatas
            }
        }
    }

    /**
     * The click handler acts only when a different position is tapped, so tapping the current tab
     * does nothing. selectedPosition is updated before both notifyItemChanged calls so convert
     * redraws the old and new items with the right state.
     */
    private fun initTabs() {
        tabLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvTab.layoutManager = tabLayoutManager!!
        binding.rvTab.adapter = tabAdapter
        tabAdapter.setOnItemClickListener { adapter, _, position ->
            MobEventTracker.trackTabTouch(this, position.toString())
            val tab = adapter.data[position] as String
            val oldPos = tabAdapter.selectedPosition
            if (oldPos != position) {
                tabAdapter.selectedPosition = position
                tabAdapter.notifyItemChanged(oldPos)
                tabAdapter.notifyItemChanged(position)
                switchTab(tab)
            }
        }
        // Fired by the double-tap detector that convert attaches to the first tab item.
        tabAdapter.doubleTapCallback = PostRefreshEventAction
    }

    private val tabAdapter by lazy {
        TabAdapter(R.layout.item_main_tab)
    }

    /**
     * The general switch picks five tabs or four; TabAdapter's itemWidth divides the screen by the
     * same count, so all items fit across the strip.
     */
    private fun initTabList() {
        if (isGeneralSwitchOn()) {
            val tabList = arrayListOf(
                "tab_bz_main",
                "tab_face_main",
                "tab_gl_main",
                "tab_temple_main",
                "tab_member_main"
            )
            tabAdapter.setNewInstance(tabList)
        } else {
            val tabList = arrayListOf(
                "tab_bz_main",
                "tab_face_main",
                "tab_gl_main",
                "tab_temple_main"
            )
            tabAdapter.setNewInstance(tabList)
        }
    }

    /**
     * Allows DontGoDialog to appear only once per activity; after that, a back press outside the
     * window finishes directly.
     */
    private var backExitCount = 1

    /**
     * A press more than 2000 ms after the last one records the time and goes to showDontGoDialog;
     * a press within 2000 ms finishes. Example: a press at t=5000 ms shows the dialog, at t=6500
     * ms finishes, at t=8000 ms shows again. The first case returns false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backBlocked) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                lastBackPressTime = System.currentTimeMillis()
                showDontGoDialog()
                return false
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showDontGoDialog() {
        if (isGeneralSwitchOn() && backExitCount >= 1) {
            backExitCount--
            val dialog = DontGoDialog.create()
            dialog.quitAction = { finish() }
            dialog.confirmAction = {
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "DontGoDialog")
        } else {
            finish()
        }
    }

    /**
     * push runs only when the new intent has extras; the launch intent is handled with isNew true
     * so attribution fires at once.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            push(intent)
        }
        handleNotificationIntent(intent)
        handleLaunchIntent(intent, true)
    }

    /**
     * Only "type" equal to "2" with both the general and ad-version switches on opens
     * SplashAllDialog; its fallbackAction simply dismisses it.
     */
    private fun push(intent: Intent?) {
        intent?.extras?.let {
            val type: String? = it.getString("type")
            if (!TextUtils.isEmpty(type)) {
                if (type == "2" && isGeneralSwitchOn() && isAdVersionSwitchOn()) {
                    val dialog = SplashAllDialog.create("tt_kp_splash_code1",
                        "tt_kp_xxl_code1",
                        "tt_kp_splash_code2",
                        "tt_kp_xxl_code2",
                        false,
                        "开屏广告"
                    )
                    dialog.fallbackAction = {
                        dialog.dismiss()
                    }
                    dialog.show(supportFragmentManager, "splashAll")
                }
            }
        }
    }

    /**
     * Only READ_PHONE_STATE entries are inspected, indexed in step with grantResults. The same
     * deferral rule as requestUid decides between raising isNeedAfterReportPermission and calling
     * AdjustHelper now, and the success or failure flag is recorded either way. requestUid is then
     * rerun whatever the outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            permissions.forEachIndexed { index, permission ->
                if (permission == Manifest.permission.READ_PHONE_STATE) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("adjust_log", "进入首页 设备权限获取成功")
                        if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport) {
                            AppEnterConfig.isNeedAfterReportPermission = true
                            AppEnterConfig.isAfterPermissionSucc = true
                        } else {
                            Log.d("adjust_log", "设备权限获取成功 onAfferPermission")
                            AdjustHelper.onAfferPermission(this)
                            AppEnterConfig.isNeedAfterReportPermission = false
                            AppEnterConfig.isAfterPermissionSucc = true
                        }
                    } else {
                        Log.d("adjust_log", "进入首页 设备权限获取失败")
                        if (!AppEnterConfig.isEnterDetail && !AppEnterConfig.isRightNowReport) {
                            AppEnterConfig.isNeedAfterReportPermission = true
                            AppEnterConfig.isAfterPermissionFail = true
                        } else {
                            Log.d("adjust_log", "设备权限获取失败 onAfferPermissionNotGranted")
                            AdjustHelper.onAfferPermissionNotGranted(this)
                            AppEnterConfig.isNeedAfterReportPermission = false
                            AppEnterConfig.isAfterPermissionFail = true
                        }
                    }
                }
            }
            requestUid()
        }
    }

    /**
     * Works in whole UTC days since the epoch. Example: 1,700,000,000,000 ms / 86,400,000 = 19675.
     * A newer day resets homePopTimes to 0. The popup is fetched only while fewer than 3 shows are
     * counted; an empty result, an error or the limit falls back to loadInteractionAd.
     */
    private fun loadDrainageAd() {
        if (isGeneralSwitchOn()) {
            val today = System.currentTimeMillis() / (1000 * 60 * 60 * 24)
            if (today > AppEnterConfig.homePopDate) {
                AppEnterConfig.homePopDate = today
                AppEnterConfig.homePopTimes = 0
            }
            if (AppEnterConfig.homePopTimes < 3) {
                CommonRepo.getDrainageConfigs("163")
                    .subscribe({
                        if (it.result.isNullOrEmpty()) {
                            loadInteractionAd()
                        } else {
                            val pop = (it.result[0])
                            MobEventTracker.trackEvent(this, "auto_show_yl_dialog")
                            val dialog = HomePopDialog.create(1, pop)
                            // Each popup tag logs its own event and most switch tabs through
                            // selectTab; "new_dynamic" only logs.
                            dialog.tabSelectListener = { tag ->
                                when (tag) {
                                    "head_show" -> {
                                        MobEventTracker.trackEvent(this, "avatar_c")
                                        selectTab("tab_member_main")
                                    }
                                    "bg_show" -> {
                                        MobEventTracker.trackEvent(this, "bg_c")
                                        selectTab("tab_member_main")
                                    }
                                    "deblock_show" -> {
                                        MobEventTracker.trackEvent(this, "deblock_char_c")
                                        selectTab("tab_member_main")
                                    }
                                    "new_wallpaers" -> {
                                        MobEventTracker.trackEvent(this, "new_wallpaper_c")
                                        selectTab("tab_bz_main")
                                    }
                                    "icon" -> {
                                        MobEventTracker.trackEvent(this, "icon_c")
                                        selectTab("tab_member_main")
                                    }
                                    "like_icon" -> {
                                        MobEventTracker.trackEvent(this, "like_icon_c")
                                        selectTab("tab_member_main")
                                    }
                                    "new_dynamic" -> {
                                        MobEventTracker.trackEvent(this, "new_dynamic_c")
                                    }
                                    "white_power" -> {
                                        MobEventTracker.trackEvent(this, "big_weight_c")
                                        selectTab("tab_member_main")
                                    }
                                }
                            }
                            dialog.dismissCallback = HomePopTimesAction(this)
                            dialog.show(supportFragmentManager, "pop_home")
                        }
                    }, {
                        loadInteractionAd()
                    })?.let { addRequest(it) }
            } else {
                loadInteractionAd()
            }
        }
    }

    /**
     * Clicks the attached child view at a fixed index, so the adapter's click listener updates the
     * selection and the fragment together. This works because itemWidth makes every tab fit on
     * screen, keeping child index equal to adapter position.
     */
    fun selectTab(type: String) {
        when (type) {
            "tab_bz_main" -> {
                var firstView = tabLayoutManager?.getChildAt(0)
                firstView?.performClick()
            }

            "tab_face_main" -> {
                var secondView = tabLayoutManager?.getChildAt(1)
                secondView?.performClick()
            }

            "tab_gl_main" -> {
                var thirdView = tabLayoutManager?.getChildAt(2)
                thirdView?.performClick()
            }

            "tab_member_main" -> {
                var fifthView = tabLayoutManager?.getChildAt(4)
                fifthView?.performClick()
            }
        }
    }

    /**
     * Goes through the first tab's click path, then clears backBlocked explicitly.
     */
    fun resetToFirstTab() {
        tabLayoutManager?.getChildAt(0)?.performClick()
        backBlocked = false
    }

    /**
     * Runs only when there is no token and a unionId is already stored. It runs in onCreate before
     * requestUid, so only a unionId saved by an earlier launch is seen here.
     */
    private fun guestLogin() {
        if (FzPref.token.isEmpty()) {
            if (FzPref.reportInfoUnionid.isNotEmpty()) {
                Log.d(TAG, "guestLogin: ${FzPref.token}")
                UserRepo.login("", "", "", 0).subscribe({ loginResult ->
                    loginResult?.let {
                        if (it.errorCode == 0) {
                            it.result?.let { mResult ->
                                FzPref.token = mResult
                                // Fetched only after the new token is saved.
                                requestUserInfo()
                            }
                        } else {
                            Log.d(TAG, "游客登录失败 code: ${it.errorCode} message: ${it.errorMsg}")
                        }
                    }
                }, {
                    Log.d(TAG, "游客登录失败: ${it.message}")
                })?.let { addRequest(it) }
            }
        }
    }

    /**
     * Stores the user info as JSON in FzPref.userInfo; failures only log.
     */
    private fun requestUserInfo() {
        UserRepo.getUserInfo().subscribe({ userInfoResult ->
            userInfoResult?.let { mResult ->
                mResult.result?.let {
                    val jsonResult = Gson().toJson(it)
                    FzPref.userInfo = jsonResult
                    Log.d(TAG, "jsonResult: $jsonResult")
                }
            }
        }, {
            Log.d(TAG, "获取用户信息失败: ${it.message}")
        })?.let { addRequest(it) }
    }

    /**
     * Acts only when the intent has a non-empty "type" extra. With isEnterDetail or
     * isRightNowReport set, onLongClickIconStart fires at once for a new intent, or from the
     * desktop icon callback on first launch. Shortcut-specific events follow.
     */
    private fun handleLaunchIntent(intent: Intent?, isNew: Boolean) {
        intent?.let {
            val type = it.getStringExtra("type")
            if (!TextUtils.isEmpty(type)) {
                if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
                    Log.d("adjust_log", "onLongClickIconStart")
                    if (isNew) {
                        Log.d("adjust_log", "isOnNewIntent onLongClickIconStart")
                        AdjustHelper.onLongClickIconStart(this)
                    } else {
                        FzApp.instance.addDesktopIconCallback(object : FzApp.DesktopIconCallback {
                            override fun onStart() {
                                if (!isLongClickHandled) {
                                    isLongClickHandled = true
                                    Log.d("adjust_log", "onWindowFocusChanged onLongClickIconStart: ")
                                    AdjustHelper.onLongClickIconStart(this@MainActivity)
                                }
                            }

                            override fun onStop() {
                            }
                        })
                    }
                }
                if (type == shortcutWallpaperId) {
                    MobEventTracker.trackEvent(this, "shortcut_wallpaper")
                } else if (type == shortcutNovelId) {
                    MobEventTracker.trackEvent(this, "shortcut_novel")
                    switchTab("t_find")
                    tabAdapter.selectedPosition = 2
                }
            }
        }
    }

    /**
     * Inner class so it can call isGeneralSwitchOn and build gesture detectors with the activity
     * as context; selectedPosition is compared with each holder's adapter position.
     */
    inner class TabAdapter(layoutResId: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {

        var selectedPosition = 0

        var doubleTapCallback: (() -> Unit)? = null

        /**
         * Computed once from the system display width. Example: 1080 px gives 216 per item with
         * five tabs and 270 with four.
         */
        private val itemWidth by lazy {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            when {
                isGeneralSwitchOn() -> screenWidth / 5 // 5个tab
                else -> screenWidth / 4 // 4个tab
            }
        }

        /**
         * Forces each item view to itemWidth so the strip divides the screen evenly instead of
         * using the layout's own width.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            val layoutParams = holder.itemView.layoutParams
            layoutParams.width = itemWidth
            holder.itemView.layoutParams = layoutParams
            return holder
        }

        inner class TabGestureListener : GestureDetector.SimpleOnGestureListener()

        /**
         * Binds icon and label per tab key; only the first tab gets a touch listener, which feeds
         * its gesture detector so a double tap runs doubleTapCallback.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val ivTab = holder.getView<ImageView>(R.id.ic_tab)
            val tvTab = holder.getView<TextView>(R.id.tv_tab)
            when (item) {
                "tab_bz_main" -> {
                    ivTab.setImageResource(R.drawable.ic_tab_bz)
                    tvTab.text = "首页"
                    val gestureDetector = GestureDetector(this@MainActivity, TabGestureListener())
                    gestureDetector.setOnDoubleTapListener(object :
                        GestureDetector.OnDoubleTapListener {
                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            return false
                        }

                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            doubleTapCallback?.invoke()
                            return true
                        }

                        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                            return false
                        }
                    })
                    holder.itemView.setOnTouchListener { _, event ->
                        gestureDetector.onTouchEvent(event)
                    }
                }

                "tab_face_main" -> {
                    ivTab.setImageResource(R.drawable.ic_tab_face)
                    tvTab.text = "透明皮肤"
                }

                "tab_gl_main" -> {
                    ivTab.setImageResource(R.drawable.ic_tab_gl)
                    tvTab.text = "3D壁纸"
                }

                "tab_temple_main" -> {
                    ivTab.setImageResource(R.drawable.ic_tab_temple)
                    tvTab.text = "朋友圈模板"
                }

                "tab_member_main" -> {
                    ivTab.setImageResource(R.drawable.ic_tab_member)
                    tvTab.text = "我的"
                }
            }
            /**
             * Selection drives the icon's selected state and the text color; the same two colors
             * are applied whether the general switch is on or off.
             */
            ivTab.isSelected = selectedPosition == holder.adapterPosition
            if (isGeneralSwitchOn()) {
                if (selectedPosition == holder.adapterPosition) {
                    tvTab.setTextColor(Color.parseColor("#FF4175"))
                } else {
                    tvTab.setTextColor(Color.parseColor("#000000"))
                }
            } else {
                if (selectedPosition == holder.adapterPosition) {
                    tvTab.setTextColor(Color.parseColor("#FF4175"))
                } else {
                    tvTab.setTextColor(Color.parseColor("#000000"))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Stops what onCreate's init started with Force.start.
     */
    override fun onDestroy() {
        super.onDestroy()
        Force.stop()
    }

    /**
     * Installs the APK from downloadFile only for downloadRequestCode with RESULT_OK; other
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == downloadRequestCode && resultCode == Activity.RESULT_OK) {
            ApkInstaller.installApk(this, true, downloadFile, downloadRequestCode)
        }
    }

    /**
     * Requires the general, ad-version and main interstitial switches, and adFlag not set; VIP
     * users return early. The counter resets when the stored date differs from today, and an ad is
     * requested only while mainCpCount is below 2. A missing config or ad info shows nothing.
     */
    private fun loadInteractionAd() {
        Log.d(TAG, "adEnabled: ${isGeneralSwitchOn()} mainCpAdEnabled: ${getMainCpSwitch() == 1}")
        if (isGeneralSwitchOn() && isAdVersionSwitchOn() && getMainCpSwitch() == 1 && !FzApp.instance.adFlag) {
            if (isVip()) return
            // cp广告
            if (FzPref.showMainCpDate != today) {
                FzPref.showMainCpDate = today
                FzPref.mainCpCount = 0
            }
            Log.d(TAG, "loadInteractionAd mainCpCount: ${FzPref.mainCpCount}")
            if (FzPref.mainCpCount < 2) {
                "tt_enter_page_cp_code".toAdConfig { config: AdConfig? ->
                    if (config != null) {
                        val adParam = config.toAdInfo()
                        if (adParam != null) {
                            val adLoader = InteractionAdWrapper(adParam, this, false)
                            adLoader.onClose = { }
                            adLoader.onShow = AdShownCounter
                            adLoader.showAd(300f, 0f, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * True when no stored value exists. Otherwise false only if an old dto exists and each new id
     * equals the old one or is empty. Example: old imei "A", new "" counts as unchanged; new "B"
     * forces a request.
     */
    private fun needRequestUid(oldDtoh: DeviceParamDto?, newDto: DeviceParamDto): Boolean {
        if (TextUtils.isEmpty(BaseHttpParamUtils.getStoredValue())) return true
        else {
            return !(oldDtoh != null && (oldDtoh.imei.equals(newDto.imei) || TextUtils.isEmpty(newDto.imei)) && (oldDtoh.androidId.equals(newDto.androidId) || TextUtils.isEmpty(
                newDto.androidId
            )) && (oldDtoh.oaid.equals(newDto.oaid) || TextUtils.isEmpty(newDto.oaid)))
        }
    }

    /**
     * Acts only on ShortcutHelper.notificationAction with both "result" and "category" extras
     * present. It cancels the notification, then opens the picture or dynamic detail screen by
     * wallType; any other wallType opens nothing.
     */
    private fun handleNotificationIntent(intent: Intent?) {
        intent?.let {
            if (intent.action != null && intent.action == ShortcutHelper.notificationAction) {
                Log.d(TAG, "onNewIntent: ${intent.action}")
                if (it.getSerializableExtra("result") != null && it.getSerializableExtra("category") != null) {
                    MobEventTracker.logEvent(AppContextHolder.instance, false, "custom_notification_click")
                    ShortcutHelper.getInstance(this).notificationManager.cancel(ShortcutHelper.notificationId)
                    val mResult: SourceListResult = it.getSerializableExtra("result") as SourceListResult
                    val category: CategoryData = it.getSerializableExtra("category") as CategoryData
                    when (mResult.wallType) {
                        WALL_TYPE_PIC -> {
                            val intent = Intent(this, PicDetailActivity::class.java)
                            intent.putExtra("category", category)
                            intent.putExtra("result", mResult)
                            startActivity(intent)
                        }

                        WALL_TYPE_DYNAMIC -> {
                            val intent = Intent(this, DynamicDetailActivity::class.java)
                            intent.putExtra("category", category)
                            intent.putExtra("result", mResult)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks success only for code 0, so reportDeviceInfo sends again after a later unionId fetch
     * if this one failed.
     */
    private fun onReportDeviceResult(it: BaseResult) {
        if (it.code == 0) {
            FzPref.isReportDeviceInfoSucc = true
        }
    }

    private fun onReportDeviceError(it: Throwable) {
        // ignore
    }

    /**
     * Toggles layoutTab, the container, separately from rvTab, which animateTab moves.
     */
    fun setTabVisible(isVisible: Boolean) {
        if (isVisible) {
            Log.d(TAG, "show tab: ")
            binding.layoutTab.visibility = View.VISIBLE
        } else {
            Log.d(TAG, "hide tab: ")
            binding.layoutTab.visibility = View.GONE
        }
    }

    /**
     * Skipped once a previous report succeeded; called from requestUid after a unionId is stored.
     */
    private fun reportDeviceInfo() {
        if (!FzPref.isReportDeviceInfoSucc) {
            Log.d("adjust_log", "进入主页 reportDeviceInfo---: ")
            DeviceRepo.reportDeviceInfo().subscribe(::onReportDeviceResult, ::onReportDeviceError)?.let {
                addRequest(it)
            }
        }
    }


    /** The upgrade download's state, for the upgrade dialog pieces, and the home interstitial. */
    companion object {
        /**
         * Returns the flag that setPermissionPending writes.
         */
        fun isDownloading(activity: MainActivity) = activity.isCoolDownDone

        fun setPermissionPending(activity: MainActivity, downloading: Boolean) {
            activity.isCoolDownDone = downloading
        }

        fun setDownloadFile(activity: MainActivity, file: File) {
            activity.downloadFile = file
        }

        fun getDownloadRequestCode(activity: MainActivity) = activity.downloadRequestCode

        /**
         * Lets callers outside run the private interstitial logic, including its switch, VIP and
         * daily count checks.
         */
        fun runInteractionAd(activity: MainActivity) = activity.loadInteractionAd()
    }
}
