/*
 * Sets up the app process as its Application object and tracks its screens. onCreate publishes the
 * companion instance first, because the init helpers read it. It then registers lifecycle
 * callbacks, starts the SDKs that the privacy flag allows, and registers a screen and power
 * receiver. The lifecycle callbacks keep the list of live activities and count the started ones.
 * When the app comes back from the background, they set a flag that the next resume uses to show a
 * splash ad dialog. Dialogs that other code asks for appear on the last resumed FragmentActivity
 * once no full-screen ad is on top.
 */
package com.welsatec.sweetfun

import com.shyz.bigdata.clientanaytics.lib.OnErrorListener
import com.shyz.bigdata.clientanaytics.lib.OnHandleListener
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import utils.PermissionChecker
import app.push.AppContextHolder
import app.tracking.MobEventTracker
import ad.express.AdSdkHolder
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.bytedance.pangle.activity.GenerateProxyActivity
import com.danikula.videocache.HttpProxyCacheServer
import com.google.gson.Gson
import com.welsatec.sweetfun.ad.isAdVersionSwitchOn
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.adui.SplashAllDialog
import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.config.PermissionPref
import com.welsatec.sweetfun.http.bean.DiscountBean
import com.welsatec.sweetfun.http.bean.HomePop
import com.welsatec.sweetfun.http.bean.UserInfoResult
import com.welsatec.sweetfun.push.UmengHelper
import com.welsatec.sweetfun.ui.SplashActivity
import com.welsatec.sweetfun.ui.UmengInitCallback
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.ui.main.charge.DesktopChargeActivity
import com.welsatec.sweetfun.utils.AppUtils
import com.welsatec.sweetfun.utils.MiitHelper2
import com.welsatec.sweetfun.utils.NetworkUtils
import com.welsatec.sweetfun.utils.wallpaper.LiveWallpaperView
import com.huantansheng.easyphotos.ui.EasyPhotosActivity
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.kwad.sdk.api.proxy.BaseProxyActivity
import com.qq.e.ads.ADActivity
import com.qq.e.comm.managers.GDTAdSdk
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.shyz.bigdata.clientanaytics.lib.a
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ut.device.UTDevice
import device.params.BaseHttpParamUtils
import device.DeviceIdHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.push.WsManager
import com.bumptech.glide.Glide
import channel.ChannelInitializer
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The companion's lateinit instance is set only in onCreate, so reading FzApp.instance before
 * that, for example from attachBaseContext, throws UninitializedPropertyAccessException.
 */
class FzApp : Application() {
    private val tag: String = "FzApp"
    /**
     * Built on the first getProxyCache call and reused afterwards, with a size cap of 1 GiB.
     */
    private var proxyCache: HttpProxyCacheServer? = null
    /**
     * Stays null until initWxApi runs after the privacy agreement.
     */
    var wxApi: IWXAPI? = null
    var startCount: Int = 0
    var mode: Int = 0
    var initDone: Boolean = false
    /**
     * Number of activities started but not yet stopped. For example, MainActivity starts (1), then
     * a second screen starts (2) before MainActivity stops (1). Zero means no screen is in the
     * foreground.
     */
    private var activeCount: Int = 0
    /**
     * Target for the splash ad and the pop dialogs. It is cleared when that activity is destroyed,
     * so no dialog is shown on a dead screen.
     */
    private var lastResumeActivity: FragmentActivity? = null
    /**
     * Set when the app returns to the foreground and cleared by the next onActivityResumed, which
     * shows the ad at most once per return.
     */
    private var needShowSplashAd: Boolean = false

    /**
     * While true, the next return to the foreground shows no splash ad. Every onActivityStarted
     * clears it, so it covers exactly one start.
     */
    var enterWallpaperSetup: Boolean = false

    /**
     * Works the same way as enterWallpaperSetup, for a trip out to the system settings.
     */
    var enterSystemSettings: Boolean = false

    var homePop: HomePop? = null

    var isBannerShown = false

    var rewardHomePop: HomePop? = null

    var discountHomePop: HomePop? = null

    var splashDone: Boolean = false

    /** The screen that started the pending WeChat payment (each checks its own value); -1 none. */
    var paySource: Int = -1

    /** The login under way: 0 WeChat authorisation, 1 phone code; -1 none. */
    var loginState: Int = -1

    /** Set when the first-run guide opened a wallpaper; the home interstitial is then left out. */
    var adFlag: Boolean = false

    /** The ad SDK init result handler; the consent screen sets it before initAdSdk. */
    var sdkInitCallback: AdSdkHolder.InitCallback = UmengInitCallback()
        private set

    /**
     * Both callback lists are synchronized and are walked through a toList() snapshot. A listener
     * that adds or removes a listener while it is being notified therefore does not change the
     * list being walked.
     */
    private val requestCallbacks = Collections.synchronizedList(ArrayList<RequestCallback>())

    private val desktopIconCallbacks = Collections.synchronizedList(ArrayList<DesktopIconCallback>())

    /**
     * Has one core thread and at most two, and an extra idle thread ends after one minute.
     * ThreadPoolExecutor adds threads beyond the core only when the queue rejects a task, and this
     * LinkedBlockingQueue has no capacity limit.
     */
    val executor = ThreadPoolExecutor(1, 2, 1, TimeUnit.MINUTES, LinkedBlockingQueue())

    /**
     * Holds activities in creation order. getTopActivity treats the last entry as the top screen.
     * Entries leave on onActivityDestroyed or through finishActivitiesOf.
     */
    private var activities: MutableList<Activity> = Collections.synchronizedList(LinkedList<Activity>())

    /**
     * Makes the very first foreground entry of the process skip the splash ad. After that it stays
     * false.
     */
    private var firstEnterForeground = true

    /**
     * WebView.setDataDirectorySuffix has to run before any WebView is used in the process, and
     * attachBaseContext is the earliest hook the Application gets.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        setupWebViewDataDir()
    }

    override fun onCreate() {
        super.onCreate()
        MiitHelper2.loadLibrary("msaoaidsec")
        // Must come before initUmengSdk and the ad SDK inits, because those pass FzApp.instance.
        instance = this
        AppContextHolder.init(this)
        // Registered early so that the activity list and activeCount include the first activity of
        // the process.
        registerActivityCallbacks()
        NetworkUtils.init(this)
        initUmengSdk()
        initSmartRefresh()
        // The outcome of this TT init is ignored. The sdkInitCallback property is not used by this
        // call.
        initTtSdk(object : AdSdkHolder.InitCallback {
            override fun onSuccess() {

            }

            override fun onFail(code: Int, msg: String?) {

            }

        })
        // initGdtSdk, initKsSdk and initWxApi each do nothing while the privacy agreement is
        // missing.
        initGdtSdk()
        initKsSdk()
        initWxApi()
        // The receiver is registered against the application context, so it lives as long as this
        // process.
        registerScreenReceiver()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        WsManager.connected = false
    }

    /**
     * TRIM_MEMORY_UI_HIDDEN means no UI of the app is visible, so Glide's whole memory cache is
     * dropped. trimMemory(level) then runs for every level, including that one.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

    /**
     * The creators are static defaults, so they only affect SmartRefreshLayout instances created
     * after this call. That is why this runs in onCreate.
     */
    private fun initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColors(Color.parseColor("#FFFFFFFF"), Color.parseColor("#376FFF"))
            layout.setReboundInterpolator(DecelerateInterpolator())
            ClassicsHeader(context)
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).setDrawableSize(20f)
        }
    }

    /**
     * preInit runs on every launch, and the full start only once privacy is agreed. startInit uses
     * a second UmengHelper object, not umengHelper.
     */
    private fun initUmengSdk() {
        Log.d("adjust_log", "友盟SDK 预初始化: ")
        var umengHelper = UmengHelper()
        umengHelper.preInit(instance)
        if (AppEnterConfig.isAgreePrivacy) {
            UmengHelper().startInit(instance)
        }
    }

    /**
     * From Android P, two processes may not share one WebView data directory. Each process whose
     * name differs from the package name gets its own suffix, for example a process named with
     * ":remote" after the package name. The main process keeps the default directory.
     */
    private fun setupWebViewDataDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            Log.d(tag, "processName: $processName packageName: $packageName")
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun createProxyCache(): HttpProxyCacheServer {
        // Only the last factor is a Long. 1024 * 1024 is computed as Int 1048576 and is then
        // widened, so the product is the Long 1073741824 bytes (1 GiB) with no Int overflow.
        return HttpProxyCacheServer.Builder(this).maxCacheSize(1024 * 1024 * 1024.toLong()).build()
    }

    private fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    private fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    private fun registerActivityCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                    Log.d(tag, "onActivityCreated: " + activity.componentName.className)
                    addActivity(activity)
                }

                // The splash decision only happens when activeCount is still 0, which means the
                // app is entering the foreground. DesktopChargeActivity, SplashActivity,
                // MainActivity while the live wallpaper runs, or a full-screen ad on top, never
                // get the ad. Otherwise the first entry of the process gets none, and later
                // entries get one unless the user is back from wallpaper setup or system settings.
                // Example: the user presses home and then returns to another screen, so
                // needShowSplashAd becomes true.
                override fun onActivityStarted(activity: Activity) {
                    Log.d(
                        tag,
                        "onActivityStarted count: " + activeCount + " isEnterWallpaperSetup: " + enterWallpaperSetup +
                                " isEnterSystemSettings: " + enterSystemSettings +
                                " isFullAdShowing: " + isFullAdShowing() +
                                "  isFirstEnterForeground: " + firstEnterForeground + " " + activity.componentName.className
                    )

                    Log.d(
                        tag,
                        "onActivityStarted: " +
                                (LiveWallpaperView.isRunning(instance) && activity is MainActivity)
                    )
                    if (currentActiveCount() == 0) {
                        desktopIconCallbacks.toList().forEach { it.onStart() }
                        if (activity is DesktopChargeActivity || activity is SplashActivity ||
                            (LiveWallpaperView.isRunning(instance) && activity is MainActivity) ||
                            isFullAdShowing()
                        ) {
                            if (firstEnterForeground) {
                                firstEnterForeground = false
                            }
                            needShowSplashAd = false
                        } else {
                            if (firstEnterForeground) {
                                needShowSplashAd = false
                                firstEnterForeground = false
                            } else {
                                needShowSplashAd = !enterWallpaperSetup && !enterSystemSettings
                            }
                        }
                    }
                    // Both flags are cleared on every start, not only on a foreground entry.
                    if (enterWallpaperSetup){
                        enterWallpaperSetup = false
                    }
                    if (enterSystemSettings){
                        enterSystemSettings = false
                    }
                    // Incremented after the check above, so the check still sees 0 for the first
                    // started activity.
                    activeCount++
                }

                // Parses the stored user info JSON on each resume. The socket connection with the
                // user id is attempted only when it parses to an object.
                override fun onActivityResumed(activity: Activity) {
                    Log.d(tag, "onActivityResumed needShowSplashAd: $needShowSplashAd")
                    val userInfo = Gson().fromJson<UserInfoResult>(FzPref.userInfo, UserInfoResult::class.java)
                    if (userInfo != null) {
                        Log.d(tag, "onActivityResumed connectServer: ")
                        WsManager.connect(userInfo.id.toString())
                    }
                    // Only a FragmentActivity has the supportFragmentManager that the splash
                    // dialog and the pop dialogs need.
                    if (activity is FragmentActivity) {
                        lastResumeActivity = activity
                        if (needShowSplashAd) {
                            // Cleared before showing, so a resume that happens again while the
                            // dialog is up does not stack a second one.
                            needShowSplashAd = false
                            showSplashAd(activity)
                        }
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                // A drop to 0 means the last visible screen stopped and the app went to the
                // background. This is the counterpart of the onStart sent in onActivityStarted.
                override fun onActivityStopped(activity: Activity) {
                    activeCount--
                    if (activeCount == 0) desktopIconCallbacks.toList().forEach { it.onStop() }
                }

                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
                }

                // The activity is removed here, unless finishActivitiesOf already took it out
                // before calling finish.
                override fun onActivityDestroyed(activity: Activity) {
                    Log.d(tag, "onActivityDestroyed: " + activity.getComponentName().getClassName())
                    if (lastResumeActivity === activity) lastResumeActivity = null
                    if (activities.isEmpty()) {
                        return
                    }
                    if (activities.contains(activity)) {
                        removeActivity(activity)
                    }
                }
            })
        }
    }

    /**
     * Screen on and off broadcasts are only delivered to receivers registered at runtime, which is
     * why this uses registerReceiver rather than a manifest entry.
     */
    private fun registerScreenReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(screenPowerReceiver, intentFilter)
    }

    private val screenPowerReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // The charge screen opens only when the charge switch, floating permission,
                // background permission and lock permission are all on and the live wallpaper is
                // running. It is skipped when the charge screen is already on top, so repeated
                // plug events do not stack copies.
                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d(tag, "ACTION_POWER_CONNECTED: ")
                    //设置了充电开关并且开启了权限，并且没有播放充电动画
                    val backgroundAllow = PermissionChecker.isBackgroundAllowed(instance)
                    Log.d(
                        tag,
                        "chargeAnimSwitch: " + FzPref.isChargeAnimSwitch +
                                " isBackgroundAllow: " + backgroundAllow +
                                " floatingStatus: " + PermissionPref.isFloatingEnabled() +
                                " lockStatus: " + PermissionPref.isLockEnabled() +
                                " isKeepAlive: " + LiveWallpaperView.isRunning(instance))
                    val topActivity = getTopActivity()
                    if (topActivity is DesktopChargeActivity) {
                        return
                    }
                    if (FzPref.isChargeAnimSwitch && PermissionPref.isFloatingEnabled() && backgroundAllow && PermissionPref.isLockEnabled() && LiveWallpaperView.isRunning(
                            instance
                        )
                    ) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context, not from an activity.
                            startActivity(
                                Intent(
                                    applicationContext,
                                    DesktopChargeActivity::class.java
                                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } catch (e: Exception) {
                            Log.d(tag, "启动充电动画页面异常: " + e.message)
                        }
                    } else {
                        Log.d(tag, "启动充电动画页面异常: ")
                    }
                }

                // Unplugging and screen off both close the charge screen, but only when it is the
                // top activity. It is closed through finishActivitiesOf, which matches the exact
                // class.
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_SCREEN_OFF -> {
                    Log.d(tag, "ACTION_POWER_DISCONNECTED: ")
                    Log.d(tag, "ACTION_SCREEN_OFF: ")
                    if (getTopActivity() is DesktopChargeActivity) {
                        finishActivitiesOf(DesktopChargeActivity::class.java)
                    }
                }
            }
        }
    }


    /**
     * Treats the top of the creation-ordered list as the visible screen. It is true for the ad SDK
     * container activities listed here and also for EasyPhotosActivity.
     */
    fun isFullAdShowing(): Boolean {
        return getTopActivity() is ADActivity || getTopActivity() is BaseProxyActivity ||
                getTopActivity() is GenerateProxyActivity || getTopActivity() is EasyPhotosActivity
    }

    /**
     * Both remote switches must be on. The ad is a DialogFragment on the resumed activity, not a
     * launch of SplashActivity.
     */
    private fun showSplashAd(activity: FragmentActivity) {
        Log.d(tag, "isFullAdShowing: " + isFullAdShowing())
        if (isGeneralSwitchOn() && isAdVersionSwitchOn() && !isFullAdShowing()){
            SplashAllDialog.create(
                "tt_kp_splash_code1",
                "tt_kp_xxl_code1",
                "tt_kp_splash_code2",
                "tt_kp_xxl_code2",
                false,
                "开屏广告"
            ).show(activity.supportFragmentManager, "splashall")
        }
    }

    private fun currentActiveCount(): Int {
        return activeCount
    }

    /**
     * Finds this process by matching its pid in the running process list. It returns null for a
     * null context or when no entry matches, and initBaiduSdk then skips its init.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager: ActivityManager =
            context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        if (manager.runningAppProcesses != null && manager.runningAppProcesses.size > 0) {
            for (process in manager.runningAppProcesses) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName
                }
            }
        }
        return null
    }

    /**
     * Separate from AdSdkHolder.InitCallback. Only initClientAnalytics and ActiveCallbackHandler
     * use it.
     */
    interface InitCallback {
        fun onSuccess()
        fun onFail()
    }

    /** Told each time the activation (daily active) report succeeds or fails. */
    interface RequestCallback {
        fun onFail()
        fun onSucc()
    }

    /** Told each time the app comes to the foreground (onStart) and leaves it (onStop). */
    interface DesktopIconCallback {
        fun onStart()
        fun onStop()
    }

    /**
     * Nothing checks for duplicates, so a callback added twice is notified twice.
     */
    fun addRequestCallback(callback: RequestCallback) {
        requestCallbacks.add(callback)
    }

    /** A callback added while the app is in the foreground is told so at once. */
    fun addDesktopIconCallback(callback: DesktopIconCallback) {
        desktopIconCallbacks.add(callback)
        if (activeCount > 0) callback.onStart()
    }

    /**
     * The only outside way to replace sdkInitCallback, whose setter is private.
     */
    fun setInitCallback(callback: AdSdkHolder.InitCallback) {
        sdkInitCallback = callback
    }

    /** Starts the activation report; its outcome goes to every RequestCallback. */
    fun initAppStart() {
        initClientAnalytics(object : InitCallback {
            override fun onSuccess() = requestCallbacks.toList().forEach { it.onSucc() }
            override fun onFail() = requestCallbacks.toList().forEach { it.onFail() }
        })
    }

    /**
     * Requires both the privacy agreement and that this is the main process, whose name equals the
     * package name. The permission settings are applied right after the init.
     */
    fun initBaiduSdk() {
        //同意隐私了初始化百度SDK
        if (AppEnterConfig.isAgreePrivacy && "com.welsatec.sweetfun" == getProcessName(this)) {
            Log.d("adjust_log", "initBaiduSDK 初始化百度SDK: ")
            BDAdConfig.Builder()
                .setAppName(getString(R.string.app_name))
                .setAppsid("YOUR_BAIDU_APP_SID") //媒体ID
                .build(this)
                .init()
            MobadsPermissionSettings.setPermissionReadDeviceID(true)
            MobadsPermissionSettings.setPermissionAppList(true)
            MobadsPermissionSettings.setPermissionLocation(true)
            MobadsPermissionSettings.setPermissionStorage(true)
        }
    }

    /**
     * The lambda reads activeCount at the moment it is invoked, not when this method runs. The
     * error and result listeners are attached before the final a.a(false) call.
     */
    fun initClientAnalytics(callback: InitCallback) {
        Log.d("adjust_log", "initClientAnalytics 日活上报初始化: ")
        a.f("https://act.example/")
        a.d(instance, AnalyticsParams(), {
            currentActiveCount()
        })
        a.setOnErrorListener(ActiveErrorListener())
        a.setOnHandleListener(ActiveCallbackHandler(callback))
        a.a(false)
    }

    fun initGdtSdk() {
        //同意隐私后初始化广点通SDK
        if (AppEnterConfig.isAgreePrivacy) {
            Log.d("adjust_log", "initGDTSDK 初始化广点通SDK: ")
            GDTAdSdk.init(instance, "YOUR_GDT_APP_ID")
        }
    }

    /**
     * Delegates the ad SDK setup to ChannelInitializer. Nothing here checks the privacy flag.
     */
    fun initAdSdk() {
        ChannelInitializer.init(this)
    }

    fun initKsSdk() {
        if (AppEnterConfig.isAgreePrivacy) {
            Log.d("adjust_log", "initKsSDK 初始化头条SDK: ")
            KsAdSDK.init(
                this,
                SdkConfig.Builder()
                    .appId("YOUR_KS_APP_ID")
                    .appName("test-fz-paper")
                    .showNotification(true)
                    .debug(true)
                    .build()
            )
        }
    }

    fun initTtSdk(initCallback: AdSdkHolder.InitCallback) {
        //同意隐私后初始化头条SDK
        if (AppEnterConfig.isAgreePrivacy) {
            Log.d("adjust_log", "initTTSDK 初始化头条SDK: ")
            AdSdkHolder.init(instance, "YOUR_TT_APP_ID", initCallback)
        }
    }

    /**
     * Returns the last created live activity. An older activity brought back to the front keeps
     * its place in the list and is not reported as top.
     */
    fun getTopActivity(): Activity? {
        if (activities.isEmpty()) return null
        return activities[activities.size - 1]
    }

    /**
     * Only logs the code and the error message. Neither case reaches the InitCallback.
     */
    private class ActiveErrorListener : OnErrorListener {
        override fun onErrorCode(code: Int) {
            Log.d("ActiveLog", "onErrorCode: $code")
        }

        override fun onError(th: Throwable?) {
            Log.d("ActiveLog", "onErrorCode: " + th?.message)
        }
    }

    /**
     * Success and failure go to the callback before they are logged and tracked. onRequestSend is
     * only tracked.
     */
    private class ActiveCallbackHandler(val callback: InitCallback) : OnHandleListener {
        override fun onRequestFail() {
            callback.onFail()
            Log.d("ActiveLog", "onRequestFail: ")
            MobEventTracker.trackEvent(instance, "active_fail")
        }

        override fun onRequestSuccess() {
            callback.onSuccess()
            Log.d("ActiveLog", "onRequestSuccess: ")
            MobEventTracker.trackEvent(instance, "active_success")
        }

        override fun onRequestSend() {
            Log.d("ActiveLog", "onRequestSend: ")
            MobEventTracker.trackEvent(instance, "active_send")
        }
    }

    /**
     * Each getter computes its value at call time. Several return "", and b and n fall back to ""
     * when no device parameter object is stored. q joins the screen width and height, for example
     * "1080*2340".
     */
    private class AnalyticsParams : a.b_2 {
        override fun B(): String {
            return AppUtils.getWifi()
        }

        override fun a(): String {
            return BaseHttpParamUtils.getOsVersion() . toString ()
        }

        override fun b(): String {
            return FzPref.getDeviceParamDto()?.coid.orEmpty()
        }

        override fun c(): String {
            return BaseHttpParamUtils.getSdkInt().toString()
        }

        override fun d(): String {
            return BaseHttpParamUtils.getAndroidIdWithPrivacyCheck() . toString ()
        }

        override fun e(): String {
            return ""
        }

        override fun f(): String {
            return BaseHttpParamUtils.getBrand() . toString ()
        }

        override fun g(): String {
            return ""
        }

        override fun h(): String {
            return BaseHttpParamUtils.getAppVersionName() . toString ()
        }

        override fun i(): String {
            return BaseHttpParamUtils.getOsVersion() . toString ()
        }

        override fun j(): String {
            return Resources.getSystem().displayMetrics.density.toString()
        }

        override fun k(): String {
            return AppUtils.getFirstLinkTime()
        }

        override fun l(): String {
            return BaseHttpParamUtils.getAppVersionCode() . toString ()
        }

        override fun m(): String {
            return AppUtils.getCarrier() . toString ()
        }

        override fun n(): String {
            return FzPref.getDeviceParamDto()?.ncoid.orEmpty()
        }

        override fun o(): String {
            return DeviceIdHelper.getAllImei(instance)
        }

        override fun p(): String {
            return BaseHttpParamUtils.getInstallChannel() . toString ()
        }

        override fun q(): String {
            return BaseHttpParamUtils.getScreenWidth().toString() + "*" + BaseHttpParamUtils.getScreenHeight()
        }

        override fun r(): String {
            return BaseHttpParamUtils.getImeiWithPrivacyCheck() . toString ()
        }

        override fun s(): Int {
            return BaseHttpParamUtils.getHarmonyFlag()
        }

        override fun t(): String {
            return FzPref.reportInfoUnionid
        }

        override fun u(): String {
            return ""
        }

        override fun v(): String {
            return UTDevice.getUtdid(instance)
        }

        override fun w(): String {
            return AppUtils.getNetworkOperator() . toString ()
        }

        override fun x(): String {
            return BaseHttpParamUtils.getOaidWithPrivacyCheck() . toString ()
        }

        override fun y(): String {
            return BaseHttpParamUtils.getInstallChannel() . toString ()
        }

        override fun z(): String {
            return AppUtils.getImsi() . toString ()
        }

        override fun A(): String {
            return ""
        }

        override fun C(): String {
            return ""
        }
    }

    /**
     * Matches the exact class, so subclasses are kept. Each match is removed from the list before
     * finish(), so its later onActivityDestroyed finds nothing left to remove.
     */
    fun finishActivitiesOf(clazz: Class<*>) {
        if (activities.isEmpty()) return
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            if (activity.javaClass == clazz) {
                iterator.remove()
                activity.finish()
            }
        }
    }

    /**
     * The same id goes to createWXAPI, with signature checking on, and then to registerApp.
     * Without consent, wxApi stays null.
     */
    fun initWxApi() {
        if (AppEnterConfig.isAgreePrivacy) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }


    /**
     * Always uses the application object behind the given context. Every caller therefore shares
     * one cache, created on the first call.
     */
    fun getProxyCache(context: Context): HttpProxyCacheServer? {
        val app: FzApp = context.applicationContext as FzApp
        if (app.proxyCache == null) {
            app.proxyCache = app.createProxyCache()
        }
        return app.proxyCache
    }

    /**
     * Goes through LocalBroadcastManager, so only receivers registered with it inside this process
     * get the token broadcasts.
     */
    fun sendTokenForbidden() {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.welsatec.sweetfun.token.forbidden"))
    }

    fun sendTokenInvalid() {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.welsatec.sweetfun.token.invalid"))
    }

    /**
     * True means the app has no started activity, so it is in the background.
     */
    fun isActiveCountZero(): Boolean {
        Log.d(tag, "count: " + activeCount)
        return activeCount == 0
    }

    /**
     * The coroutine runs in the resumed activity's lifecycleScope. It checks every 600 ms until no
     * full-screen ad is on top, and it is cancelled if that activity is destroyed first. Nothing
     * is shown when lastResumeActivity is null.
     */
    fun popDiscountDialog(entity: DiscountBean) {
        Log.i("WsHelper", "1-> start pop")
        lastResumeActivity?.let {
            Log.i("WsHelper", "2-> lastResumeActivity not null")
            it.lifecycleScope.launch {
                // wait until no full-screen ad is in front
                while (isFullAdShowing()) {
                    Log.i("WsHelper", "3-> wait 600")
                    delay(600)
                }
                Log.i("WsHelper", "4-> show")
                DiscountDialog.newInstance().show(it.supportFragmentManager, "discount")
            }
        }
    }

    /**
     * Uses the same wait-then-show pattern as popDiscountDialog, with the member discount dialog.
     */
    fun popMemberDiscountDialog() {
        lastResumeActivity?.let {
            it.lifecycleScope.launch {
                while (isFullAdShowing()) {
                    delay(600)
                }
                MemberDiscountDialog.newInstance().show(it.supportFragmentManager, "member")
            }
        }
    }

    /**
     * Uses the same wait-then-show pattern, with the reward video dialog tagged "video".
     */
    fun popRewardVideoDialog() {
        lastResumeActivity?.let {
            it.lifecycleScope.launch {
                while (isFullAdShowing()) {
                    delay(600)
                }
                MemberVideoDialog.newInstance().show(it.supportFragmentManager, "video")
            }
        }
    }

    companion object {
        /**
         * Set at the start of onCreate and read by the init helpers, the receiver and the
         * analytics parameters.
         */
        lateinit var instance: FzApp
    }
}
