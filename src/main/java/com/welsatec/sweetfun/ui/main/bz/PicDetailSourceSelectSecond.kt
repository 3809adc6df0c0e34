package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

internal class PicDetailSourceSelectSecond(private val activity: PicDetailActivity) : (SourceListResult) -> Unit {
    /**
     * Same handling as the first selector: both call onSourceSelected.
     */
    override fun invoke(source: SourceListResult) {
        activity.onSourceSelected(source)
    }
}
