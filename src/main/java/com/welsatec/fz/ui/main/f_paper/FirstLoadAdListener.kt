/*
 * Receives native express ad load results for PicDetailActivity. On success it replaces the
 * activity's cached ads, resets adIndex to zero, and then refreshes the source list with the
 * refresh flag given at construction. Errors are only logged.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class FirstLoadAdListener(
    private val activity: PicDetailActivity,
    private val refresh: Boolean
) : TTAdNative.NativeExpressAdListener {

    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // A null or empty result leaves the cached ads alone and skips the refresh.
        if (ads.isNullOrEmpty()) {
            return
        }
        activity.resultList.clear()
        activity.adIndex = 0
        activity.resultList.addAll(ads)
        Log.d(activity.TAG, "cachedAds size: ${activity.resultList.size}")
        activity.refreshSourceList(refresh)
    }
}
