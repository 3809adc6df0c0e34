/*
 * Sets up process-wide services and tracks activities so the app can tell a return from background
 * and show an ad at that point. onCreate stores the singleton instance, registers lifecycle
 * callbacks that keep a created-activity list and a started-activity counter, and registers a
 * screen and power receiver. Ad SDKs and push start only after a coroutine sees
 * AppEnterConfig.isAgreePrivacy become true. When the counter leaves zero on a later return,
 * needShowSplashAd is set, and the next resumed FragmentActivity shows SplashRawDialog, whose
 * dismissal may lead to the home interstitial. That same resumed activity, held in
 * lastResumeActivity, hosts the discount and video dialogs, which wait while isFullAdShowing is
 * true.
 */
package com.welsatec.fz

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bytedance.pangle.activity.GenerateProxyActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.danikula.videocache.HttpProxyCacheServer
import com.google.gson.Gson
import com.welsatec.fz.ad.raw.InteractionAdRaw
import com.welsatec.fz.adui.SplashRawDialog
import com.welsatec.fz.config.AppEnterConfig
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.config.PermissionPref
import com.welsatec.fz.http.bean.DiscountBean
import com.welsatec.fz.http.bean.HomePop
import com.welsatec.fz.http.bean.UserInfoResult
import com.welsatec.fz.push.UmengHelper
import com.welsatec.fz.ui.SplashActivity
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.f_charge.DesktopChargeActivity
import com.welsatec.fz.utils.isVip
import com.welsatec.fz.utils.wallpaper.LiveWallpaperView
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.kwad.sdk.api.proxy.BaseProxyActivity
import com.qq.e.ads.ADActivity
import com.qq.e.comm.managers.GDTAdSdk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import ws.AppContextHolder
import app.push.WsManager
import util.AndroidContextHolder
import util.BackgroundPermission
import app.tracking.DateUtil

import ads.TtAdConfigFactory

import common.AdConfig2
import common.GlideRequests

import java.util.Collections
import java.util.LinkedList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FzApp : Application() {

    var adCount = 0
    /**
     * When true, showHomeInterstitial returns before loading any ad; nothing in this class sets
     * it.
     */
    var adFlag = false

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate and before content providers, so the suffix is in place before
        // anything in this process can load WebView, which rejects a suffix once it has been
        // initialized.
        setWebViewDataSuffix()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first because the helpers below read FzApp.instance; any read of the lateinit
        // before this line throws UninitializedPropertyAccessException.
        instance = this

        AppContextHolder.init(this)
        AndroidContextHolder.init(this)

        registerActivityCallbacks()
        initSmartRefresh()
        setWebViewDataSuffix()
        registerScreenReceiver()

        // Unlike startUmeng, this pre-initialization runs before the privacy agreement is checked.
        preInitUmeng()

        // GlobalScope.launch runs on the default dispatcher and polls every 256 ms; if the user
        // never agrees, the loop keeps running for the life of the process and no SDK is
        // initialized. After agreement, the SDKs start in the order written, then push.
        GlobalScope.launch {
            while (true) {
                if (AppEnterConfig.isAgreePrivacy) {
                    break
                }
                delay(256)
            }

            initTtSdk()
            initGdtSdk()
            initKsSdk()
            initGromoreSdk()

            startUmeng()
        }
    }

    private fun initSmartRefresh() {
        // Default creators are global, so they must be set before any SmartRefreshLayout is
        // inflated; they apply to layouts that have no header or footer of their own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColors(
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFFF7A00")
            )
            layout.f0(DecelerateInterpolator())
            ClassicsHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).z(20f)
        }
    }

    /**
     * Each call builds a new UmengHelper, as preInitUmeng does, so the two calls do not share a
     * helper object.
     */
    private fun startUmeng() = UmengHelper().startInit(instance)

    private fun setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = Application.getProcessName()
            Log.d(tag, "processName: $processName packageName: $packageName")
            // The main process, whose name equals the package name, keeps the default WebView
            // directory; every other process of the app on API 28+ gets its own directory named
            // after that process.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
                // 为每个进程的 WebView 使用不同的数据目录, 从而允许应用的多个进程同时使用WebView
            }
        }
    }

    /**
     * 首页插屏播放判断
     */
    private fun showHomeInterstitial(activity: FragmentActivity) {
        val today = DateUtil.getYearMonthDay()
        // All three remote switches must equal 1 and adFlag must be false; any other value stops
        // the interstitial here, before the VIP and daily checks.
        if (AdConfig2.backSplashSwitch != 1 || AdConfig2.enterCpSwitch != 1 || AdConfig2.homePopSwitch != 1 || instance.adFlag) return
        if (isVip()) {
            Log.v("[首页插屏]", "会员不展示")
            return
        }
        // The stored date acts as the day key, so the first check on a new day resets the counter
        // to 0.
        if (FzPref.showMainCpDate != today) {
            FzPref.showMainCpDate = today
            FzPref.mainCpCount = 0
        }
        Log.v("[首页插屏]", "今天已展示次数：${FzPref.mainCpCount}次")
        // Caps the interstitial at three shows per day: counts 0, 1 and 2 pass, and once the count
        // reaches 3 nothing loads until the date changes.
        if (FzPref.mainCpCount < 3) {
            val raw = InteractionAdRaw("tt_enter_page_cp_code",activity,false)
            // The counter rises only when the ad is actually shown, so a failed load does not use
            // up one of the three daily shows.
            raw.setOnShowCallback {
                FzPref.mainCpCount++
            }
            raw.loadAdAndShow()
        }
    }

    //region Activity栈管理
    private var activityCount = 0

    fun getActivityCount() = activityCount

    /**
     * Holds every created and not yet destroyed activity in creation order, so the last element is
     * the most recently created one, which is not always the visible one.
     */
    private val activityStack: MutableList<Activity> =
        Collections.synchronizedList(LinkedList<Activity>())

    /**
     * Stays set after the activity pauses or stops; it is cleared only when that same instance is
     * destroyed, which lets the pop dialogs below target it.
     */
    private var lastResumeActivity: FragmentActivity? = null

    fun isActivityStackEmpty(): Boolean {
        Log.d(tag, "count: $activityCount")
        return activityCount == 0
    }

    fun getTopActivity(): Activity? {
        if (activityStack.isEmpty()) {
            return null
        }
        return activityStack[activityStack.size - 1]
    }

    /**
     * Compares exact runtime classes, so subclasses of targetClazz are left alone. Each match is
     * removed through the iterator before finish, so onActivityDestroyed later finds it already
     * gone.
     */
    fun finishActivitiesOf(targetClazz: Class<*>) {
        if (activityStack.isEmpty()) return
        val iterator = activityStack.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            if (activity.javaClass == targetClazz) {
                iterator.remove()
                activity.finish()
            }
        }
    }

    private fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    private fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * Keeps the first switch from zero to one started activity, which is the cold start, from
     * being treated as a return from background.
     */
    private var isFirstEnterForeground = true
    private var needShowSplashAd = false
    /**
     * Other code sets these before sending the user to wallpaper setup or system settings, so
     * coming back does not trigger the splash ad; each is cleared on the next start.
     */
    var isEnterWallpaperSetup = false
    var isEnterSystemSettings = false

    private fun registerActivityCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(object :
                    ActivityLifecycleCallbacks {
                override fun onActivityCreated(
                    activity: Activity, bundle: Bundle?
                ) {
                    Log.d(tag, "onActivityCreated: ${activity.componentName.className}")
                    addActivity(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    Log.d(
                        tag,
                        "onActivityStarted count: $activityCount isEnterWallpaperSetup: $isEnterWallpaperSetup isEnterSystemSettings: $isEnterSystemSettings isFullAdShowing: ${isFullAdShowing()}  isFirstEnterForeground: $isFirstEnterForeground ${activity.componentName.className}"
                    )
                    Log.d(
                        tag,
                        "onActivityStarted: ${LiveWallpaperView.isKeepAlive(instance) && activity is MainActivity}"
                    )
                    // Decides only when leaving background (count 0). Returning into
                    // DesktopChargeActivity, SplashActivity, MainActivity with the live wallpaper
                    // kept alive, or while an ad activity is on top never asks for the splash ad.
                    // Since onActivityCreated already added a new activity, the top check can see
                    // the starting activity itself.
                    if (activityCount == 0 && (activity is DesktopChargeActivity || activity is SplashActivity || (LiveWallpaperView.isKeepAlive(instance) && activity is MainActivity) || isFullAdShowing())
                    ) {
                        if (isFirstEnterForeground) {
                            isFirstEnterForeground = false
                        }
                        needShowSplashAd = false
                    } else if (activityCount == 0) {
                        if (isFirstEnterForeground) {
                            needShowSplashAd = false
                            isFirstEnterForeground = false
                        } else {
                            // Example: the user presses Home from a normal page, the count drops
                            // to 0, then reopens the app; this is not the first foreground and
                            // neither flag is set, so needShowSplashAd becomes true.
                            needShowSplashAd = !isEnterWallpaperSetup && !isEnterSystemSettings
                        }
                    }
                    // Both flags are cleared on every start, not only on a start from zero, so
                    // each one covers exactly one next start.
                    if (isEnterWallpaperSetup) isEnterWallpaperSetup = false
                    if (isEnterSystemSettings) isEnterSystemSettings = false
                    // Incremented after the decision so the checks above see the count from before
                    // this start.
                    activityCount++
                }

                override fun onActivityResumed(activity: Activity) {
                    Log.d(tag, "onActivityResumed needShowSplashAd: $needShowSplashAd")

                    // Runs on every resume, so WsManager.connect is called each time a user id is
                    // stored; Gson returns null when the stored string is null or empty.
                    val result = Gson().fromJson(FzPref.userInfo, UserInfoResult::class.java)
                    if (result != null) {
                        Log.d(tag, "onActivityResumed connectServer: ")
                        WsManager.connect(result.id.toString())
                    }

                    if (activity is FragmentActivity) {
                        lastResumeActivity = activity
                        // Cleared before showing so one return from background yields at most one
                        // splash dialog.
                        if (needShowSplashAd) {
                            needShowSplashAd = false
                            showSplashAd(activity)
                        }
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                    // Pairs with the increment in onActivityStarted; when both run for every
                    // activity the count returns to 0 once all are stopped.
                    activityCount--
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                    Log.d(tag, "onActivityDestroyed: ${activity.componentName.className}")
                    // Identity comparison, so a new instance of the same activity class does not
                    // clear the reference.
                    if (lastResumeActivity === activity) lastResumeActivity = null
                    if (activityStack.isEmpty()) return
                    if (activityStack.contains(activity)) {
                        removeActivity(activity)
                    }
                }
            })
        }
    }

    /**
     * True when the newest created activity belongs to one of the ad SDKs or is
     * EasyPhotosActivity; each getTopActivity call reads the shared list again.
     */
    fun isFullAdShowing(): Boolean {
        return getTopActivity() is ADActivity || getTopActivity() is BaseProxyActivity || getTopActivity() is GenerateProxyActivity || getTopActivity() is EasyPhotosActivity
    }
    //endregion

    private fun registerScreenReceiver() {
        // Screen on and off broadcasts can only be received by a receiver registered at runtime,
        // so the receiver is registered here. ACTION_SCREEN_ON matches no branch in onReceive and
        // so has no effect.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(screenPowerReceiver, intentFilter)
    }

    private val screenPowerReceiver: BroadcastReceiver = object :
            BroadcastReceiver() {
        override fun onReceive(
            context: Context?, intent: Intent?
        ) {
            if (intent == null) return
            when (intent.action) {
                // Screen off or charger unplugged closes every DesktopChargeActivity, but only
                // when one is the newest activity.
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d(tag, "ACTION_POWER_DISCONNECTED: ")
                    Log.d(tag, "ACTION_SCREEN_OFF: ")
                    if (getTopActivity() is DesktopChargeActivity) {
                        finishActivitiesOf(
                            DesktopChargeActivity::class.java
                        )
                    }
                }
                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d(tag, "ACTION_POWER_CONNECTED: ")
                    // 先检查充电动画页面是否已在顶部(防多次), 再检查开关、后台弹出页面、悬浮窗、锁屏权限和动态壁纸保活
                    val isBackgroundAllow =
                        BackgroundPermission.isBackgroundAllow(instance)
                    Log.d(
                        tag,
                        "chargeAnimSwitch: ${FzPref.isChargeAnimSwitch} isBackgroundAllow: $isBackgroundAllow floatingStatus: ${PermissionPref.isFloatingStatus} lockStatus: ${PermissionPref.isLockStatus} isKeepAlive: ${LiveWallpaperView.isKeepAlive(
                            instance
                        )}"
                    )

                    // Returns early when the charging page is already the newest activity, so
                    // repeated power-connected broadcasts do not stack copies of it.
                    if (getTopActivity() is DesktopChargeActivity) return
                    // All five conditions must hold: the charge animation switch, overlay
                    // permission, background start permission, lock screen permission and live
                    // wallpaper keep-alive.
                    if (FzPref.isChargeAnimSwitch && PermissionPref.isFloatingStatus && isBackgroundAllow && PermissionPref.isLockStatus && LiveWallpaperView.isKeepAlive(
                            instance
                        )
                    ) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from
                            // the application context; any exception from the start is logged and
                            // dropped.
                            startActivity(
                                Intent(
                                    applicationContext,
                                    DesktopChargeActivity::class.java
                                ).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                        } catch (e: Exception) {
                            Log.d(tag, "启动充电动画页面异常: ${e.message}")
                        }
                    } else {
                        Log.d(tag, "启动充电动画页面异常: ")
                    }
                }
            }
        }
    }

    //region 广告初始化
    var ttSdkReady = false
    /**
     * TTAdSdk.init reports through the callback: ttSdkReady turns true on success and false on
     * failure, and stays false until a callback arrives.
     */
    fun initTtSdk() {
        Log.d("adjust_log", "initTTSDK 初始化头条SDK: ")
        TTAdSdk.init(
            this,
            TtAdConfigFactory.create(
                this,
                "YOUR_TT_APP_ID"
            ),
            object : TTAdSdk.InitCallback {
                override fun fail(code: Int, message: String) {
                    Log.d(
                        "adjust_log",
                        "fail code: $code message: $message"
                    )
                    ttSdkReady = false
                }

                override fun success() {
                    Log.d("adjust_log", "头条SDK 初始化成功: ")
                    ttSdkReady = true
                }
            })
    }

    fun initGdtSdk() {
        Log.d("adjust_log", "initGDTSDK 初始化广点通SDK: ")
        GDTAdSdk.init(instance, "YOUR_GDT_APP_ID")
    }

    fun initKsSdk() {
        Log.d("adjust_log", "initKsSDK 初始化头条SDK: ")
        val ksAdSDKConfig =
            SdkConfig.Builder().appId("YOUR_KS_APP_ID")
                .showNotification(true).debug(false)
                .customController(KsCustomController())
                .build()
        // The config turns notifications on, debug off and supplies KsCustomController to the SDK.
        KsAdSDK.init(this, ksAdSDKConfig)
    }

    fun initGromoreSdk() {
        Log.d("adjust_log", "initGromoreSDK: 初始化gromore广告SDK")
    }
    //endregion

    override fun onLowMemory() {
        super.onLowMemory()
        // Frees the image memory cache on low memory; onTrimMemory below handles finer-grained
        // levels.
        GlideRequests.get(this).clearMemory()
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on real devices this
     * reset does not run when the process dies.
     */
    override fun onTerminate() {
        super.onTerminate()
        WsManager.connected = false
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN means the app's UI has left the screen, so the cached images are
        // cleared completely; every level is then also passed to trimMemory for level-based
        // trimming.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            GlideRequests.get(this).clearMemory()
        }
        GlideRequests.get(this).trimMemory(level)
    }

    // 通知 token 失效
    fun sendTokenInvalidBroadcast() {
        // Local broadcasts reach only receivers registered with LocalBroadcastManager inside this
        // process.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.welsatec.sweetfun.token.invalid"))
    }

    // 通知 token 被封禁
    fun sendTokenForbiddenBroadcast() {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.welsatec.sweetfun.token.forbidden"))
    }

    /**
     * Finds this process's name by matching Process.myPid against running processes; returns null
     * for a null context, an empty or null process list, or no match.
     */
    private fun getProcessNameOf(context: Context?): String? {
        context ?: return null
        val am =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (am.runningAppProcesses != null && am.runningAppProcesses.size > 0) {
            for (runningProcessInfo in am.runningAppProcesses) {
                if (runningProcessInfo.pid == Process.myPid()) {
                    return runningProcessInfo.processName
                }
            }
        }
        return null
    }

    /**
     * 视频缓存代理 HttpProxyCacheServer
     */

    private var httpProxyCache: HttpProxyCacheServer? = null

    fun getProxyCache(context: Context): HttpProxyCacheServer? {
        // Resolves the application object from any context, so every caller shares one cache
        // server per process, built on first use.
        val app = context.applicationContext as FzApp
        return app.httpProxyCache ?: app.buildProxyCache().also { app.httpProxyCache = it }
    }

    private fun buildProxyCache(): HttpProxyCacheServer {
        // 1024L * 1024 * 1024 is 1,073,741,824 bytes, a 1 GiB limit on cached video data.
        return HttpProxyCacheServer.Builder(this)
            .maxCacheSize(1024L * 1024 * 1024).build()
    }

    /**
     * 微信 API
     */

    private val wxApiLazy = lazy {
        val api = WXAPIFactory.createWXAPI(
            instance,
            "YOUR_WECHAT_APP_ID",
            true
        )
        api.registerApp("YOUR_WECHAT_APP_ID")
        api
    }
    fun getWxApi(): IWXAPI = wxApiLazy.value

    var dialogCount = 0
    var homePopMain: HomePop? = null
    var homePopSecond: HomePop? = null
    var homePopThird: HomePop? = null
    var isBannerShown = false

    // 展示优惠券弹窗
    fun popDiscountDialog(bean: DiscountBean) {
        Log.i("WsHelper", "1-> start pop")
        // Does nothing if no FragmentActivity has resumed yet. The coroutine is tied to that
        // activity's lifecycle, so destroying it cancels the wait. Example: an ad on top for 1.5 s
        // gives checks at 0, 600 and 1200 ms that all see it, and the dialog shows after the 1800
        // ms check.
        lastResumeActivity?.let {
            Log.i("WsHelper", "2-> lastResumeActivity not null")
            it.lifecycleScope.launch {
                while (isFullAdShowing()) {
                    Log.i("WsHelper", "3-> wait 600")
                    delay(600L)
                }
                Log.i("WsHelper", "4-> show")
                DiscountDialog.newInstance().show(
                    it.supportFragmentManager,
                    "discount"
                )
            }
        }
    }

    // 展示会员优惠弹窗
    fun popMemberDiscountDialog() {
        // Same wait-then-show pattern as popDiscountDialog, using fragment tag "member".
        lastResumeActivity?.let {
            it.lifecycleScope.launch {
                while (isFullAdShowing()) {
                    delay(600L)
                }
                MemberDiscountDialog.newInstance().show(
                    it.supportFragmentManager,
                    "member"
                )
            }
        }
    }

    fun popRewardVideoDialog() {
        // Same wait-then-show pattern, using fragment tag "video".
        lastResumeActivity?.let {
            it.lifecycleScope.launch {
                while (isFullAdShowing()) {
                    delay(600L)
                }
                MemberVideoDialog.newInstance().show(
                    it.supportFragmentManager,
                    "video"
                )
            }
        }
    }

    private fun preInitUmeng() {
        Log.d("adjust_log", "友盟SDK 预初始化: ")
        UmengHelper().preInit(instance)
    }

    private fun showSplashAd(activity: FragmentActivity) {
        Log.d(tag, "isFullAdShowing: ${isFullAdShowing()}")
        // Needs both switches equal to 1 and no ad activity on top; otherwise the return from
        // background shows nothing.
        if (AdConfig2.backSplashSwitch == 1 && AdConfig2.enterCpSwitch == 1 && !isFullAdShowing()) {
            val splashDialog = SplashRawDialog.newInstance(false)
            // The home interstitial is reached only through this dismissal and only when the host
            // is MainActivity; showHomeInterstitial then checks homePopSwitch, VIP status and the
            // daily cap again.
            splashDialog.setOnDismissAction {
                if (activity is MainActivity) {
                    showHomeInterstitial(
                        activity
                    )
                }
            }
            splashDialog.show(activity.supportFragmentManager, "splash_back")
        }
    }

    companion object {
        private const val tag = "FzApp"
        /**
         * Lateinit, set in onCreate; code that reaches it before that, including from
         * attachBaseContext, throws.
         */
        lateinit var instance: FzApp
    }
}
