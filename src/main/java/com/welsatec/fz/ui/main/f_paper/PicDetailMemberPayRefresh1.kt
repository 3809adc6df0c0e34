/*
 * Marks the activity's current result as bought and redraws the whole adapter; a null result or
 * adapter is skipped.
 */
package com.welsatec.fz.ui.main.f_paper

class PicDetailMemberPayRefresh1(private val activity: PicDetailActivity) : () -> Unit {
    override fun invoke() {
        PicDetailActivity.getCurrentResult(activity)?.haveBuyWall = true
        PicDetailActivity.getAdapter(activity)?.notifyDataSetChanged()
    }
}
