package com.welsatec.fz.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.welsatec.fz.FzApp

/**
 * Lives in its own file, "fz_cloudwp_report_sp", apart from the other settings, so clearing it
 * affects only these report records.
 */
@SuppressLint("StaticFieldLeak")
object ReportPref {
    private val sp: SharedPreferences by lazy {
        FzApp.instance.getSharedPreferences(spFileName, Context.MODE_PRIVATE)
    }
    private const val spFileName = "fz_cloudwp_report_sp"

    /**
     * Despite the "is" prefix, this is a String stored under "reportDate"; the empty default means
     * no date is stored yet.
     */
    var isReportDate: String
        get() = sp.getString("reportDate", "")!!
        set(value) = sp.edit().putString("reportDate", value).apply()

    /**
     * Each flag defaults to false, which reads as not yet reported, and stays true once set until
     * a caller clears it. The stored keys drop the "is" prefix of the property names, so keep both
     * in step when renaming.
     */
    var isReportApp: Boolean
        get() = sp.getBoolean("reportApp", false)
        set(isReport) = sp.edit().putBoolean("reportApp", isReport).apply()

    var isReportMain: Boolean
        get() = sp.getBoolean("reportMain", false)
        set(isReport) = sp.edit().putBoolean("reportMain", isReport).apply()

    var isReportDtDetail: Boolean
        get() = sp.getBoolean("reportDtDetail", false)
        set(isReport) = sp.edit().putBoolean("reportDtDetail", isReport).apply()

    var isReportDtDesktopFunc: Boolean
        get() = sp.getBoolean("reportDtDesktopFunc", false)
        set(isReport) = sp.edit().putBoolean("reportDtDesktopFunc", isReport).apply()

    var isReportDtLockFunc: Boolean
        get() = sp.getBoolean("reportDtLockFunc", false)
        set(isReport) = sp.edit().putBoolean("reportDtLockFunc", isReport).apply()

    var isReportDtUnlockFunc: Boolean
        get() = sp.getBoolean("reportDtUnlockFunc", false)
        set(isReport) = sp.edit().putBoolean("reportDtUnlockFunc", isReport).apply()

    var isReportJtDetail: Boolean
        get() = sp.getBoolean("reportJtDetail", false)
        set(isReport) = sp.edit().putBoolean("reportJtDetail", isReport).apply()

    var isReportJtDesktopFunc: Boolean
        get() = sp.getBoolean("reportJtDesktopFunc", false)
        set(isReport) = sp.edit().putBoolean("reportJtDesktopFunc", isReport).apply()

    var isReportJtLockFunc: Boolean
        get() = sp.getBoolean("reportJtLockFunc", false)
        set(isReport) = sp.edit().putBoolean("reportJtLockFunc", isReport).apply()

    var isReportJtUnlockFunc: Boolean
        get() = sp.getBoolean("reportJtUnlockFunc", false)
        set(isReport) = sp.edit().putBoolean("reportJtUnlockFunc", isReport).apply()

    var isReportUseAnyFunc: Boolean
        get() = sp.getBoolean("reportUseAnyFunc", false)
        set(isReport) = sp.edit().putBoolean("reportUseAnyFunc", isReport).apply()
}
