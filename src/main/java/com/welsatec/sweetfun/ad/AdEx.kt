/*
 * Gathers ad helper extensions: log formatters that prefix each message with a wrapper's tag, its
 * appId and a position label; report calls that attach the matching SDK version; and integer
 * switches kept in the sp_mao preferences. commonSwitch and toAdConfig fetch remote settings
 * through repo_mao on a GlobalScope coroutine and cache each result in sp_mao, keyed by the
 * receiver string, for CACHE_DURATION_MS. toAdConfig passes on only configs with status 200, a
 * detail and a non-empty commonSwitch list, and toAdInfo depends on exactly those three
 * conditions. The is...On readers treat only a stored 1 as on.
 */
package com.welsatec.sweetfun.ad

import ad.express.AdParam
import ad.express.AdSdkHolder
import ad.express.AdWrapper
import ad.express.FullScreenAdLoader
import ad.express.InteractionAdWrapper
import ad.express.InterstitialAdWrapper
import ad.express.NativeAdWrapper
import ad.express.RewardVideoAdController
import app.named.Named
import android.util.Log
import androidx.fragment.app.DialogFragment
import com.baidu.mobads.sdk.api.AdSettings
import com.google.gson.Gson
import com.welsatec.sweetfun.http.AdConfig
import com.welsatec.sweetfun.http.repo_mao
import com.welsatec.sweetfun.http.reportAd
import com.welsatec.sweetfun.http.sp_mao
import com.kwad.sdk.api.KsAdSDK
import com.qq.e.comm.managers.status.SDKStatus
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val EMPTY_TAG_A = ""
const val EMPTY_TAG_B = ""
const val EMPTY_TAG_C = ""

/**
 * Thirty minutes in milliseconds. A cached switch or config is reused only while less than this
 * much time has passed since it was stored.
 */
val CACHE_DURATION_MS = 1800000L

/**
 * The error helpers append the code (and message) plus a closing bracket, which completes the
 * bracket that describeAd leaves open. A null error prints null for both parts.
 */
fun FullScreenAdLoader.logIAdError(error: AdError?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${error?.errorCode}] : [${error?.errorMsg}]")
}

fun InterstitialAdWrapper.logIAdError(error: AdError?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${error?.errorCode}] : [${error?.errorMsg}]")
}

fun NativeAdWrapper.logIAdError(error: AdError?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${error?.errorCode}] : [${error?.errorMsg}]")
}

fun RewardVideoAdController.logIAdError(error: AdError?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${error?.errorCode}] : [${error?.errorMsg}]")
}

fun SplashAdWrapper.logIErrorNoMSg(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${code}] : [${msg}]")
}

fun InteractionAdWrapper.logIErrorNoMSg(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun FullScreenAdLoader.logIErrorNoMSg(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun InterstitialAdWrapper.logIErrorNoMSg(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun RewardVideoAdController.logIErrorNoMSg(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun InteractionAdWrapper.logIDebug(code: Int) {
    Log.d(EMPTY_TAG_A, "${describeAd()}$code")
}

/**
 * Yields "[code" plus the code's position label with no closing bracket. toAdConfig appends " -->
 * [..." after it.
 */
fun String.describeAdCode() =
    "[$this${getPositionName(this)}"

/**
 * Joins the wrapper's logTag with its appId and that appId's position label. For example, appId
 * dd_kp_xxl_code1 gives the tag, then " [dd_kp_xxl_code1", then its label.
 */
fun AdWrapper.describeAd() =
    "$logTag [${adParam.appId}${getPositionName(adParam.appId)}"

fun Named.formatStatusBean() = "[$simpleClassName]"

/**
 * The plain debug helpers log only the describeAd prefix.
 */
fun FullScreenAdLoader.logIDebug() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun FullScreenAdLoader.logIDebugAgain() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun RewardVideoAdController.logIDebug() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun FullScreenAdLoader.logIDebugOnceMore() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun RewardVideoAdController.logIDebugAgain() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun SplashAdWrapper.logIDebug() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun SplashAdWrapper.logSplashTimeout() {
    Log.e(EMPTY_TAG_A, "${describeAd()} 广告加载失败超时TT")
}

/**
 * Only a stored 1 counts as on; the default 0 and any other value read as off.
 */
fun isNoActionSwitchOn(): Boolean = getNoActionSwitch() == 1

fun AdParam.reportAdDisplay(
    info: String? = null,
    extra: String? = null
) {
    // Only these ad types have a version source. Type 15 borrows type 2's version, and any other
    // type returns before anything is reported.
    val sdkVersion = when (adType) {
        2 -> getSdkVersion(2)
        4 -> getSdkVersion(4)
        10 -> getSdkVersion(10)
        15 -> getSdkVersion(2)
        20 -> getSdkVersion(20)
        else -> null
    }
    if (sdkVersion == null) return
    // Identical to reportAdRequest except that the fifth argument is 1 here and 0 there.
    reportAd(
        appId,
        slotType,
        adsId,
        adType,
        1,
        info.orEmpty(),
        extra.orEmpty(),
        sdkVersion
    )
}

fun AdParam.reportAdRequest(
    info: String? = null,
    extra: String? = null
) {
    val sdkVersion = when (adType) {
        2 -> getSdkVersion(2)
        4 -> getSdkVersion(4)
        10 -> getSdkVersion(10)
        15 -> getSdkVersion(2)
        20 -> getSdkVersion(20)
        else -> null
    }
    if (sdkVersion == null) return
    reportAd(
        appId,
        slotType,
        adsId,
        adType,
        0,
        info.orEmpty(),
        extra.orEmpty(),
        sdkVersion
    )
}

/** ad version switch */

fun setAdVersionSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_ad_version_switch_code", status)
    .apply()

/**
 * Maps known appId strings to a label used only in log text. Unlisted or null ids get the fallback
 * label.
 */
fun getPositionName(appId: String?): String = when (appId) {
    "dd_kp_splash_code1" -> "第一层开屏、离开30秒开屏"
    "dd_kp_splash_code2" -> ""
    "dd_dt_list_draw_code" -> ""
    "dd_jt_list_xxl_code" -> ""
    "dd_kp_xxl_code1" -> "第一层开屏替补"
    "dd_kp_xxl_code2" -> "第二层开屏替补"
    "dd_enter_page_cp_code" -> ""
    "dd_stop_qpsp_code" -> "20秒无行为，强制全屏视频"
    "dd_dt_list_xxl_code" -> "动态壁纸列表原生信息流"
    else -> "position name ??????"
}

/** general switch */

fun setGeneralSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_general_switch", status)
    .apply()

fun isAdVersionSwitchOn(): Boolean = getAdVersionSwitch() == 1

/**
 * Each setter writes with apply, so a get right afterwards already sees the new value even before
 * it reaches disk.
 */
fun setExitDetailSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_exit_detail_switch_code", status)
    .apply()

fun setMainCpSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_main_cp_switch", status)
    .apply()

fun isGeneralSwitchOn(): Boolean = getGeneralSwitch() == 1

fun setNoActionSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_no_action_switch_code", status)
    .apply()

/**
 * Calls block with true or false, taken from a fresh cache or from the server, or with null when
 * the request throws or brings back no switches. block runs on the coroutine's background thread,
 * not on Main.
 */
fun String.commonSwitch(block: (isOn: Boolean?) -> Unit) {
    GlobalScope.launch {
        // 缓存处理
        val cacheValue = withContext(Dispatchers.IO) {
            // A missing timestamp reads as 0, so a first call misses the cache. For a value stored
            // at 0 ms, a read at 1,200,000 ms is a hit, while a read at 1,800,000 ms is stale
            // because the test is strict.
            val requestTime = sp_mao.getLong("${this@commonSwitch}_request_time", 0)
            if (System.currentTimeMillis() - requestTime < CACHE_DURATION_MS) {
                val statusValue = sp_mao.getInt("${this@commonSwitch}_status", 0)
                statusValue == 1
            } else {
                null // 缓存过期
            }
        }
        if (cacheValue != null) {
            block(cacheValue)
            return@launch
        }
        // 网络请求
        val apiResponse = withContext(Dispatchers.IO) {
            // Any exception becomes null and ends in block(null) below.
            try {
                repo_mao.getCommonSwitch(this@commonSwitch)
            } catch (e: Exception) {
                null
            }
        }
        // 处理返回结果
        if (apiResponse != null) {
            val list = apiResponse.apkList
            if (list.isNullOrEmpty()) {
                Log.e("maotouying", "开关列表为空")
            } else {
                // Every returned switch is stored under its own name, but only the first entry's
                // status is cached under this receiver and passed to block.
                for (switch in list) {
                    sp_mao.edit().putInt(switch.name, switch.status).apply()
                }
                val status = list[0].status
                // 缓存结果
                sp_mao.edit()
                    .putLong("${this@commonSwitch}_request_time", System.currentTimeMillis())
                    .putInt("${this@commonSwitch}_status", status)
                    .apply()
                block(status == 1)
                return@launch
            }
        }
        // Reached on a null response or an empty list.
        Log.e("maotouying", "开关获取失败")
        block(null)
    }
}

fun setXqyDetailFunSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_xqy_detail_fun_switch", status)
    .apply()

/**
 * An absent key reads as 0, which isAdVersionSwitchOn treats as off.
 */
fun getAdVersionSwitch(): Int = sp_mao.getInt("tt_ad_version_switch_code", 0)

fun setXqyDetailListSwitch(status: Int) = sp_mao.edit()
    .putInt("tt_xqy_detail_list_switch", status)
    .apply()

/**
 * Labels an ad type for display; unlisted types get "??".
 */
fun AdParam.getAdSourceName() = when (adType) {
    0 -> ""
    1 -> ""
    2 -> "广点通(包含1.0和2.0)"
    3 -> "zaker"
    4 -> ""
    5 -> ""
    6 -> ""
    8 -> ""
    9 -> ""
    10 -> ""
    11 -> ""
    12 -> ""
    13 -> ""
    14 -> "自有广告(广告位置管理)"
    15 -> ""
    16 -> ""
    17 -> ""
    18 -> ""
    else -> "??"
}

/**
 * Null when the fragment has no arguments or the bundle lacks adCode.
 */
fun DialogFragment.getAdCodeFromArgs(): String? {
    val args = arguments
    return args?.getString("adCode")
}

/**
 * Resolves a config for this ad code and delivers it to block on the main thread: from the cache
 * if it is fresh, otherwise from repo_mao. block gets null when nothing valid comes back.
 */
fun String.toAdConfig(
    ad_scene: String = "no scene description",
    block: (adConfig: AdConfig?) -> Unit
) {
    GlobalScope.launch {
        // 缓存处理
        val cacheValue = withContext(Dispatchers.IO) {
            val requestTime = sp_mao.getLong("${this@toAdConfig}_request_time", 0)
            if (System.currentTimeMillis() - requestTime < CACHE_DURATION_MS) {
                // The cache holds JSON this function wrote with Gson, read back through
                // AdConfigTypeToken.
                val adConfigJson = sp_mao.getString("${this@toAdConfig}_cache_data", "")
                val cacheData: AdConfig = Gson().fromJson(
                    adConfigJson,
                    AdConfigTypeToken().type
                )
                cacheData
            } else {
                null // 缓存过期
            }
        }

        if (cacheValue != null) {
            // The main-thread callback is launched as a child of the outer coroutine, which
            // returns at once.
            launch(Dispatchers.Main) {
                val ad = cacheValue.detail
                Log.v(EMPTY_TAG_A, "${this@toAdConfig.describeAdCode()} --> [${ad?.adsId}")
                block(cacheValue)
            }
            return@launch
        }

        // 网络请求
        val apiResponse = withContext(Dispatchers.IO) {
            try {
                val adConfig = repo_mao.getAdsSwitch(this@toAdConfig)
                val ad = adConfig.detail
                // Checks run in order: a status other than 200, then a null detail, then a null or
                // empty commonSwitch list. Each failure logs its reason and yields null, so only
                // configs passing all three checks are cached or delivered.
                if (adConfig.status != 200) {
                    Log.e(EMPTY_TAG_A, "${this@toAdConfig.describeAdCode()} --> [status != 200]")
                    null
                } else if (ad == null) {
                    Log.e(EMPTY_TAG_A, "${this@toAdConfig.describeAdCode()} --> [adConfig.detail == null]")
                    null
                } else if (ad.commonSwitch.isNullOrEmpty()) {
                    Log.e(EMPTY_TAG_A, "${this@toAdConfig.describeAdCode()} --> [adConfig.detail.commonSwitch.isNullOrEmpty()]")
                    null
                } else {
                    adConfig
                }
            } catch (e: Exception) {
                null
            }
        }

        // 处理返回结果
        apiResponse?.let { adConfig ->
            // 缓存结果
            val cacheData = Gson().toJson(adConfig)
            // The timestamp and the JSON are written in one edit, so both describe the same
            // response.
            sp_mao.edit()
                .putLong("${this@toAdConfig}_request_time", System.currentTimeMillis())
                .putString("${this@toAdConfig}_cache_data", cacheData)
                .apply()
            // 切换到主线程回调结果
            launch(Dispatchers.Main) {
                val adDetail = adConfig.detail
                Log.v(EMPTY_TAG_A, "${this@toAdConfig.describeAdCode()} --> [${adDetail?.adsId}")
                block(adConfig)
            }
        } ?: launch(Dispatchers.Main) { block(null) }
    }
}

fun getGeneralSwitch(): Int = sp_mao.getInt("tt_general_switch", 0)

fun getExitDetailSwitch(): Int = sp_mao.getInt("tt_exit_detail_switch_code", 0)

/**
 * Applies !! to detail and to commonSwitch and reads the first entry, so it needs a config that
 * passed toAdConfig's checks. The appId comes from commonSwitch[0], not from detail.
 */
fun AdConfig.toAdInfo() = AdParam(
    this.detail!!.id,
    this.detail.resource,
    this.detail.commonSwitch!![0].appId,
    this.detail.adsId,
    this.detail.adsCode,
    this.detail.adCount,
    this.detail.adType,
    this.detail.remark,
    this.detail.track_id
)

fun getMainCpSwitch(): Int = sp_mao.getInt("tt_main_cp_switch", 0)

/**
 * Keyed by orientation, not by adType as getAdSourceName is.
 */
fun AdParam.getAdKindName() = when (orientation) {
    0 -> ""
    1 -> ""
    2 -> ""
    3 -> ""
    4 -> ""
    5 -> ""
    6 -> "原生模板广告"
    7 -> ""
    8 -> ""
    9 -> ""
    10 -> ""
    11 -> ""
    12 -> ""
    else -> "??"
}

fun getNoActionSwitch(): Int = sp_mao.getInt("tt_no_action_switch_code", 0)

fun isVideoExchangeMemberOn(): Boolean = sp_mao
        .getInt("tt_video_exchange_member_switch_code", 0) == 1

/**
 * Types 2, 26 and 28 read the same SDK status call, and types 10 and 106 both ask the ad manager.
 * Unlisted types take the else branch with no SDK lookup.
 */
fun getSdkVersion(type: Int): String? =
    when (type) {
        2 -> SDKStatus.getIntegrationSDKVersion()
        4 -> AdSettings.getSDKVersion()
        10 -> AdSdkHolder.getAdManager("").sdkVersion
        20 -> KsAdSDK.getSDKVersion()
        26 -> SDKStatus.getIntegrationSDKVersion()
        28 -> SDKStatus.getIntegrationSDKVersion()
        106 -> AdSdkHolder.getAdManager("").sdkVersion
        else -> ""
    }

fun getXqyDetailFunSwitch(): Int = sp_mao.getInt("tt_xqy_detail_fun_switch", 0)

fun getXqyDetailListSwitch(): Int = sp_mao.getInt("tt_xqy_detail_list_switch", 0)

/**
 * Read from preferences on every access, so a later write to this key shows up at once.
 */
val isGiveUpVideoOn: Boolean
    get() = sp_mao
        .getInt("tt_give_up_video_switch_code", 0) == 1

val isPageXxlOn: Boolean
    get() = sp_mao
        .getInt("page_xxl_switch_code", 0) == 1

/**
 * Unlike logErrorWithCode, closes the bracket right after the code with no message part.
 */
fun RewardVideoAdController.logErrorWithoutMessage(code: Int) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code]")
}

fun SplashAdWrapper.logDebug() {
    Log.d(EMPTY_TAG_A, "${describeAd()}")
}

fun SplashAdWrapper.logErrorWithCode(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun InteractionAdWrapper.logErrorWithCode(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun FullScreenAdLoader.logErrorWithCode(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun InterstitialAdWrapper.logErrorWithCode(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun RewardVideoAdController.logErrorWithCode(code: Int, msg: String?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}$code] : [$msg]")
}

fun SplashAdWrapper.logAdError(error: AdError?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${error?.errorCode}] : [${error?.errorMsg}]")
}

fun InteractionAdWrapper.logAdError(error: AdError?) {
    Log.e(EMPTY_TAG_A, "${describeAd()}${error?.errorCode}] : [${error?.errorMsg}]")
}

/**
 * Returns true for every id without reading storage.
 */
fun isSwitchEnabled(id: Int): Boolean {
    return true
}
