/*
 * Receives native express ad load results and swaps them into PicDetailActivity's ad cache,
 * resetting adIndex to zero. It does not refresh the source list. A null or empty result keeps the
 * old cache, and errors are only logged.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class LoadDrawAdListener(
    private val activity: PicDetailActivity
) : TTAdNative.NativeExpressAdListener {


    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        if (ads.isNullOrEmpty()) {
            return
        }
        activity.resultList.clear()
        activity.adIndex = 0
        activity.resultList.addAll(ads)
        Log.d(activity.TAG, "cachedAds size: ${activity.resultList.size}")
    }
}
