package com.welsatec.sweetfun.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    private var appContext: Context? = null

    /** Keeps the application context for callers that have none at hand. */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** True when there is an active network and it is connected. */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val ctx = context ?: appContext ?: return false
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }
}

fun Context.isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable(this)
