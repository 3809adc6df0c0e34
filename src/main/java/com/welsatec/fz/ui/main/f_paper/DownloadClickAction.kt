/*
 * No-argument action that hands a download click to PicDetailActivity.onDownloadClick.
 */
package com.welsatec.fz.ui.main.f_paper

class DownloadClickAction(
    private val activity: PicDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.onDownloadClick()
    }
}
