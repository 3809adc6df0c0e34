/*
 * Collects analytics event names in an in-memory set and sends them through AggAnalytics once the
 * AnalyticsAgent SDK has reported a successful activation. reportAggEvent first checks privacy
 * consent, then turns the pending flags stored in AppEnterConfig into cached event names. It then
 * uses the AdConfig2 switches and the AppEnterConfig flags to decide whether to flush now. The
 * first flush starts the SDK and defers the events to the activation-success callback, and later
 * flushes go straight through because isInitialized is then true. logReportStrategy only logs
 * which of those branches the current config selects.
 */
package com.welsatec.fz.config

import android.content.res.Resources
import android.util.Log
import analytics.ActiveCallback
import analytics.agg.AggAnalytics
import analytics.agg.UploadCallback
import ad.AdConfig2
import app.tracking.MobEventTracker
import utils.AppUtils
import utils.DeviceIdUtils
import com.welsatec.fz.FzApp
import com.welsatec.fz.utils.ActiveInfoUtils
import com.shyz.bigdata.clientanaytics.lib.AnalyticsAgent
import com.ut.device.UTDevice

/**
 * 聚合上报埋点
 */
object AggAgentManager {
    const val TAG = "[日活上报]"

    /**
     * Set only in onActiveSuccess and never reset here, so once true every later flush skips
     * startSdk and runs directly.
     */
    private var isInitialized = false     // 聚合上报是否初始化
    /**
     * Because this is a set, caching the same name twice before a flush leads to a single send;
     * the set is emptied at the end of each flush.
     */
    private val cachedEvents = HashSet<String>()   // 事件缓存

    /**
     * 初始化聚合上报SDK，激活成功后执行 onReady（只执行一次）
     */
    private fun startSdk(onReady: () -> Unit) {
        Log.w(TAG, "初始化")
        // Held in a nullable local so the success listener runs onReady at most once, even if the
        // SDK reports success more than once; the listener nulls it after invoking.
        var callback: (() -> Unit)? = onReady
        AnalyticsAgent.setServerUrl("https://act.analytics-host.example/")
        // Each getter reads its value at the moment the SDK calls it, from app utilities,
        // preferences and the device.
        AnalyticsAgent.init(FzApp.instance, object : AnalyticsAgent.DeviceInfoProvider {
            override fun getOsType(): String = "${AppUtils.getOsType()}"
            override fun getVersionCode(): String = "${AppUtils.getVersionCode()}"
            override fun getFirstLinkTime(): String = ActiveInfoUtils.getFirstLinkTime()
            override fun getInstallDays(): String = "${ActiveInfoUtils.getInstallDays()}"
            // Width and height are joined with '*', for example 1080*2400.
            override fun getResolution(): String = "${AppUtils.getScreenWidth()}*${AppUtils.getScreenHeight()}"
            override fun getRunCount(): Int = AppUtils.getRunCount()
            override fun getUnionId(): String = FzPref.reportInfoUnionid
            override fun getSerial(): String = ""
            override fun getUtdid(): String = UTDevice.getUtdid(FzApp.instance)
            override fun getUseCount(): String = "${ActiveInfoUtils.getUseCount()}"
            override fun getAndroidLevel(): String = "${AppUtils.getAndroidLevel()}"
            override fun getSimStatus(): String = "${AppUtils.getSimState()}"
            override fun getLastActiveTime(): String = "${ActiveInfoUtils.getLastActiveTime()}"
            override fun getMac(): String = ""
            override fun getWifi(): String = ActiveInfoUtils.getWifi()
            override fun getImsi(): String = ""
            override fun getAppVersion(): String = "${AppUtils.getVersionCode()}"
            override fun getCoid(): String = AppUtils.getCoid()
            override fun getChannel(): String = "${AppUtils.getChannelId()}"
            override fun getAppType(): String = "${AppUtils.getAppType()}"
            override fun getAndroidId(): String = ""
            override fun getNetType(): String = "${AppUtils.getNetType()}"
            override fun getOaid(): String = ""
            override fun getDensity(): String = Resources.getSystem().displayMetrics.density.toString()
            override fun getNetworkType(): String = "${AppUtils.getNetworkType()}"
            override fun getNcoid(): String = AppUtils.getNcoid()
            override fun getImei(): String = DeviceIdUtils.getAllImei(FzApp.instance)
            override fun getSimState(): String = "${AppUtils.getSimState()}"
            override fun getBatteryLevel(): String = "${AppUtils.getBatteryLevel()}"
        }, {
            // Second argument to init: supplies the app's current activity count from FzApp.
            FzApp.instance.activityCount
        })
        // Both callbacks only log, so an error does not change isInitialized or the cached events.
        AnalyticsAgent.setOnErrorListener(object : UploadCallback {
            override fun onProgress(code: Int) {
                Log.d(TAG, "onErrorCode: $code")
            }

            override fun onError(error: Throwable?) {
                Log.d(TAG, "onErrorCode: ${error?.message}")
            }

        })

        AnalyticsAgent.setOnHandleListener(object : ActiveCallback {
            override fun onActiveSend() {
                MobEventTracker.trackEvent(FzApp.instance, "active_send")
            }

            override fun onActiveSuccess() {
                // Until this runs, isInitialized stays false and the cached events wait, including
                // after onActiveFail.
                isInitialized = true
                // 记录激活成功
                MobEventTracker.trackEvent(FzApp.instance, "active_success")
                callback?.invoke()
                callback = null
            }

            override fun onActiveFail() {
                // 记录激活失败
                MobEventTracker.trackEvent(FzApp.instance, "active_fail")
            }

        })


        AnalyticsAgent.setDebug(false)
    }

    /**
     * 缓存事件
     * @param e 事件名称
     */
    fun cacheEvent(e: String) {
        // Nothing is sent here; the name waits in the set until reportAggEvent flushes it.
        cachedEvents.add(e)
        Log.d(TAG, "缓存事件：$e")
    }

    /**
     * 日志展示上报策略
     */
    fun logReportStrategy() {
        // Reads the same switches as reportAggEvent, so the logged strategy matches the branch it
        // will take: any special switch equal to 1 takes precedence over the normal strategy.
        val config = AdConfig2

        var report1 = ""
        var report2 = ""
        var report3 = ""
        if (config.detailPageSwitch == 1) {
            // 微信皮肤详情页 - 触发上报
            report1 = "特殊节点上报 - 微信皮肤详情页 - 触发上报"
        }
        if (config.wechatButtonSwitch == 1) {
            // 点击微信皮肤Button - 触发上报
            report2 = "特殊节点上报 - 点击微信皮肤Button - 触发上报"
        }
        if (config.payButtonSwitch == 1) {
            // 点击支付Button - 触发上报
            report3 = "特殊节点上报 - 点击支付Button - 触发上报"
        }

        val report4 =
            if (AppEnterConfig.isRightNowReport) {
                // 普通上报 - 立即上报
                "普通上报 - 立即上报"
            } else {
                // 普通上报 - 进入详情页上报
                "普通上报 - 进入详情页上报"
            }
        // Example: with only wechatButtonSwitch == 1, report2 is the only non-empty string and the
        // special-node strategy is logged; with all three switches off, report4 is logged instead.
        if ((report1 + report2 + report3).isNotEmpty())
            Log.w(TAG, "当前上报策略:\n $report1 \n $report2 \n $report3 ")
        else
            Log.w(TAG, "当前上报策略:\n $report4")
    }

    /**
     * 聚合埋点上报
     */
    fun reportAggEvent() {
        // 未同意隐私协议时不上报
        if (AppEnterConfig.isAgreePrivacy.not()) return

        // 缓存上报
        if (AppEnterConfig.pendingReportPermission.isNotEmpty())    // 用户授权相关
            // The stored value itself becomes the event name, so it is acted on only if it is
            // "onAfferPermission" or "onAfferPermissionNotGranted". Since the flag is cleared only
            // when that event is sent, an unsent event is cached again on the next call, which the
            // set absorbs.
            cacheEvent(AppEnterConfig.pendingReportPermission)
        if (AppEnterConfig.pendingReportUidChange.isNotEmpty()) {   // 改变Uid相关
            // A uid change is turned into two events: re-initialising the analytics and forcing a
            // device-info upload.
            cacheEvent("onAfferGetUnionId")    // 重新初始化uid
            cacheEvent("onForceDeviceInfo")
        }

        // Sends each cached name through its AggAnalytics call. Names not listed are skipped by
        // the first when but still logged with activeType 0. Clearing the pending preference
        // strings here stops later runs from caching the same events again.
        val reportCachedEvents = {
            cachedEvents.forEach { ckEvent ->
                when(ckEvent) {
                    "onAfferGetUnionId" -> {
                        AggAnalytics.initAnalytics(FzApp.instance)
                        AppEnterConfig.pendingReportUidChange = ""
                    }
                    "onForceDeviceInfo" -> {
                        AggAnalytics.uploadEvents(FzApp.instance)    // 上报设备信息
                    }
                    "onDesktopIconStart" -> {
                        AggAnalytics.reportDesktopIcon(FzApp.instance)
                    }
                    "onLongClickIconStart" -> {
                        AggAnalytics.reportLongClickIcon(FzApp.instance)
                    }
                    "onNotificationClickStart" -> {
                        AggAnalytics.reportNotification(FzApp.instance)  // 桌面通知
                    }
                    "onAfferPermissionNotGranted" -> {
                        AggAnalytics.requestPermissionOnce(FzApp.instance)  // 自定义-无权限
                        AppEnterConfig.pendingReportPermission = ""
                    }
                    "onAfferPermission" -> {
                        AggAnalytics.requestGrantedPermissionOnce(FzApp.instance)   // 自定义-有权限
                        AppEnterConfig.pendingReportPermission = ""
                    }
                }
                // Numeric type logged with each event; for example, "onAfferPermission" logs 3,
                // and any of the three icon or notification start events logs 2.
                val activeType = when (ckEvent) {
                    "onForceDeviceInfo" -> {
                        6
                    }
                    "onAfferGetUnionId" -> {
                        5
                    }
                    "onAfferPermission" -> {
                        3
                    }
                    "onAfferPermissionNotGranted" -> {
                        4
                    }
                    "onDesktopIconStart", "onLongClickIconStart", "onNotificationClickStart" -> {
                        2
                    }
                    else -> {
                        0
                    }
                }
                Log.i(TAG, "发送事件：$ckEvent - activeType: $activeType")
            }

            cachedEvents.clear()
        }

        // If the SDK is not active yet, the flush is handed to startSdk and runs only after
        // activation succeeds; until then the events stay in the set.
        val report = {
            if (isInitialized)
                reportCachedEvents()   // 上报事件
            else
                startSdk { reportCachedEvents() }
        }
        val config = AdConfig2
        // When any special switch is 1, the normal strategy is not consulted at all. Each enabled
        // switch whose matching AppEnterConfig flag is true calls report, so up to three calls can
        // happen in a row; after a direct flush, the later calls find the set empty.
        if (config.detailPageSwitch == 1
            || config.wechatButtonSwitch == 1
            || config.payButtonSwitch == 1) {

            if (config.detailPageSwitch == 1 && AppEnterConfig.isSpecEnterDetail) {
                // 触发上报 （微信皮肤详情页）
                report()
            }
            if (config.wechatButtonSwitch == 1 && AppEnterConfig.isSpecWechatButton) {
                // 触发上报 （点击微信皮肤Button）
                report()
            }
            if (config.payButtonSwitch == 1 && AppEnterConfig.isSpecPayButton) {
                // 触发上报 （点击支付Button）
                report()
            }
        } else {
            // Normal strategy: flush at once, or wait until the detail page has been entered.
            if (AppEnterConfig.isRightNowReport) {  // 立即上报
                report()
            } else {    // 进入详情页上报
                if (AppEnterConfig.isEnterDetail) {
                    report()
                }
            }
        }
    }

}
