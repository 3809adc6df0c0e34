package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.http.bean.SourceListResult

/**
 * Sends the chosen item to the activity's payment request.
 */
class SuperVipPayCallback(
    private val activity: PicDetailActivity
) : (SourceListResult) -> Unit {
    override fun invoke(s: SourceListResult) {
        activity.requestPay(s)
    }
}
