/*
 * Listens to an express ad's interactions on the dynamic detail activity: clicks and shows are
 * logged and, when drawAdParam is set, each reports through it; render success and failure are
 * ignored.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest

class VideoAdInteractionListener(
    private val activity: DynamicDetailActivity,
) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {
        Log.d(activity.TAG, "onAdClicked: ")
        // A null drawAdParam means the event is only logged.
        activity.drawAdParam?.let {
            it.reportAdDisplay()
        }
    }

    override fun onAdShow(view: View?, type: Int) {
        Log.d(activity.TAG, "onAdShow: ")
        activity.drawAdParam?.let {
            it.reportAdRequest()
        }
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {

    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {

    }
}
