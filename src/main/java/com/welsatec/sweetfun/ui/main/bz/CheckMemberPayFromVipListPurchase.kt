package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

/**
 * Sends the list VIP dialog's buy choice to showPayDialogOrLogin.
 */
class CheckMemberPayFromVipListPurchase(
    private val activity: DynamicDetailActivity,
) : (SourceListResult) -> Unit {
    override fun invoke(data: SourceListResult) {
        activity.showPayDialogOrLogin(data)
    }
}
