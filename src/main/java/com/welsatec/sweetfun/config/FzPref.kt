/*
 * Holds the app's persistent switches, counters, date strings, identifiers and cached server
 * strings in a second private SharedPreferences file, kept apart from AppEnterConfig's. Most
 * members are typed properties whose getter reads one fixed key with a fixed default and whose
 * setter writes that key with edit().apply(). Those writes reach the in-memory map at once and
 * reach disk asynchronously. Two functions store and load a DeviceParamDto as Gson JSON, others
 * give raw access by key name, and the detail-count functions build per-item keys from a prefix.
 * Every member goes through getSp(), so the file opens on first use and is then shared.
 */
package com.welsatec.sweetfun.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.http.bean.DeviceParamDto

@SuppressLint("StaticFieldLeak")
object FzPref {

    /**
     * This differs from AppEnterConfig's file name, so the two objects can reuse key strings
     * without overwriting each other; changing it strands every value already stored.
     */
    private const val SP_NAME = "fz_cloudwp_sp"

    /**
     * The file opens on the first property access, so nothing here may be read before FzApp.instance
     * can return a context. The default lazy is synchronized, so every caller shares one instance.
     */
    private val spHolder = lazy { FzApp.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE) }

    /**
     * The first caller on any thread forces the lazy open, and later calls get the same instance
     * back.
     */
    private fun getSp(): SharedPreferences = spHolder.value

    /**
     * This property and isWechatCallingSwitch, isWefaceSwitch, isChargeAnimSwitch,
     * isGlobalFaceSwitch, isWefaceSwitchQq and isRecommendSwitch default to true, so they read as
     * on until false is written.
     */
    var isQqCallingSwitch: Boolean
        get() = getSp().getBoolean("qqCallingSwitch", true)
        set(value) {
            getSp().edit().putBoolean("qqCallingSwitch", value).apply()
        }

    /**
     * String properties return "" for an absent key because that is the default handed to
     * getString, and the !! depends on that default being non-null. Any structure inside a value
     * like this one is parsed by callers, not here.
     */
    var videoCategories: String
        get() = getSp().getString("videoCategories", "")!!
        set(value) {
            getSp().edit().putString("videoCategories", value).apply()
        }

    var autoUpdateWpDate: String
        get() = getSp().getString("autoUpdateWpDate", "")!!
        set(value) {
            getSp().edit().putString("autoUpdateWpDate", value).apply()
        }

    /**
     * Unlike the other Int keys here, this one defaults to -1, so a stored 0 is a real position
     * and not "unset".
     */
    var autoUpdateWpPosition: Int
        get() = getSp().getInt("autoUpdateWpPosition", -1)
        set(value) {
            getSp().edit().putInt("autoUpdateWpPosition", value).apply()
        }

    var isVideoVolume: Boolean
        get() = getSp().getBoolean("videoVolume", false)
        set(value) {
            getSp().edit().putBoolean("videoVolume", value).apply()
        }

    var videoWpUrl: String
        get() = getSp().getString("videoWpUrl", "")!!
        set(value) {
            getSp().edit().putString("videoWpUrl", value).apply()
        }

    /**
     * The stored key is snake_case and does not match the property name; the key string, not the
     * property name, must stay fixed for existing installs to keep their value.
     */
    var installChannelFromWalle: String
        get() = getSp().getString("install_channel_from_walle", "")!!
        set(value) {
            getSp().edit().putString("install_channel_from_walle", value).apply()
        }

    var cachedSearchList: String
        get() = getSp().getString("cachedSearchList", "")!!
        set(value) {
            getSp().edit().putString("cachedSearchList", value).apply()
        }

    var isDtShowGuide: Boolean
        get() = getSp().getBoolean("dtIsShowGuide", false)
        set(value) {
            getSp().edit().putBoolean("dtIsShowGuide", value).apply()
        }

    var isJtShowGuide: Boolean
        get() = getSp().getBoolean("jtIsShowGuide", false)
        set(value) {
            getSp().edit().putBoolean("jtIsShowGuide", value).apply()
        }

    var isWechatCallingSwitch: Boolean
        get() = getSp().getBoolean("wechatCallingSwitch", true)
        set(value) {
            getSp().edit().putBoolean("wechatCallingSwitch", value).apply()
        }

    var categories: String
        get() = getSp().getString("categories", "")!!
        set(value) {
            getSp().edit().putString("categories", value).apply()
        }

    /**
     * Reads 0.15f until something is stored. globalFaceAlpha and qqFaceAlpha have the same default
     * but their own keys, so setting one leaves the others unchanged.
     */
    var wechatFaceAlpha: Float
        get() = getSp().getFloat("wechatFaceAlpha", 0.15f)
        set(value) {
            getSp().edit().putFloat("wechatFaceAlpha", value).apply()
        }

    var chargeAnimData: String
        get() = getSp().getString("chargeAnimData", "")!!
        set(value) {
            getSp().edit().putString("chargeAnimData", value).apply()
        }

    var isWefaceSwitch: Boolean
        get() = getSp().getBoolean("wefaceSwitch", true)
        set(value) {
            getSp().edit().putBoolean("wefaceSwitch", value).apply()
        }

    var isChargeAnimSwitch: Boolean
        get() = getSp().getBoolean("chargeAnimSwitch", true)
        set(value) {
            getSp().edit().putBoolean("chargeAnimSwitch", value).apply()
        }

    var isAutoUpdateWp: Boolean
        get() = getSp().getBoolean("isAutoUpdateWp", false)
        set(value) {
            getSp().edit().putBoolean("isAutoUpdateWp", value).apply()
        }

    var commonConfigs: String
        get() = getSp().getString("commonConfigs", "")!!
        set(value) {
            getSp().edit().putString("commonConfigs", value).apply()
        }

    var isRequestStorage: Boolean
        get() = getSp().getBoolean("isRequestStorage", false)
        set(value) {
            getSp().edit().putBoolean("isRequestStorage", value).apply()
        }

    var isAlreadyInitiatePayment: Boolean
        get() = getSp().getBoolean("alreadyInitiatePayment", false)
        set(value) {
            getSp().edit().putBoolean("alreadyInitiatePayment", value).apply()
        }

    var isEnterAdModel: Boolean
        get() = getSp().getBoolean("enterAdModel", false)
        set(value) {
            getSp().edit().putBoolean("enterAdModel", value).apply()
        }

    /**
     * An expression such as cpAdShowCount++ is a getter call followed by a setter call. If two
     * threads increment at once, both can read, say, 3 and both store 4, so one increment is lost.
     */
    var cpAdShowCount: Int
        get() = getSp().getInt("cpAdShowCount", 0)
        set(value) {
            getSp().edit().putInt("cpAdShowCount", value).apply()
        }

    var isShowExitQpsp: Boolean
        get() = getSp().getBoolean("isShowExitQpsp", false)
        set(value) {
            getSp().edit().putBoolean("isShowExitQpsp", value).apply()
        }

    var enterDetailPageCount: Int
        get() = getSp().getInt("enterDetailPageCount", 0)
        set(value) {
            getSp().edit().putInt("enterDetailPageCount", value).apply()
        }

    var exitCpCount: Int
        get() = getSp().getInt("exitCpCount", 0)
        set(value) {
            getSp().edit().putInt("exitCpCount", value).apply()
        }

    var fakeImei: String
        get() = getSp().getString("fakeImei", "")!!
        set(value) {
            getSp().edit().putString("fakeImei", value).apply()
        }

    /**
     * Like several keys here this one is snake_case while the property is camelCase; keep the key
     * string as it is when renaming the property.
     */
    var firstLinkTime: String
        get() = getSp().getString("first_link_time", "")!!
        set(value) {
            getSp().edit().putString("first_link_time", value).apply()
        }

    var globalFaceAlpha: Float
        get() = getSp().getFloat("globalFaceAlpha", 0.15f)
        set(value) {
            getSp().edit().putFloat("globalFaceAlpha", value).apply()
        }

    var isGlobalFaceSwitch: Boolean
        get() = getSp().getBoolean("globalFaceSwitch", true)
        set(value) {
            getSp().edit().putBoolean("globalFaceSwitch", value).apply()
        }

    var guideWpList: String
        get() = getSp().getString("guideWpList", "")!!
        set(value) {
            getSp().edit().putString("guideWpList", value).apply()
        }

    var installDate: String
        get() = getSp().getString("installDate", "")!!
        set(value) {
            getSp().edit().putString("installDate", value).apply()
        }

    var mainCpCount: Int
        get() = getSp().getInt("mainCpCount", 0)
        set(value) {
            getSp().edit().putInt("mainCpCount", value).apply()
        }

    var isNoActionAdShow: Boolean
        get() = getSp().getBoolean("noActionAdShow", false)
        set(value) {
            getSp().edit().putBoolean("noActionAdShow", value).apply()
        }

    var noActionShowDate: String
        get() = getSp().getString("noActionShowDate", "")!!
        set(value) {
            getSp().edit().putString("noActionShowDate", value).apply()
        }

    var keyOaid: String
        get() = getSp().getString("key_oaid", "")!!
        set(value) {
            getSp().edit().putString("key_oaid", value).apply()
        }

    var isOpenAutoSwitchWp: Boolean
        get() = getSp().getBoolean("openAutoSwitchWp", false)
        set(value) {
            getSp().edit().putBoolean("openAutoSwitchWp", value).apply()
        }

    var token: String
        get() = getSp().getString("token", "")!!
        set(value) {
            getSp().edit().putString("token", value).apply()
        }

    var ttLoginFirstReportDate: String
        get() = getSp().getString("ttLoginFirstReportDate", "")!!
        set(value) {
            getSp().edit().putString("ttLoginFirstReportDate", value).apply()
        }

    var umengToken: String
        get() = getSp().getString("umengToken", "")!!
        set(value) {
            getSp().edit().putString("umengToken", value).apply()
        }

    var unpaidType: String
        get() = getSp().getString("unpaidType", "")!!
        set(value) {
            getSp().edit().putString("unpaidType", value).apply()
        }

    var isUploadAgreeCheck: Boolean
        get() = getSp().getBoolean("uploadAgreeCheck", false)
        set(value) {
            getSp().edit().putBoolean("uploadAgreeCheck", value).apply()
        }

    var uploadFilePath: String
        get() = getSp().getString("uploadFilePath", "")!!
        set(value) {
            getSp().edit().putString("uploadFilePath", value).apply()
        }

    var useDtWallpaperDate: String
        get() = getSp().getString("useDtWallpaperDate", "")!!
        set(value) {
            getSp().edit().putString("useDtWallpaperDate", value).apply()
        }

    /**
     * Defaults to 1 rather than 0, as do showDetailCpCount and the per-item detail counts, so a
     * threshold check on a fresh install starts from 1.
     */
    var useFuncCount: Int
        get() = getSp().getInt("useFuncCount", 1)
        set(value) {
            getSp().edit().putInt("useFuncCount", value).apply()
        }

    var useJtWallpaperDate: String
        get() = getSp().getString("useJtWallpaperDate", "")!!
        set(value) {
            getSp().edit().putString("useJtWallpaperDate", value).apply()
        }

    var userInfo: String
        get() = getSp().getString("userInfo", "")!!
        set(value) {
            getSp().edit().putString("userInfo", value).apply()
        }

    var isWefaceSwitchQq: Boolean
        get() = getSp().getBoolean("wefaceSwitchQQ", true)
        set(value) {
            getSp().edit().putBoolean("wefaceSwitchQQ", value).apply()
        }

    var isRecommendSwitch: Boolean
        get() = getSp().getBoolean("recommendSwitch", true)
        set(value) {
            getSp().edit().putBoolean("recommendSwitch", value).apply()
        }

    var isReportDeviceInfoSucc: Boolean
        get() = getSp().getBoolean("reportDeviceInfoSucc", false)
        set(value) {
            getSp().edit().putBoolean("reportDeviceInfoSucc", value).apply()
        }

    var reportInfoUnionid: String
        get() = getSp().getString("report_info_unionid", "")!!
        set(value) {
            getSp().edit().putString("report_info_unionid", value).apply()
        }

    /**
     * Returns null when the key is missing or holds an empty string. Otherwise a new Gson instance
     * parses the stored text, and malformed JSON makes fromJson throw rather than return null.
     */
    fun getDeviceParamDto(): DeviceParamDto? {
        val deviceParamDtoStr = getSp().getString("deviceParamDto", "")
        return if (TextUtils.isEmpty(deviceParamDtoStr)) null else Gson().fromJson(
            deviceParamDtoStr,
            DeviceParamDto::class.java
        )
    }

    /**
     * The whole object is replaced in one key, so changing a single field means reading it with
     * getDeviceParamDto, modifying it and saving it again. The serialized JSON is also written to
     * the debug log under the adjust_log tag.
     */
    fun setDeviceParamDto(deviceParamDto: DeviceParamDto) {
        val result = Gson().toJson(deviceParamDto)
        Log.d("adjust_log", "saveDeviceParamDto: $result")
        getSp().edit().putString("deviceParamDto", result).apply()
    }

    /**
     * The date and the count below are separate keys with separate apply() calls; nothing here
     * resets the count when the date changes, so any such pairing is up to callers.
     */
    var showUnlockCpDate: String
        get() = getSp().getString("showUnlockCpDate", "")!!
        set(value) {
            getSp().edit().putString("showUnlockCpDate", value).apply()
        }

    //解锁cp弹出次数
    var showUnlockCpCount: Int
        get() = getSp().getInt("showUnlockCpCount", 0)
        set(value) {
            getSp().edit().putInt("showUnlockCpCount", value).apply()
        }

    //设置首页cp广告展示日期
    var showMainCpDate: String
        get() = getSp().getString("showMainCpDate", "")!!
        set(value) {
            getSp().edit().putString("showMainCpDate", value).apply()
        }

    var showEnterCpDate: String
        get() = getSp().getString("showEnterCpDate", "")!!
        set(value) {
            getSp().edit().putString("showEnterCpDate", value).apply()
        }

    var showEnterCpCount: Int
        get() = getSp().getInt("showEnterCpCount", 0)
        set(value) {
            getSp().edit().putInt("showEnterCpCount", value).apply()
        }

    /**
     * Reads 1 when never written, unlike showEnterCpCount, which reads 0.
     */
    var showDetailCpCount: Int
        get() = getSp().getInt("showDetailCpCount", 1)
        set(value) {
            getSp().edit().putInt("showDetailCpCount", value).apply()
        }

    var qqFaceAlpha: Float
        get() = getSp().getFloat("qqFaceAlpha", 0.15f)
        set(value) {
            getSp().edit().putFloat("qqFaceAlpha", value).apply()
        }

    var isUseWallpaperFunc: Boolean
        get() = getSp().getBoolean("isUseWallpaperFunc", false)
        set(value) {
            getSp().edit().putBoolean("isUseWallpaperFunc", value).apply()
        }

    /**
     * The property drops the is prefix but the stored key keeps it; keep the key string unchanged
     * or saved dates will read as "".
     */
    var useWallpaperDate: String
        get() = getSp().getString("isUseWallpaperDate", "")!!
        set(value) {
            getSp().edit().putString("isUseWallpaperDate", value).apply()
        }

    var isUseJtWallpaper: Boolean
        get() = getSp().getBoolean("isUseJtWallpaper", false)
        set(value) {
            getSp().edit().putBoolean("isUseJtWallpaper", value).apply()
        }

    var isUseDtWallpaper: Boolean
        get() = getSp().getBoolean("isUseDtWallpaper", false)
        set(value) {
            getSp().edit().putBoolean("isUseDtWallpaper", value).apply()
        }

    var isShowUnlockTip: Boolean
        get() = getSp().getBoolean("isShowUnlockTip", false)
        set(value) {
            getSp().edit().putBoolean("isShowUnlockTip", value).apply()
        }

    var isShowNotification: Boolean
        get() = getSp().getBoolean("isShowNotification", false)
        set(value) {
            getSp().edit().putBoolean("isShowNotification", value).apply()
        }

    /**
     * The key is setLiveWallpaper, which does not follow the property name.
     */
    var isLiveWallpaperSet: Boolean
        get() = getSp().getBoolean("setLiveWallpaper", false)
        set(value) {
            getSp().edit().putBoolean("setLiveWallpaper", value).apply()
        }

    /**
     * Shares one key space with the typed properties above. If the key already holds a value of
     * another type, such as the String under "token", SharedPreferences throws ClassCastException.
     */
    fun getIntForKey(key: String?, defaultValue: Int): Int {
        return getSp().getInt(key, defaultValue)
    }

    fun setIntForKey(key: String?, value: Int) {
        getSp().edit().putInt(key, value).apply()
    }

    /**
     * Returns "" for an absent key. Writing through setStringForKey with a name like "token"
     * overwrites that property's stored value, since both use the same file.
     */
    fun getStringForKey(interfaceKey: String?): String {
        return getSp().getString(interfaceKey, "")!!
    }

    fun setStringForKey(key: String?, data: String) {
        getSp().edit().putString(key, data).apply()
    }

    /**
     * The key is "pic_detail_" plus the given id, so the id "42" reads "pic_detail_42" and returns
     * 1 if it was never set.
     */
    fun getPicDetailCount(key: String): Int {
        return getSp().getInt("pic_detail_${key}", 1)
    }

    fun setPicDetailCount(key: String, number: Int) {
        getSp().edit().putInt("pic_detail_${key}", number).apply()
    }

    /**
     * The "video_detail_" prefix keeps these counts separate from the picture counts, so the same
     * id can have different values for pictures and videos.
     */
    fun getVideoDetailCount(key: String): Int {
        return getSp().getInt("video_detail_${key}", 1)
    }

    fun setVideoDetailCount(key: String, number: Int) {
        getSp().edit().putInt("video_detail_${key}", number).apply()
    }
}
