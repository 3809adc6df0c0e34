/*
 * Keeps app-entry and permission-flow flags, a saved probability, and a popup date and count in a
 * private SharedPreferences file that is opened lazily through spHolder. Each property's getter
 * reads one fixed key and falls back to a fixed default, and each setter writes only that key with
 * edit().apply(). A changed value is visible to later reads in the same process at once, while the
 * disk write finishes in the background. Apart from the shared SharedPreferences instance nothing
 * is cached, so updating several flags takes several separate, non-atomic writes.
 */
package com.welsatec.sweetfun.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.welsatec.sweetfun.FzApp

@SuppressLint("StaticFieldLeak")
object AppEnterConfig {

    /**
     * Changing this name points every property at a new, empty file, so each value reads back as
     * its default.
     */
    private const val SP_NAME = "fz_cloudwp_app_enter"
   
    /**
     * The file opens on the first property access, not when the object loads. No flag may be read
     * before FzApp.instance can return a context. The default lazy is synchronized, so every caller
     * shares one instance.
     */
    private val spHolder = lazy { FzApp.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) }
	
    /**
     * Every property calls this on each access instead of holding the instance in a field, so the
     * first property touched is what opens the file.
     */
    private fun getSp(): SharedPreferences = spHolder.value
	
	/**
	 * Reads true until false has been stored, so a fresh install starts with the notice enabled.
	 */
	var isShowUserPermissionNotice: Boolean
        get() = getSp().getBoolean("showUserPermissionNotice", true)
        set(value) {
            getSp().edit().putBoolean("showUserPermissionNotice", value).apply()
        }

    //获取自定义概率值（未保存时为-1）
    var activeRandomNumFloat: Float
        get() = getSp().getFloat("activeRandomNumFloat", -1f)
        set(value) {
            // Comparing with -1f is how callers tell "never saved" apart; storing -1f itself makes
            // the key indistinguishable from unset.
            getSp().edit().putFloat("activeRandomNumFloat", value).apply()
        }

    //权限失败时标识
    var isAfterPermissionFail: Boolean
        get() = getSp().getBoolean("afterPermissionFail", false)
        set(value) {
            getSp().edit().putBoolean("afterPermissionFail", value).apply()
        }

    //权限成功时标识
    var isAfterPermissionSucc: Boolean
        get() = getSp().getBoolean("afterPermissionSucc", false)
        set(value) {
            getSp().edit().putBoolean("afterPermissionSucc", value).apply()
        }

    //是否请求过权限
    var isAlreadyRequestPermission: Boolean
        get() = getSp().getBoolean("alreadyRequestPermission", false)
        set(value) {
            getSp().edit().putBoolean("alreadyRequestPermission", value).apply()
        }

    //首页弹窗日期
    var homePopDate: Long
        get() = getSp().getLong("homePopDate", 0L)
        set(value) {
            // The date and the count below live in separate keys written by separate apply()
            // calls, so keeping them consistent, such as resetting the count for a new date, is
            // left to callers.
            getSp().edit().putLong("homePopDate", value).apply()
        }

    //首页弹窗次数
    var homePopTimes: Int
        get() = getSp().getInt("homePopTimes", 0)
        set(value) {
            getSp().edit().putInt("homePopTimes", value).apply()
        }

    //是否需要稍后上报权限
    var isNeedAfterReportPermission: Boolean
        get() = getSp().getBoolean("needAfterReportPermission", false)
        set(value) {
            getSp().edit().putBoolean("needAfterReportPermission", value).apply()
        }

    //是否需要稍后上报unionid
    var isNeedAfterReportUnionId: Boolean
        get() = getSp().getBoolean("needAfterReportUnionId", false)
        set(value) {
            getSp().edit().putBoolean("needAfterReportUnionId", value).apply()
        }

    //是否需要立即上报
    var isRightNowReport: Boolean
        get() = getSp().getBoolean("rightNowReport", false)
        set(value) {
            getSp().edit().putBoolean("rightNowReport", value).apply()
        }

    var isShowNewGuideBanner: Boolean
        get() = getSp().getBoolean("showNewGuideBanner", true)
        set(value) {
            getSp().edit().putBoolean("showNewGuideBanner", value).apply()
        }

    /**
     * Unlike most keys here, this key keeps the is prefix; renaming it would make stored consent
     * read as false again.
     */
    var isAgreePrivacy: Boolean
        get() = getSp().getBoolean("isAgreePrivacy", false)
        set(value) {
            getSp().edit().putBoolean("isAgreePrivacy", value).apply()
        }

    var isEnterDetail: Boolean
        get() = getSp().getBoolean("isEnterDetail", false)
        set(value) {
            getSp().edit().putBoolean("isEnterDetail", value).apply()
        }
}
