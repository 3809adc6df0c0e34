/*
 * Performs the same cache replacement as the draw ad listener on a successful load, then asks the
 * activity for the source list, passing showOnLoad through unchanged.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

internal class PicDetailFirstLoadAdListener(
    private val activity: PicDetailActivity,
    private val showOnLoad: Boolean,
) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        if (ads != null && ads.isNotEmpty()) {
            activity.drawAds.clear()
            activity.adIndex = 0 // 重置索引
            activity.drawAds.addAll(ads)
            Log.d(activity.TAG, "cachedAds size: ${activity.drawAds.size}")
            // The source list is requested only after a non-empty load, so a failed or empty load
            // never triggers it from here.
            activity.requestSourceList(showOnLoad)
        }
    }
}
