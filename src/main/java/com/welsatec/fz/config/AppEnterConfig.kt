/*
 * Keeps app-entry and reporting state in one private SharedPreferences file so that it survives
 * restarts. Each property reads its key on every get and writes with apply on every set.
 * AggAgentManager reads the strategy flags from here and clears the pending-report strings once
 * the matching event has been sent.
 */
package com.welsatec.fz.config

import android.annotation.SuppressLint
import android.content.Context
import com.welsatec.fz.FzApp

@SuppressLint("StaticFieldLeak")
object AppEnterConfig {

    private const val SP_NAME = "fz_cloudwp_app_enter"

    /**
     * Created on first property access, so FzApp.instance must already be set before any property
     * here is read or written.
     */
    private val sp by lazy { FzApp.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) }

    // isEnterDetail【进入详情页】 isRightNowReport【立即上报】
    /**
     * 是否是立即上报
     */
    var isRightNowReport: Boolean
        get() = sp.getBoolean("rightNowReport", false)
        set(value) {
            // apply writes to disk in the background, but a get right after this already returns
            // the new value from the in-memory preferences.
            sp.edit().putBoolean("rightNowReport", value).apply()
        }

    /**
     * 是否进入详情页
     */
    var isEnterDetail: Boolean
        get() = sp.getBoolean("isEnterDetail", false)
        set(value) {
            sp.edit().putBoolean("isEnterDetail", value).apply()
        }

    // 是否展示新手引导提示
    var isShowNewGuideBanner: Boolean
        get() = sp.getBoolean("showNewGuideBanner", true)
        set(value) {
            // Unlike the other flags, this one defaults to true, so the banner counts as shown
            // until something stores false.
            sp.edit().putBoolean("showNewGuideBanner", value).apply()
        }

    /**
     * 是否已经申请过权限
     */
    var isAlreadyRequestPermission: Boolean
        get() = sp.getBoolean("alreadyRequestPermission", false)
        set(value) {
            sp.edit().putBoolean("alreadyRequestPermission", value).apply()
        }

    // 特殊节点上报使用 - SpecEnterDetail【微信皮肤详情页 触发上报】  SpecWechatButton【点击微信皮肤Button 触发上报】  SpecPayButton【点击支付Button 触发上报】
    /**
     * 是否 触发上报
     */
    var isSpecEnterDetail: Boolean
        get() = sp.getBoolean("specEnterDetail", false)
        set(value) {
            sp.edit().putBoolean("specEnterDetail", value).apply()
        }

    /**
     * 是否 点击微信皮肤Button 触发上报
     */
    var isSpecWechatButton: Boolean
        get() = sp.getBoolean("specWechatButton", false)
        set(value) {
            sp.edit().putBoolean("specWechatButton", value).apply()
        }

    /**
     * 是否 点击支付Button 触发上报
     */
    var isSpecPayButton: Boolean
        get() = sp.getBoolean("specPayButton", false)
        set(value) {
            sp.edit().putBoolean("specPayButton", value).apply()
        }

    /**
     * 是否同意隐私协议
     */
    var isAgreePrivacy: Boolean
        get() = sp.getBoolean("isAgreePrivacy", false)
        set(value) {
            sp.edit().putBoolean("isAgreePrivacy", value).apply()
        }

    /**
     * [待上报事件]：权限
     * 申请权限
     */
    var pendingReportPermission: String
        get() = sp.getString("pendingReportPermission", "")!!
        set(value) {
            // An empty string means nothing is pending. Any other value is cached as an event name
            // by AggAgentManager.reportAggEvent and reset to "" once that event is sent.
            sp.edit().putString("pendingReportPermission", value).apply()
        }

    /**
     * [待上报事件]：改变UId
     * uid更新
     */
    var pendingReportUidChange: String
        get() = sp.getString("pendingReportUidChange", "")!!
        set(value) {
            // Only whether this is non-empty matters to reportAggEvent; the stored content is
            // never used as an event name.
            sp.edit().putString("pendingReportUidChange", value).apply()
        }

    /**
     * 激活随机值
     */
    var activeRandomNumFloat: Float
        get() = sp.getFloat("activeRandomNumFloat", -1f)
        set(value) {
            // Reads back -1 until a value has been stored.
            sp.edit().putFloat("activeRandomNumFloat", value).apply()
        }

    /**
     * 首页弹窗日期
     */
    var homePopDate: Long
        get() = sp.getLong("homePopDate", 0)
        set(value) {
            sp.edit().putLong("homePopDate", value).apply()
        }
    /**
     * 首页弹窗次数
     */
    var homePopTimes: Int
        get() = sp.getInt("homePopTimes", 0)
        set(value) {
            // Both popup values read 0 until first written.
            sp.edit().putInt("homePopTimes", value).apply()
        }
}
