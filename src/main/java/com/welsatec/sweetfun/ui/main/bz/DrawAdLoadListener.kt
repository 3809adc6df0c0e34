/*
 * Replaces the picture detail activity's cached express ads with each non-empty batch the ad SDK
 * loads; load errors are only logged.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class DrawAdLoadListener(private val activity: PicDetailActivity) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // A null or empty batch keeps the previous cache and index.
        if (!ads.isNullOrEmpty()) {
            activity.drawAds.clear()
            activity.adIndex = 0
            activity.drawAds.addAll(ads)
            Log.d(activity.TAG, "cachedAds size: ${activity.drawAds.size}")
        }
    }

}
