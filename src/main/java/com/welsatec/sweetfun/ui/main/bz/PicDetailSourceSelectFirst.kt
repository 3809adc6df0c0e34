/*
 * Selection callback that passes the chosen source straight to the activity's checkLoginThenPay.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

internal class PicDetailSourceSelectFirst(private val activity: PicDetailActivity) : (SourceListResult) -> Unit {
    override fun invoke(source: SourceListResult) {
        activity.checkLoginThenPay(source)
    }
}
