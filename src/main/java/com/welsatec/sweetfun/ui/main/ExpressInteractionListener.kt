/*
 * Handles interaction callbacks for one bytedance native express ad placed in a list item. Showing
 * and clicking each log the ad's adsId and report through the entry's adParam when present. A
 * render failure is only logged, and a successful render puts the rendered view into the item's
 * container.
 */
package com.welsatec.sweetfun.ui.main

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.welsatec.sweetfun.http.bean.SourceListResult
import databinding.AdExpressItemBinding

// 穿山甲原生模板广告回调适配器
class ExpressInteractionListener(
    private val result: SourceListResult,
    private val binding: AdExpressItemBinding
) : TTNativeExpressAd.ExpressAdInteractionListener {
    /**
     * Reporting is skipped when adParam is null, though the log still runs and prints null for the
     * id.
     */
    override fun onAdClicked(view: View?, type: Int) {
        Log.d("SourceItemAdapter", "${result.adParam?.adsId} onAdClicked: ")
        result.adParam?.let { value ->
            value.reportAdDisplay()
        }
    }

    override fun onAdShow(view: View?, type: Int) {
        Log.d("SourceItemAdapter", "${result.adParam?.adsId} onAdShow: ")
        result.adParam?.let { value ->
            value.reportAdRequest()
        }
    }

    override fun onRenderFail(view: View?, message: String?, code: Int) {
        Log.d("SourceItemAdapter", "onRenderFail code: $code message: $message")
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        Log.d("SourceItemAdapter", "onRenderSuccess: ")
        // Cleared first so the container holds only this ad's view, whatever it held before.
        binding.adContainer.removeAllViews()
        binding.adContainer.addView(view)
    }
}
