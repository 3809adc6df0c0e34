/*
 * Relays a native ad's exposure and click events to the item's adParam reporting, and passes
 * clicks on to the adapter's onNativeAdClick callback.
 */
package com.welsatec.fz.ui.main

import com.welsatec.fz.http.bean.SourceListResult
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.comm.util.AdError

class AdInteractionListener(val result: SourceListResult, val adapter: SourceItemAdapter) :
    NativeADEventListener {
    override fun onADExposed() {
        result.adParam?.reportExpose(result.ad!!.title, result.ad!!.desc)
    }

    override fun onADClicked() {
        result.adParam?.reportClick(result.ad!!.title, result.ad!!.desc)
        adapter.onNativeAdClick?.invoke(result.ad)
    }

    /**
     * Ad errors and status changes are ignored.
     */
    override fun onADError(adError: AdError?) {
    }

    override fun onADStatusChanged() {
    }
}
