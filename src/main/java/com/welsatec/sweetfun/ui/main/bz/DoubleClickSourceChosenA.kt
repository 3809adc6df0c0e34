package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

/**
 * Forwards the chosen source straight to checkLoginThenPay.
 */
class DoubleClickSourceChosenA(private val activity: PicDetailActivity) : (SourceListResult) -> Unit {
    override fun invoke(source: SourceListResult) {
        activity.checkLoginThenPay(source)
    }

}
