/*
 * Fills DynamicDetailActivity's draw-ad cache when an express ad load finishes: a non-empty result
 * replaces drawAds and resets adIndex to 0, while errors and null or empty results are only logged
 * and leave the cache as it was.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class DynamicDrawAdLoadListener(
    private val activity: DynamicDetailActivity,
) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        if (ads.isNullOrEmpty().not()) {
            activity.drawAds.clear()
            activity.adIndex = 0
            activity.drawAds.addAll(ads!!)
            Log.d(activity.TAG, "cachedAds size: ${activity.drawAds.size}")
        }
    }
}
