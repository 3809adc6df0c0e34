/*
 * Passes each SourceListResult from the dialog's super-VIP callback directly to
 * DynamicDetailActivity.onSourceBought.
 */
package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.http.bean.SourceListResult

class SuperVipSourceCallback(private val detailActivity: DynamicDetailActivity) :
    (SourceListResult) -> Unit {
    override fun invoke(source: SourceListResult) {
        detailActivity.onSourceBought(source)

    }
}
