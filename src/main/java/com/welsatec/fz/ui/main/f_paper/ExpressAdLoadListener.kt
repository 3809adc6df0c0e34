/*
 * Replaces the activity's cachedAds with each non-empty load and rewinds adPosition to 0. It then
 * notifies the activity through onAdsLoaded with the showAd flag fixed at construction; load
 * errors are only logged.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdLoadListener(
  private val activity: DynamicDetailActivity,
  private val showAd: Boolean
) :TTAdNative.NativeExpressAdListener {
  override fun onError(code: Int, message: String?) {
    Log.d(activity.TAG, "onError code: $code message: $message")
  }

  override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
    if (ads != null && ads.isNotEmpty()) {
      activity.cachedAds.clear()
      activity.adPosition = 0
      activity.cachedAds.addAll(ads)
      Log.d(activity.TAG, "cachedAds size: ${activity.cachedAds.size}")
      // Runs only after the cache is refilled, so the activity sees the new ads; null or empty
      // loads never trigger it.
      activity.onAdsLoaded(showAd)
    }
  }
}
