/*
 * Receives click and show events from a ByteDance express ad shown in PicDetailActivity, logs each
 * under the activity's tag and forwards it to a reporting call on the activity's adParam.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest

class AdInteractionListener(private val activity: PicDetailActivity) :
    TTNativeExpressAd.ExpressAdInteractionListener {

        /**
         * A click calls reportAdDisplay on adParam, and only when adParam is non-null; otherwise
         * it is just logged.
         */
        override fun onAdClicked(view: View?, type: Int) {
            Log.d(activity.TAG, "onAdClicked: ")
            activity.adParam?.let { adParam -> adParam.reportAdDisplay() }
        }

        /**
         * A show calls reportAdRequest on adParam under the same non-null condition.
         */
        override fun onAdShow(view: View?, type: Int) {
            Log.d(activity.TAG, "onAdShow: ")
            activity.adParam?.let { adParam -> adParam.reportAdRequest() }
        }

        override fun onRenderFail(view: View?, message: String?, code: Int) {

        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {

        }
    }
