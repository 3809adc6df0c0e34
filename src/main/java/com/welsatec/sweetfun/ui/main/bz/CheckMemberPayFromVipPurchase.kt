package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

class CheckMemberPayFromVipPurchase(
    private val activity: DynamicDetailActivity,
) : (SourceListResult) -> Unit {
    /**
     * Sends the VIP dialog's buy choice to checkMemberPayFor.
     */
    override fun invoke(data: SourceListResult) {
        activity.checkMemberPayFor(data)
    }
}
