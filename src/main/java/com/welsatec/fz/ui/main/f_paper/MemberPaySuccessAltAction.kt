/*
 * Sets haveBuyWall on the current result when one is present, then calls notifyDataSetChanged so
 * the list redraws.
 */
package com.welsatec.fz.ui.main.f_paper

class MemberPaySuccessAltAction(private val detailActivity: DynamicDetailActivity) : () -> Unit {
    override fun invoke() {
        detailActivity.currentResult?.haveBuyWall = true
        detailActivity.adapter?.notifyDataSetChanged()
    }
}
