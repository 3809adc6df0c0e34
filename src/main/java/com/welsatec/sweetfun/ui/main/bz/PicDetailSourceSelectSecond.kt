package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

internal class PicDetailSourceSelectSecond(private val activity: PicDetailActivity) : (SourceListResult) -> Unit {
    /**
     * Same handling as the first selector: both call checkLoginThenPay.
     */
    override fun invoke(source: SourceListResult) {
        activity.checkLoginThenPay(source)
    }
}
