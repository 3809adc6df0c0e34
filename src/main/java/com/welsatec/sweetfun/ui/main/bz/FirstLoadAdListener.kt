/*
 * Fills the picture detail activity's ad cache from the first ad load, then asks it to load the
 * source list with the given flag.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class FirstLoadAdListener(
    private val activity: PicDetailActivity,
    private val requestSourceList: Boolean
) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        if (!ads.isNullOrEmpty()) {
            activity.drawAds.clear()
            activity.adIndex = 0
            activity.drawAds.addAll(ads)
            Log.d(activity.TAG, "cachedAds size: ${activity.drawAds.size}")
            // Reached only on a non-empty batch; errors and empty loads request no source list
            // here.
            activity.requestSourceList(requestSourceList)
        }
    }
}
