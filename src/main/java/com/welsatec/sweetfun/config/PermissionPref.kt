/*
 * Persists the on/off state of several permission statuses in a private SharedPreferences file of
 * their own, separate from the main settings file. The file is opened lazily through
 * FzApp.instance. Every value reads false until written, and every write uses apply(). Some
 * statuses are properties and others are is/set function pairs, but both forms read and write a
 * boolean under a fixed key.
 */
package com.welsatec.sweetfun.config

import android.content.Context
import android.content.SharedPreferences
import com.welsatec.sweetfun.FzApp

object PermissionPref {
    private const val spFileName = "fz_cloudwp_permission_sp"
    private val sp: SharedPreferences by lazy {
        FzApp.instance.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
    }

    var isPowerStatus: Boolean
        get() = sp.getBoolean("powerStatus", false)
        set(value) = sp.edit().putBoolean("powerStatus", value).apply()

    /**
     * This pair behaves like the properties around it and reads and writes the "lockStatus" key.
     * The floating and background pairs below do the same with their own keys.
     */
    fun isLockEnabled(): Boolean = sp.getBoolean("lockStatus", false)

    fun setLockEnabled(value: Boolean) = sp.edit().putBoolean("lockStatus", value).apply()

    var isAliveStatus: Boolean
        get() = sp.getBoolean("aliveStatus", false)
        set(value) = sp.edit().putBoolean("aliveStatus", value).apply()

    fun isFloatingEnabled(): Boolean = sp.getBoolean("floatingStatus", false)

    fun setFloatingEnabled(value: Boolean) = sp.edit().putBoolean("floatingStatus", value).apply()

    fun isBackgroundEnabled(): Boolean = sp.getBoolean("backgroundStatus", false)

    fun setBackgroundEnabled(value: Boolean) = sp.edit().putBoolean("backgroundStatus", value).apply()

    var isAccessibilityStatus: Boolean
        get() = sp.getBoolean("accessibilityStatus", false)
        set(value) = sp.edit().putBoolean("accessibilityStatus", value).apply()
}
