package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

class CheckMemberPayFromUnlock(
    private val activity: DynamicDetailActivity,
) : (SourceListResult) -> Unit {
    /**
     * Sends the unlock dialog's purchase choice to showPayDialogOrLogin.
     */
    override fun invoke(source: SourceListResult) {
        activity.showPayDialogOrLogin(source)
    }
}
