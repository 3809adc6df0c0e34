package com.welsatec.sweetfun.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import app.push.AppContextHolder
import com.welsatec.sweetfun.config.FzPref

/** Package, installed-app, carrier and nickname helpers. */
object AppUtils {

    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName

    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isAlipayInstalled(context: Context?): Boolean = isAppInstalled(context, ALIPAY_PACKAGE)

    /** Opens the launcher screen of another app; does nothing when it has none. */
    fun startApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        context.startActivity(intent)
    }

    /** Keeps the first 3 and last 4 characters of a longer name, e.g. 138****5678. */
    fun maskNickname(name: String): String {
        if (name.length <= 7) return name
        return name.take(3) + "****" + name.takeLast(4)
    }

    /** The first time this install was seen, in ms; stored on the first call. */
    fun getFirstLinkTime(): String {
        if (FzPref.firstLinkTime.isEmpty()) {
            FzPref.firstLinkTime = System.currentTimeMillis().toString()
        }
        return FzPref.firstLinkTime
    }

    /** SSID of the connected Wi-Fi, "" when there is none. */
    @Suppress("DEPRECATION")
    fun getWifi(): String {
        val wifi = AppContextHolder.instance.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return ""
        val ssid = wifi.connectionInfo?.ssid ?: return ""
        return if (ssid == WifiManager.UNKNOWN_SSID) "" else ssid.trim('"')
    }

    private fun telephony(): TelephonyManager? =
        AppContextHolder.instance.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    fun getCarrier(): String? = telephony()?.simOperatorName

    fun getNetworkOperator(): String? = telephony()?.networkOperator

    /** Needs the phone-state permission; "" without it. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImsi(): String? = try {
        telephony()?.subscriberId
    } catch (e: SecurityException) {
        ""
    }
}
