/*
 * Handles interaction events from a shown express ad on the detail screen: clicks and shows are
 * logged and reported through the activity's ad parameter, while render success and failure are
 * ignored.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest

internal class PicDetailExpressAdListener(private val activity: PicDetailActivity) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {
        Log.d(activity.TAG, "onAdClicked: ")
        val adParam = activity.adParam
        // Reporting happens only while the activity holds an ad parameter; otherwise the click is
        // just logged.
        if (adParam != null) {
            adParam.reportAdDisplay()
        }
    }

    override fun onAdShow(view: View?, type: Int) {
        Log.d(activity.TAG, "onAdShow: ")
        val adParam = activity.adParam
        // Without an ad parameter the show event is only logged.
        if (adParam != null) {
            adParam.reportAdRequest()
        }
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {

    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
    }

}
