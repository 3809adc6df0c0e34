package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class DynamicFirstLoadAdListener(
    private val activity: DynamicDetailActivity,
    private val reload: Boolean,
) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        Log.d(activity.TAG, "onError code: $code message: $message")
    }

    /**
     * A null or empty batch keeps the old cache and does not load the video list.
     */
    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        if (ads.isNullOrEmpty().not()) {
            activity.drawAds.clear()
            // adIndex goes back to 0 so the new batch is read from its start.
            activity.adIndex = 0
            activity.drawAds.addAll(ads!!)
            Log.d(activity.TAG, "cachedAds size: ${activity.drawAds.size}")
            // The list loads only after ads are cached; reload is passed through.
            activity.loadVideoList(reload)
        }
    }
}
