/*
 * Ad configuration helpers turn ad codes and position IDs into readable log labels, report an ad
 * SDK version by numeric type, and load a per-position AdConfig. toAdConfig first checks a
 * 30-minute cache in sp_mao keyed by the receiver string, decoding stored JSON on the IO
 * dispatcher. On a miss it calls repo_mao.getAdsSwitch, accepts only a status-200 reply with a
 * non-empty detail.commonSwitch, stores it with a timestamp, and passes the result to the callback
 * on the Main dispatcher.
 */
package com.welsatec.fz.ad

import android.util.Log
import androidx.fragment.app.DialogFragment
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welsatec.fz.config.ConfigKeys
import com.welsatec.fz.http.AdConfig
import com.welsatec.fz.http.repo_mao
import com.welsatec.fz.http.sp_mao
import com.kwad.sdk.api.KsAdSDK
import com.qq.e.comm.managers.status.SDKStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val LOG_TAG = "告广config"

/**
 * 30 × 60 × 1000 = 1,800,000 ms, so a cached config older than 30 minutes is fetched again.
 */
private val cacheDuration = 30 * 60 * 1000L

/**
 * 根据参数ID 获取 参数中文名字
 */
fun getAdVariableName(adCode: String): String {
    // Wraps the code and the name looked up from ConfigKeys.getAdCodeNames() as "[code]（name）".
    return "[${adCode}]（${ConfigKeys.getAdCodeNames()[adCode]}）"
}

fun getAdPositionName(positionId: String?): String {
    // A null or unrecognised position ID falls through to the placeholder branch.
    return when (positionId) {
        "dd_dt_list_xxl_code" -> {
            "动态壁纸列表原生信息流"
        }
        "dd_kp_splash_code1" -> {
            "第一层开屏、离开30秒开屏"
        }
        "dd_kp_splash_code2" -> {
            "第二层开屏"
        }
        "dd_kp_xxl_code1" -> {
            "第一层开屏替补"
        }
        "dd_kp_xxl_code2" -> {
            "第二层开屏替补"
        }
        "dd_jt_list_xxl_code" -> {
            "静态壁纸列表原生信息流"
        }
        "dd_enter_page_cp_code" -> {
            "进入首页，插屏"
        }
        "dd_stop_qpsp_code" -> {
            "20秒无行为，强制全屏视频"
        }
        "dd_dt_list_draw_code" -> {
            "动态壁纸详情列表页，draw信息流"
        }
        else -> {
            "position name ??????"
        }
    }

}

fun String.formatAdPositionToLog(): String {
    // Uses the same bracketed format as getAdVariableName but with position names, e.g.
    // "dd_enter_page_cp_code" becomes "[dd_enter_page_cp_code]（进入首页，插屏）".
    return "[${this}]（${getAdPositionName(this)}）"
}

// 获取缓存时长
fun getCacheTime(): Long {
    return cacheDuration
}


fun DialogFragment.get_adCode_This(): String? {
    // Null when the fragment has no arguments or no "adCode" entry.
    return this.arguments?.getString("adCode")
}

fun getSdkVersionByType(type: Int): String? {
    // The type selects which SDK is queried: 2 uses SDKStatus, 10 the TTAdSdk ad manager, 20
    // KsAdSDK and 21 GMMediationAdSdk; any other value gives an empty string rather than null.
    return when (type) {
        2 -> {
            SDKStatus.getIntegrationSDKVersion()
        }
        10 -> {
            TTAdSdk.getAdManager().sdkVersion
        }
        20 -> {
            KsAdSDK.getSDKVersion()
        }
        21 -> {
            GMMediationAdSdk.getSdkVersion()
        }
        else -> {
            ""
        }
    }
}


inline fun String.toAdConfig(crossinline block: (AdConfig?) -> Unit) {
    // The receiver string is the position ID; it is sent with the request and prefixes both
    // preference keys, so each position caches on its own.
    GlobalScope.launch {
        // 在反应协程中尝试从本地缓存中获取配置
        val cachedAdConfig = withContext(Dispatchers.IO) {
            // 获取上次请求时间
            val lastRequestTime = sp_mao.getLong("${this@toAdConfig}_request_time", 0)
            // A missing timestamp defaults to 0, so the window is exceeded and the network path
            // runs. Example: saved at 1,000,000 ms, now 2,000,000 ms, difference 1,000,000 <
            // 1,800,000, so the cache is used.
            if ((System.currentTimeMillis() - lastRequestTime) < getCacheTime()) {
                // 缓存时间未经过期，尝试获取缓存数据
                val cacheData = sp_mao.getString("${this@toAdConfig}_cache_data", "")
                val gson = Gson()
                val adCofigType = object : TypeToken<AdConfig?>() {}.type
                val cached: AdConfig = gson.fromJson(cacheData, adCofigType)
                cached
            } else {
                null
            }
        }

        cachedAdConfig?.let { adResult ->
            launch(Dispatchers.Main) {
                Log.v(
                    LOG_TAG,
                    this@toAdConfig.formatAdPositionToLog() + " --> [${adResult.detail?.adsId}]（缓存）"
                )
                block(adResult)
            }
            // This ends only the outer coroutine's body so the network request is skipped; the
            // Main child launched above still runs.
            return@launch
        }

        // 如果缓存中未找到配置或已过期，从网络请求获取配置
        val adcConfig = withContext(Dispatchers.IO) {
            try {
                val temp = repo_mao.getAdsSwitch(this@toAdConfig)
                // Each rejection logs its reason and yields null, so nothing is cached and the
                // callback receives null.
                if (temp.status != 200) {
                    Log.e(LOG_TAG, this@toAdConfig.formatAdPositionToLog() + " --> [status != 200]")
                    null
                } else if (temp.detail == null) {
                    Log.e(
                        LOG_TAG,
                        this@toAdConfig.formatAdPositionToLog() + " --> [adConfig.detail == null]"
                    )
                    null
                } else {
                    if (temp.detail!!.commonSwitch.isNullOrEmpty()) {
                        Log.e(
                            LOG_TAG,
                            this@toAdConfig.formatAdPositionToLog() + " --> [adConfig.detail.commonSwitch.isNullOrEmpty()]"
                        )
                        null
                    } else {
                        temp
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request is swallowed and handled like a rejected reply.
                null
            }
        }
        // When no config was obtained, block gets null on Main, and nothing is cached.
        adcConfig?.let { adConfig ->
            // 将获取的配置缓存到本地
            val gson = Gson()
            val adCofigJson: String = gson.toJson(adConfig)
            // The timestamp and JSON go through one editor, and apply() saves them asynchronously.
            sp_mao.edit().putLong("${this@toAdConfig}_request_time", System.currentTimeMillis())
                .putString("${this@toAdConfig}_cache_data", adCofigJson).apply()
            launch(Dispatchers.Main) {
                Log.v(
                    LOG_TAG,
                    this@toAdConfig.formatAdPositionToLog() + " --> [${adConfig.detail?.adsId}]（刷新）"
                )
                block(adConfig)
            }
        } ?: launch(Dispatchers.Main) { block(null) }

    }
}
