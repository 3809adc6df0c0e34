/*
 * Forwards express ad clicks and impressions to the activity's current adParam and logs each one.
 * When adParam is null, the report is skipped.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log
import android.view.View

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class PicDetailAdInteractionListener(
    private val activity: PicDetailActivity
) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {
        Log.d(activity.TAG, "onAdClicked: ")
        activity.adParam?.reportClick()
    }

    override fun onAdShow(view: View?, type: Int) {
        Log.d(activity.TAG, "onAdShow: ")
        activity.adParam?.reportShow()
    }

    /**
     * Render failure and success need no handling here, so both callbacks do nothing.
     */
    override fun onRenderFail(view: View?, msg: String?, code: Int) {}

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {}
}
