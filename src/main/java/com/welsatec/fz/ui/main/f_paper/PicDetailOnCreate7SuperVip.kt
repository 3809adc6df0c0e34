/*
 * Super-VIP callback for the VIP-or-buy dialog in the desktop flow; it forwards the source to
 * requestPay.
 */
package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.http.bean.SourceListResult

class PicDetailOnCreate7SuperVip(private val activity: PicDetailActivity) : (SourceListResult) -> Unit {
    override fun invoke(source: SourceListResult) {
        PicDetailActivity.requestPay(activity, source)
    }
}
