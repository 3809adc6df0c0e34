/*
 * Keeps the app's persisted settings, counters, dates and JSON blobs in one private
 * SharedPreferences file that is opened lazily from the application instance. Each property is
 * bound to one fixed key. Its getter returns the stored value or a typed default, and its setter
 * writes with apply(), so a later read in the same process sees the new value before it reaches
 * disk. String values treat the empty default as "unset". The userInfo and deviceParamDto values
 * also convert JSON with Gson, and assigning userInfo can open a push connection. Generic get/put
 * helpers and prefixed per-key counters reach the same file under keys chosen at runtime.
 */
package com.welsatec.fz.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.welsatec.fz.FzApp
import com.welsatec.fz.http.bean.DeviceParamDto
import com.welsatec.fz.http.bean.UserInfoResult
import app.push.WsManager

@SuppressLint("StaticFieldLeak")
object FzPref {
    /**
     * The file is opened on the first property access, so FzApp.instance must already be set by
     * then. spFileName is a compile-time constant, so it is safe to declare it after this
     * delegate.
     */
    private val sp: SharedPreferences by lazy {
        FzApp.instance.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
    }
    private const val spFileName = "fz_cloudwp_sp"

    /**
     * getString returns "" when the key is absent, and the !! passes that through. Every string
     * property here uses "" to mean nothing stored yet.
     */
    var installDate: String
        get() = sp.getString("installDate", "")!!
        set(value) = sp.edit().putString("installDate", value).apply()

    var categories: String
        get() = sp.getString("categories", "")!!
        set(value) = sp.edit().putString("categories", value).apply()

    var videoCategories: String
        get() = sp.getString("videoCategories", "")!!
        set(value) = sp.edit().putString("videoCategories", value).apply()

    var guideWpList: String
        get() = sp.getString("guideWpList", "")!!
        set(value) = sp.edit().putString("guideWpList", value).apply()

    var token: String
        get() = sp.getString("token", "")!!
        set(value) = sp.edit().putString("token", value).apply()

    /**
     * Counters default to 0 when never written, except showDetailCpCount and useFuncCount, which
     * start at 1.
     */
    var mainCpCount: Int
        get() = sp.getInt("mainCpCount", 0)
        set(value) = sp.edit().putInt("mainCpCount", value).apply()

    /**
     * The stored key "enterAdModel" differs from the property name. Renaming either side
     * independently would make existing installs read the default again.
     */
    var isEnterAdModel: Boolean
        get() = sp.getBoolean("enterAdModel", false)
        set(value) = sp.edit().putBoolean("enterAdModel", value).apply()

    var showMainCpDate: String
        get() = sp.getString("showMainCpDate", "")!!
        set(value) = sp.edit().putString("showMainCpDate", value).apply()

    var enterDetailPageCount: Int
        get() = sp.getInt("enterDetailPageCount", 0)
        set(value) = sp.edit().putInt("enterDetailPageCount", value).apply()

    /**
     * This counter reads 1 on a fresh install, so resetting it to 0 leaves it at a different value
     * from a new install.
     */
    var showDetailCpCount: Int
        get() = sp.getInt("showDetailCpCount", 1)
        set(value) = sp.edit().putInt("showDetailCpCount", value).apply()

    var useFuncCount: Int
        get() = sp.getInt("useFuncCount", 1)
        set(value) = sp.edit().putInt("useFuncCount", value).apply()

    var exitCpCount: Int
        get() = sp.getInt("exitCpCount", 0)
        set(value) = sp.edit().putInt("exitCpCount", value).apply()

    var showEnterCpDate: String
        get() = sp.getString("showEnterCpDate", "")!!
        set(value) = sp.edit().putString("showEnterCpDate", value).apply()

    var showEnterCpCount: Int
        get() = sp.getInt("showEnterCpCount", 0)
        set(value) = sp.edit().putInt("showEnterCpCount", value).apply()

    var noActionShowDate: String
        get() = sp.getString("noActionShowDate", "")!!
        set(value) = sp.edit().putString("noActionShowDate", value).apply()

    var noActionAdShow: Boolean
        get() = sp.getBoolean("noActionAdShow", false)
        set(value) = sp.edit().putBoolean("noActionAdShow", value).apply()

    var uploadFilePath: String
        get() = sp.getString("uploadFilePath", "")!!
        set(value) = sp.edit().putString("uploadFilePath", value).apply()

    var uploadAgreeCheck: Boolean
        get() = sp.getBoolean("uploadAgreeCheck", false)
        set(value) = sp.edit().putBoolean("uploadAgreeCheck", value).apply()

    var cachedSearchList: String
        get() = sp.getString("cachedSearchList", "")!!
        set(value) = sp.edit().putString("cachedSearchList", value).apply()

    var videoVolume: Boolean
        get() = sp.getBoolean("videoVolume", false)
        set(value) = sp.edit().putBoolean("videoVolume", value).apply()

    var videoWpUrl: String
        get() = sp.getString("videoWpUrl", "")!!
        set(url) = sp.edit().putString("videoWpUrl", url).apply()

    var isShowNotification: Boolean
        get() = sp.getBoolean("isShowNotification", false)
        set(value) = sp.edit().putBoolean("isShowNotification", value).apply()

    var isShowExitQpsp: Boolean
        get() = sp.getBoolean("isShowExitQpsp", false)
        set(value) = sp.edit().putBoolean("isShowExitQpsp", value).apply()

    var isShowUnlockTip: Boolean
        get() = sp.getBoolean("isShowUnlockTip", false)
        set(value) = sp.edit().putBoolean("isShowUnlockTip", value).apply()

    var showUnlockCpCount: Int
        get() = sp.getInt("showUnlockCpCount", 0)
        set(value) = sp.edit().putInt("showUnlockCpCount", value).apply()

    var showUnlockCpDate: String
        get() = sp.getString("showUnlockCpDate", "")!!
        set(value) = sp.edit().putString("showUnlockCpDate", value).apply()

    var setLiveWallpaper: Boolean
        get() = sp.getBoolean("setLiveWallpaper", false)
        set(value) = sp.edit().putBoolean("setLiveWallpaper", value).apply()

    var fakeImei: String
        get() = sp.getString("fakeImei", "")!!
        set(value) = sp.edit().putString("fakeImei", value).apply()

    var isRequestStorage: Boolean
        get() = sp.getBoolean("isRequestStorage", false)
        set(value) = sp.edit().putBoolean("isRequestStorage", value).apply()

    var alreadyInitiatePayment: Boolean
        get() = sp.getBoolean("alreadyInitiatePayment", false)
        set(value) = sp.edit().putBoolean("alreadyInitiatePayment", value).apply()

    var isUseDtWallpaper: Boolean
        get() = sp.getBoolean("isUseDtWallpaper", false)
        set(value) = sp.edit().putBoolean("isUseDtWallpaper", value).apply()

    var useDtWallpaperDate: String
        get() = sp.getString("useDtWallpaperDate", "")!!
        set(value) = sp.edit().putString("useDtWallpaperDate", value).apply()

    var isUseJtWallpaper: Boolean
        get() = sp.getBoolean("isUseJtWallpaper", false)
        set(value) = sp.edit().putBoolean("isUseJtWallpaper", value).apply()

    var useJtWallpaperDate: String
        get() = sp.getString("useJtWallpaperDate", "")!!
        set(value) = sp.edit().putString("useJtWallpaperDate", value).apply()

    /**
     * The stored key is "openAutoSwitchWp", not the property name. Changing it would lose values
     * already saved.
     */
    var isAutoSwitchWp: Boolean
        get() = sp.getBoolean("openAutoSwitchWp", false)
        set(value) = sp.edit().putBoolean("openAutoSwitchWp", value).apply()

    var isAutoUpdateWp: Boolean
        get() = sp.getBoolean("isAutoUpdateWp", false)
        set(value) = sp.edit().putBoolean("isAutoUpdateWp", value).apply()

    /**
     * The default is -1, which no list index can equal, so callers can tell that no position has
     * been stored.
     */
    var autoUpdateWpPosition: Int
        get() = sp.getInt("autoUpdateWpPosition", -1)
        set(value) = sp.edit().putInt("autoUpdateWpPosition", value).apply()

    var autoUpdateWpDate: String
        get() = sp.getString("autoUpdateWpDate", "")!!
        set(value) = sp.edit().putString("autoUpdateWpDate", value).apply()

    /**
     * The key keeps the "is" prefix ("isUseWallpaperDate") even though the property name drops it.
     */
    var useWallpaperDate: String
        get() = sp.getString("isUseWallpaperDate", "")!!
        set(value) = sp.edit().putString("isUseWallpaperDate", value).apply()

    var isUseWallpaperFunc: Boolean
        get() = sp.getBoolean("isUseWallpaperFunc", false)
        set(value) = sp.edit().putBoolean("isUseWallpaperFunc", value).apply()

    var ttLoginFirstReportDate: String
        get() = sp.getString("ttLoginFirstReportDate", "")!!
        set(value) = sp.edit().putString("ttLoginFirstReportDate", value).apply()

    var commonConfigs: String
        get() = sp.getString("commonConfigs", "")!!
        set(value) = sp.edit().putString("commonConfigs", value).apply()

    // 获取广告展示的次数
    var cpAdShowCount: Int
        get() = sp.getInt("cpAdShowCount", 0)
        set(value) = sp.edit().putInt("cpAdShowCount", value).apply()

    /**
     * Reading has no side effect; only assignment does extra work. A new value is stored before it
     * is parsed, so text that fails to parse is still saved. Each qualifying assignment calls
     * WsManager.connect again. For example, JSON with userType 1 and an id of 42 leads to
     * connect("42"), while userType 0 or an empty string only stores the value.
     */
    var userInfo: String
        get() = sp.getString("userInfo", "")!!
        set(value) {
            sp.edit().putString("userInfo", value).apply()
            // runCatching turns any Gson parse exception into null, so a malformed value never
            // makes the setter throw.
            val userInfoResult: UserInfoResult? =
                runCatching { Gson().fromJson(value, UserInfoResult::class.java) }.getOrNull()
            // Only a positive userType triggers a connection. The id is passed as its string form.
            if (userInfoResult != null && userInfoResult.userType > 0) {
                WsManager.connect(userInfoResult.id.toString())
            }
        }

    /**
     * Several keys in this file use snake_case ("report_info_unionid", "key_oaid",
     * "install_channel_from_walle"). They must stay exactly as written to keep reading stored
     * data.
     */
    var reportInfoUnionid: String
        get() = sp.getString("report_info_unionid", "")!!
        set(value) = sp.edit().putString("report_info_unionid", value).apply()

    var reportDeviceInfoSucc: Boolean
        get() = sp.getBoolean("reportDeviceInfoSucc", false)
        set(value) = sp.edit().putBoolean("reportDeviceInfoSucc", value).apply()

    var unpaidType: String
        get() = sp.getString("unpaidType", "")!!
        set(value) = sp.edit().putString("unpaidType", value).apply()

    var keyOaid: String
        get() = sp.getString("key_oaid", "")!!
        set(value) = sp.edit().putString("key_oaid", value).apply()

    /**
     * The JSON is parsed on every read, so each access returns a new object, and changes to it are
     * kept only if it is passed to saveDeviceParamDto. A missing or empty value yields null.
     * Malformed JSON is not wrapped in runCatching here, so Gson's exception reaches the caller.
     */
    val deviceParamDto: DeviceParamDto?
        get() {
            val json = sp.getString("deviceParamDto", "")
            return if (TextUtils.isEmpty(json)) null else Gson().fromJson(
                json,
                DeviceParamDto::class.java
            )
        }

    /**
     * Writes under the same "deviceParamDto" key the property above reads, after logging the full
     * JSON under the "adjust_log" tag.
     */
    fun saveDeviceParamDto(deviceParamDto: DeviceParamDto) {
        val deviceParamDtoStr = Gson().toJson(deviceParamDto)
        Log.d("adjust_log", "saveDeviceParamDto: $deviceParamDtoStr")
        sp.edit().putString("deviceParamDto", deviceParamDtoStr).apply()
    }

    var installChannelFromWalle: String
        get() = sp.getString("install_channel_from_walle", "")!!
        set(value) = sp.edit().putString("install_channel_from_walle", value).apply()

    var umengToken: String
        get() = sp.getString("umengToken", "")!!
        set(value) = sp.edit().putString("umengToken", value).apply()

    /**
     * This switch and the other calling, face, charge-animation and recommend switches below read
     * true until they are explicitly turned off. The earlier boolean flags default to false
     * instead.
     */
    var wechatCallingSwitch: Boolean
        get() = sp.getBoolean("wechatCallingSwitch", true)
        set(value) = sp.edit().putBoolean("wechatCallingSwitch", value).apply()

    var qqCallingSwitch: Boolean
        get() = sp.getBoolean("qqCallingSwitch", true)
        set(value) = sp.edit().putBoolean("qqCallingSwitch", value).apply()

    var dtIsShowGuide: Boolean
        get() = sp.getBoolean("dtIsShowGuide", false)
        set(value) = sp.edit().putBoolean("dtIsShowGuide", value).apply()

    var jtIsShowGuide: Boolean
        get() = sp.getBoolean("jtIsShowGuide", false)
        set(value) = sp.edit().putBoolean("jtIsShowGuide", value).apply()

    var wefaceSwitch: Boolean
        get() = sp.getBoolean("wefaceSwitch", true)
        set(value) = sp.edit().putBoolean("wefaceSwitch", value).apply()

    /**
     * The stored key ends in "QQ" while the property ends in "Qq". Reads and writes must go
     * through this property to hit the same key.
     */
    var wefaceSwitchQq: Boolean
        get() = sp.getBoolean("wefaceSwitchQQ", true)
        set(value) = sp.edit().putBoolean("wefaceSwitchQQ", value).apply()

    var globalFaceSwitch: Boolean
        get() = sp.getBoolean("globalFaceSwitch", true)
        set(value) = sp.edit().putBoolean("globalFaceSwitch", value).apply()

    /**
     * The alpha values default to 0.15f when never set. The value is stored as written, with no
     * clamping to a range.
     */
    var wechatFaceAlpha: Float
        get() = sp.getFloat("wechatFaceAlpha", 0.15f)
        set(value) = sp.edit().putFloat("wechatFaceAlpha", value).apply()

    var qqFaceAlpha: Float
        get() = sp.getFloat("qqFaceAlpha", 0.15f)
        set(value) = sp.edit().putFloat("qqFaceAlpha", value).apply()

    var globalFaceAlpha: Float
        get() = sp.getFloat("globalFaceAlpha", 0.15f)
        set(value) = sp.edit().putFloat("globalFaceAlpha", value).apply()

    var chargeAnimSwitch: Boolean
        get() = sp.getBoolean("chargeAnimSwitch", true)
        set(value) = sp.edit().putBoolean("chargeAnimSwitch", value).apply()

    var chargeAnimData: String
        get() = sp.getString("chargeAnimData", "")!!
        set(value) = sp.edit().putString("chargeAnimData", value).apply()

    /**
     * Gives free-form access to the same file. A key chosen here can overlap a named property's
     * key. Reading a key stored as another type (for example an Int through this method) makes
     * SharedPreferences throw a ClassCastException.
     */
    fun getStringValue(key: String?): String {
        return sp.getString(key, "")!!
    }

    fun putStringValue(key: String?, data: String) {
        sp.edit().putString(key, data).apply()
    }

    /**
     * The caller supplies the fallback, unlike getStringValue, which always falls back to "".
     */
    fun getIntValue(key: String?, defaultValue: Int): Int {
        return sp.getInt(key, defaultValue)
    }

    fun putIntValue(key: String?, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    var recommendSwitch: Boolean
        get() = sp.getBoolean("recommendSwitch", true)
        set(value) = sp.edit().putBoolean("recommendSwitch", value).apply()

    /**
     * The key is prefixed, so "abc" is read from "pic_detail_abc" and reads 1 if never set. The
     * "video_detail_" prefix below keeps the video counts separate even for the same key.
     */
    fun getPicDetailCount(key: String): Int {
        return sp.getInt("pic_detail_$key", 1)
    }

    fun setPicDetailCount(key: String, value: Int) {
        sp.edit().putInt("pic_detail_$key", value).apply()
    }

    fun getVideoDetailCount(key: String): Int {
        return sp.getInt("video_detail_$key", 1)
    }

    fun setVideoDetailCount(key: String, value: Int) {
        sp.edit().putInt("video_detail_$key", value).apply()
    }
}
