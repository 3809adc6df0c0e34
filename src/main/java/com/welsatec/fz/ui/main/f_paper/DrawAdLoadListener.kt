/*
 * Receives ad load results and, for a non-empty list, replaces the activity's cachedAds and
 * restarts adPosition at 0; load errors are only logged.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class DrawAdLoadListener(
  private val activity: DynamicDetailActivity
):TTAdNative.NativeExpressAdListener {
  override fun onError(code: Int, message: String?) {
    Log.d(activity.TAG, "onError code: $code message: $message")
  }

  override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
    // A null or empty result leaves the previous cache and position untouched.
    if (ads == null || ads.isEmpty()) {
      return
    }
    activity.cachedAds.clear()
    activity.adPosition = 0
    activity.cachedAds.addAll(ads)
    Log.d(activity.TAG, "cachedAds size: ${activity.cachedAds.size}")
  }
}
