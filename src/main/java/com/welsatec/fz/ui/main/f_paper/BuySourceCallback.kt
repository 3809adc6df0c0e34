/*
 * Callback object that passes each SourceListResult it receives straight to
 * DynamicDetailActivity.onSourceBought.
 */
package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.http.bean.SourceListResult

class BuySourceCallback(private val detailActivity: DynamicDetailActivity) :
    (SourceListResult) -> Unit {
    override fun invoke(source: SourceListResult) {
        detailActivity.onSourceBought(source)
    }
}
