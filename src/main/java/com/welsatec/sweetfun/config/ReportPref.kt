package com.welsatec.sweetfun.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.welsatec.sweetfun.FzApp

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
     * The date of the day the flags below belong to, stored under "reportDate"; the empty default
     * means no date is stored yet.
     */
    fun getSavedDate(): String = sp.getString("reportDate", "")!!

    fun setSavedDate(value: String) = sp.edit().putString("reportDate", value).apply()

    /**
     * Each flag defaults to false, which reads as not yet reported, and stays true once set until
     * a caller clears it. The splash screen clears all eleven each new day; setDataReported
     * ("reportJtDetail") is also set when a detail page's data report succeeds.
     */
    fun setReportApp(isReport: Boolean) = sp.edit().putBoolean("reportApp", isReport).apply()

    fun setReportMain(isReport: Boolean) = sp.edit().putBoolean("reportMain", isReport).apply()

    fun setReportDtDetail(isReport: Boolean) = sp.edit().putBoolean("reportDtDetail", isReport).apply()

    fun setReportDtDesktopFunc(isReport: Boolean) = sp.edit().putBoolean("reportDtDesktopFunc", isReport).apply()

    fun setReportDtLockFunc(isReport: Boolean) = sp.edit().putBoolean("reportDtLockFunc", isReport).apply()

    fun setReportDtUnlockFunc(isReport: Boolean) = sp.edit().putBoolean("reportDtUnlockFunc", isReport).apply()

    fun setDataReported(isReport: Boolean) = sp.edit().putBoolean("reportJtDetail", isReport).apply()

    fun setReportJtDesktopFunc(isReport: Boolean) = sp.edit().putBoolean("reportJtDesktopFunc", isReport).apply()

    fun setReportJtLockFunc(isReport: Boolean) = sp.edit().putBoolean("reportJtLockFunc", isReport).apply()

    fun setReportJtUnlockFunc(isReport: Boolean) = sp.edit().putBoolean("reportJtUnlockFunc", isReport).apply()

    fun setReportUseAnyFunc(isReport: Boolean) = sp.edit().putBoolean("reportUseAnyFunc", isReport).apply()
}
