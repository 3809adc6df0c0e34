/*
 * Click callback that hands straight off to the activity's onDownloadClick.
 */
package com.welsatec.fz.ui.main.f_paper

class PicDetailOnCreate9Download(private val activity: PicDetailActivity) : () -> Unit {
    override fun invoke() {
        PicDetailActivity.onDownloadClick(activity)
    }
}
