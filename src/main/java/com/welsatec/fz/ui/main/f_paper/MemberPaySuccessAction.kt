/*
 * Marks the activity's current result as bought, if one is set, and makes the adapter redraw all
 * rows.
 */
package com.welsatec.fz.ui.main.f_paper

class MemberPaySuccessAction(private val detailActivity: DynamicDetailActivity) : () -> Unit {
    override fun invoke() {
        detailActivity.currentResult?.haveBuyWall = true
        detailActivity.adapter?.notifyDataSetChanged()
    }
}
