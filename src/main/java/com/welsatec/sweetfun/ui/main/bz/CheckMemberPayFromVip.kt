package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

class CheckMemberPayFromVip(
    private val activity: DynamicDetailActivity,
) : (SourceListResult) -> Unit {
    /**
     * Sends the VIP dialog's super VIP choice to showPayDialogOrLogin.
     */
    override fun invoke(data: SourceListResult) {
        activity.showPayDialogOrLogin(data)
    }
}
