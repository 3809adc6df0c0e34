/*
 * Forwards native ad events for one list entry: exposure and click each report the entry's adParam
 * with its ad's title and description, and a click also hands the ad to the adapter's adListener.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.comm.util.AdError

// 广点通(gdt)原生广告事件适配器
class AdEventListener(
    private val result: SourceListResult,
    private val adapter: SourceItemAdapter
) : NativeADEventListener {
    override fun onADExposed() {
        // Reporting is skipped when adParam is null, but when it is set result.ad must be non-null
        // or the !! throws.
        result.adParam?.let { value ->
            value.reportAdRequest(result.ad!!.title, result.ad!!.desc)
        }
    }

    override fun onADClicked() {
        result.adParam?.let { value ->
            value.reportAdDisplay(result.ad!!.title, result.ad!!.desc)
        }
        // Runs whether or not adParam is set, so every click needs a non-null ad.
        adapter.adListener?.invoke(result.ad!!)
    }

    override fun onADError(error: AdError?) {

    }

    override fun onADStatusChanged() {}
}
