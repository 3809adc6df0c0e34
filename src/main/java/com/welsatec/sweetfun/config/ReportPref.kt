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
     * a caller clears it. The numbered flags are the eleven the splash screen clears each new day;
     * setDataReported is the seventh, set when a detail page's data report succeeds.
     */
    fun setReportFlag1(isReport: Boolean) = sp.edit().putBoolean("reportApp", isReport).apply()

    fun setReportFlag2(isReport: Boolean) = sp.edit().putBoolean("reportMain", isReport).apply()

    fun setReportFlag3(isReport: Boolean) = sp.edit().putBoolean("reportDtDetail", isReport).apply()

    fun setReportFlag4(isReport: Boolean) = sp.edit().putBoolean("reportDtDesktopFunc", isReport).apply()

    fun setReportFlag5(isReport: Boolean) = sp.edit().putBoolean("reportDtLockFunc", isReport).apply()

    fun setReportFlag6(isReport: Boolean) = sp.edit().putBoolean("reportDtUnlockFunc", isReport).apply()

    fun setDataReported(isReport: Boolean) = sp.edit().putBoolean("reportJtDetail", isReport).apply()

    fun setReportFlag8(isReport: Boolean) = sp.edit().putBoolean("reportJtDesktopFunc", isReport).apply()

    fun setReportFlag9(isReport: Boolean) = sp.edit().putBoolean("reportJtLockFunc", isReport).apply()

    fun setReportFlag10(isReport: Boolean) = sp.edit().putBoolean("reportJtUnlockFunc", isReport).apply()

    fun setReportFlag11(isReport: Boolean) = sp.edit().putBoolean("reportUseAnyFunc", isReport).apply()
}
