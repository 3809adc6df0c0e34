/*
 * Persists device identifiers in the private "device_privacy" preferences file. For the Android
 * ID, IMEI and OAID it also stores an attempt count and the time of the last attempt, and it keeps
 * the first link time as well. Every property reads its key on get and writes with apply on set.
 */
package com.welsatec.fz.config

import android.content.Context
import app.push.AppContextHolder

object DeviceSp {
    const val PREF_NAME = "device_sp"

    const val MAX_CACHE_SIZE = 100
    const val RETRY_LIMIT = 10

    const val RETRY_TIMES = 3
    const val RETRY_INTERVAL_MS = 5000

    const val MAX_ATTEMPTS = 3
    const val INTERVAL_MS = 5000

    /**
     * Built lazily on first property access, so AppContextHolder.context must be available by
     * then.
     */
    private val sp by lazy {
        AppContextHolder.context.getSharedPreferences("device_privacy", Context.MODE_PRIVATE)
    }

    /** Android ID */
    var androidId: String
        get() = sp.getString("androidId", "")!!
        set(value) {
            sp.edit().putString("androidId", value).apply()
        }

    /**
     * Starts at 0 and changes only when a caller writes an updated count back.
     */
    var androidIdTimes: Int
        get() = sp.getInt("androidIdTimes", 0)
        set(value) {
            sp.edit().putInt("androidIdTimes", value).apply()
        }

    var androidIdLastMillis: Long
        get() = sp.getLong("androidIdLastMills", 0L)
        set(value) {
            // The key is spelled "androidIdLastMills"; renaming it would make existing installs
            // read the default 0 instead of their stored time.
            sp.edit().putLong("androidIdLastMills", value).apply()
        }

    /** IMEI */
    var imei: String
        get() = sp.getString("imei", "")!!
        set(value) {
            sp.edit().putString("imei", value).apply()
        }

    var imeiTimes: Int
        get() = sp.getInt("imeiTimes", 0)
        set(value) {
            sp.edit().putInt("imeiTimes", value).apply()
        }

    var imeiLastMillis: Long
        get() = sp.getLong("imeiLastMills", 0L)
        set(value) {
            // Stored under "imeiLastMills"; like the other time keys, it reads 0 when never
            // written.
            sp.edit().putLong("imeiLastMills", value).apply()
        }

    /** 首次激活时间 */
    var firstLinkTime: String
        get() = sp.getString("first_link_time", "")!!
        set(value) {
            // Reads as an empty string until a first link time has been stored.
            sp.edit().putString("first_link_time", value).apply()
        }

    /** OAID */
    var oaid: String
        get() = sp.getString("key_oaid", "")!!
        set(value) {
            sp.edit().putString("key_oaid", value).apply()
        }

    var oaidTimes: Int
        get() = sp.getInt("oaidTimes", 0)
        set(value) {
            sp.edit().putInt("oaidTimes", value).apply()
        }

    var oaidLastMillis: Long
        get() = sp.getLong("oaidLastMills", 0L)
        set(value) {
            // Stored under "oaidLastMills"; changing the key string drops values that are already
            // saved.
            sp.edit().putLong("oaidLastMills", value).apply()
        }
}
