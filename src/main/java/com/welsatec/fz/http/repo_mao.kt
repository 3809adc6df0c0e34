/*
 * Fetches ad configurations and on/off switch states from a remote API and caches them in a
 * private SharedPreferences file for CACHE_TIME. adCodeToAdConfig and toLifecycleAdConfig follow
 * the same path. Each reads the cached JSON if the code's timestamp is fresh, and otherwise calls
 * getAdsSwitch, rejects responses that fail three checks, and stores the JSON and timestamp. The
 * first suspends for the result; the second hands it to a callback. isSwitchOpen caches an int
 * status per code in the same way, and all three key their entries on the code string plus fixed
 * suffixes, sharing the _request_time suffix.
 */
package com.welsatec.fz.http

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welsatec.fz.FzApp
import com.welsatec.fz.ad.labelFromConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

const val MAO_CODE = "猫头鹰code"
const val MAO_SWITCH = "猫头鹰switch"

/**
 * 30 minutes in milliseconds: 1000 * 30 * 60 = 1,800,000. An entry is fresh while the current time
 * minus its stored _request_time is below this.
 */
val CACHE_TIME: Long = 1000 * 30 * 60

/**
 * Built on first access from FzApp.instance, and the same instance is reused after that.
 */
val repo_mao by lazy { MaoApi.create(FzApp.instance) }
/**
 * Holds every cache entry below: per code, <code>_request_time, <code>_cache_data or
 * <code>_status, plus one int per apk name written by isSwitchOpen.
 */
val sp_mao by lazy { FzApp.instance.getSharedPreferences("sp_mao", Context.MODE_PRIVATE) }

/**
 * Bridges the launched coroutine back to the caller: each path of the launch body resumes the
 * continuation once, with null when no usable config is obtained.
 */
suspend fun adCodeToAdConfig(adCode: String, scope: CoroutineScope): AdConfig? =
    suspendCoroutine { continuation ->
        var adConf: AdConfig? = null
        scope.launch {
            // 尝试从缓存中获取信息
            adConf =
                if (System.currentTimeMillis() - sp_mao.getLong(adCode + "_request_time", 0) < CACHE_TIME) {
                    val s1 = sp_mao.getString(adCode + "_cache_data", "")
                    val cacheAdResult: AdConfig? = Gson().fromJson(s1, object : TypeToken<AdConfig?>() {}.type)
                    cacheAdResult
                } else null

            val res1 = adConf
            if (res1 != null) {
                Log.v(MAO_CODE, "${labelFromConfig(adCode)} --> [${res1.detail?.adsId}]（缓存）")
                // Returning here keeps the continuation from being resumed a second time at the
                // end of the block.
                continuation.resume(adConf)
                return@launch
            }

            adConf = withContext(Dispatchers.IO) {
                val res2 = try {
                    repo_mao.getAdsSwitch(adCode)
                } catch (e: Exception) {
                    // Any failure from the call or its parsing becomes null, so the caller gets
                    // null instead of an exception.
                    return@withContext null
                }
                when {
                    // Checks run in order and the first failing one rejects the response; only a
                    // 200 with a non-empty commonSwitch list is kept.
                    res2.status != 200 -> {
                        Log.e(MAO_CODE, "${labelFromConfig(adCode)} --> [status != 200]")
                        null
                    }
                    res2.detail == null -> {
                        Log.e(MAO_CODE, "${labelFromConfig(adCode)} --> [adConfig.detail == null]")
                        null
                    }
                    res2.detail?.commonSwitch.isNullOrEmpty() -> {
                        Log.e(
                            MAO_CODE,
                            "${labelFromConfig(adCode)} --> [adConfig.detail.commonSwitch.isNullOrEmpty()]"
                        )
                        null
                    }
                    else -> res2
                }
            }

            val res3 = adConf
            if (res3 != null) {
                // Only accepted responses are cached, so after a failed request the old timestamp
                // stays and the next call tries the network again.
                val s = Gson().toJson(res3)
                sp_mao.edit()
                    .putLong(adCode + "_request_time", System.currentTimeMillis()).putString(
                        adCode + "_cache_data",
                        s
                    ).apply()
                Log.v(
                    MAO_CODE,
                    "${labelFromConfig(adCode)} --> ${res3.detail?.commonSwitch?.map { it.adsId }?.toList()}（刷新）"
                )
                Log.v(
                    MAO_CODE, labelFromConfig(adCode) + " - " + s
                )
            }
            // Reached both with a refreshed config and with null after a failed or rejected
            // request.
            continuation.resume(adConf)
        }
    }

/**
 * 判断某个广告场景的开关状态
 * @param code 广告位id
 * @return boolean：true-广告位可用；false-广告位不可用；null-请求出错、switch为空集合
 */
suspend fun isSwitchOpen(code: String): Boolean? {
    Log.w(MAO_SWITCH, "[code - $code]")
    // 尝试从缓存中获取信息
    val status = withContext(Dispatchers.IO) {
        // Fresh only when the timestamp is within CACHE_TIME and a status was actually stored. A
        // timestamp alone, such as one written by the config functions for the same code string,
        // is not enough.
        if (System.currentTimeMillis() - sp_mao.getLong(
                code + "_request_time", 0
            ) < CACHE_TIME && sp_mao.contains(code + "_status")
        ) {
            Log.v(MAO_SWITCH, "[code - $code] - 缓存有效")
            // Any value other than 1 means closed.
            sp_mao.getInt(code + "_status", 0) == 1
        } else {
            Log.v(MAO_SWITCH, "[code - $code] - 缓存无效，或无缓存")
            null
        }
    }
    if (status != null) {
        Log.i(
            MAO_SWITCH,
            "[code - $code] - 状态：${if (status) "开" else "关"}"
        )
        return status
    }

    // A thrown exception becomes null and the elvis returns null from the function, matching the
    // documented request-error case.
    val response = withContext(Dispatchers.IO) {
        try {
            repo_mao.getCommonSwitch(code)
        } catch (e: Exception) {
            Log.e(MAO_SWITCH, "[code - $code] - 请求出错")
            null
        }
    } ?: return null

    // An empty or missing apkList is the documented null case; nothing is cached, so the next call
    // fetches again.
    if (response.apkList.isNullOrEmpty()) {
        Log.e(MAO_SWITCH, "[code - $code] - 数据错误")
        return null
    }
    // Each bean's status is stored under its own name, apart from the per-code keys.
    response.apkList!!.forEach { bean ->
        sp_mao.edit().putInt(bean.name, bean.status).apply()
    }
    // The first entry decides this code's state. For example, apkList [{a,1},{b,0}] stores a=1 and
    // b=0, saves 1 as the code's status and returns true.
    val s = response.apkList!![0].status
    sp_mao.edit().putLong(code + "_request_time", System.currentTimeMillis())
        .putInt(code + "_status", s).apply()
    Log.i(MAO_SWITCH, "[code - $code] - 状态：${if (s == 1) "开" else "关"}")
    return s == 1
}

/**
 * Callback form of adCodeToAdConfig: block runs once, back on the scope's dispatcher, with a
 * cached or freshly fetched config. It is not called at all when the fetch fails or is rejected.
 */
fun toLifecycleAdConfig(adCode: String, scope: CoroutineScope, block: (adConf: AdConfig) -> Unit) {
    scope.launch {
        val adConf =
            withContext(Dispatchers.IO) {
                // 尝试从缓存中获取信息
                val res1 =
                    if (System.currentTimeMillis() - sp_mao.getLong(adCode + "_request_time", 0) < CACHE_TIME) {
                        val s1 = sp_mao.getString(adCode + "_cache_data", "")
                        val cacheAdResult: AdConfig? = Gson().fromJson(s1, object : TypeToken<AdConfig?>() {}.type)
                        cacheAdResult
                    } else null
                res1
            }
        if (adConf != null) {
            Log.v(
                "$MAO_CODE lifecycleScope",
                "${labelFromConfig(adCode)} --> [${adConf.detail?.adsId}]（缓存）"
            )
            block(adConf)
            return@launch
        } else {
            withContext(Dispatchers.IO) {
                val res2 = try {
                    repo_mao.getAdsSwitch(adCode)
                } catch (e: Exception) {
                    return@withContext null
                }
                // Same three ordered checks as in adCodeToAdConfig; a null here skips both caching
                // and the callback.
                val res3 = when {
                    res2.status != 200 -> {
                        Log.e(
                            "$MAO_CODE lifecycleScope",
                            "${labelFromConfig(adCode)} --> [status != 200]"
                        )
                        null
                    }
                    res2.detail == null -> {
                        Log.e(
                            "$MAO_CODE lifecycleScope",
                            "${labelFromConfig(adCode)} --> [adConfig.detail == null]"
                        )
                        null
                    }
                    res2.detail?.commonSwitch.isNullOrEmpty() -> {
                        Log.e(
                            "$MAO_CODE lifecycleScope",
                            "${labelFromConfig(adCode)} --> [adConfig.detail.commonSwitch.isNullOrEmpty()]"
                        )
                        null
                    }
                    else -> res2
                }
                return@withContext res3
            }.run {
                // also caches the accepted config and returns it unchanged, so run(block) receives
                // the same object; a null skips both.
                return@run this?.also {
                    val s = Gson().toJson(it)
                    Log.d("$MAO_CODE lifecycleScope", "toLifecycleAdConfig $adCode: $s")
                    sp_mao.edit()
                        .putLong(adCode + "_request_time", System.currentTimeMillis())
                        .putString(adCode + "_cache_data", s)
                        .apply()
                    Log.v(
                        "$MAO_CODE lifecycleScope",
                        "${labelFromConfig(adCode)} --> [${it.detail?.adsId}]（刷新）"
                    )
                }
            }?.run(block)
        }
    }
}
