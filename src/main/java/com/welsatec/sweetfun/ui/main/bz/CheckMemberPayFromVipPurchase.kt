package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

class CheckMemberPayFromVipPurchase(
    private val activity: DynamicDetailActivity,
) : (SourceListResult) -> Unit {
    /**
     * Sends the VIP dialog's buy choice to showPayDialogOrLogin.
     */
    override fun invoke(data: SourceListResult) {
        activity.showPayDialogOrLogin(data)
    }
}
