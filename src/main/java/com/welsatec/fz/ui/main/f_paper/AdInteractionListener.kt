/*
 * Forwards the ad SDK's express-ad interaction callbacks to the detail activity. Clicks and shows
 * are logged and reported through activity.adParam, and are skipped when it is null. Render
 * success and failure are ignored.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class AdInteractionListener(private val activity: DynamicDetailActivity) :TTNativeExpressAd.ExpressAdInteractionListener {
  override fun onAdClicked(view: View?, position: Int) {
    Log.d(activity.TAG, "onAdClicked: ")
    activity.adParam?.let { it.reportClick() }
  }

  override fun onAdShow(view: View?, position: Int) {
    Log.d(activity.TAG, "onAdShow: ")
    activity.adParam?.let { it.reportShow() }
  }

  override fun onRenderFail(view: View?, message: String?, code: Int) {

  }

  override fun onRenderSuccess(view: View?, width: Float, height: Float) {

  }
}
