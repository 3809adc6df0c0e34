/*
 * Receives native express ad load results for the detail activity and, when at least one ad
 * arrives, replaces the activity's cached ads and resets its index; load errors are only logged.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

internal class PicDetailDrawAdListener(private val activity: PicDetailActivity) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        // A null or empty result leaves the previous cache and index untouched.
        if (ads != null && ads.isNotEmpty()) {
            activity.drawAds.clear()
            activity.adIndex = 0 // 重置索引
            activity.drawAds.addAll(ads)
            Log.d(activity.TAG, "cachedAds size: ${activity.drawAds.size}")
        }
    }
}
