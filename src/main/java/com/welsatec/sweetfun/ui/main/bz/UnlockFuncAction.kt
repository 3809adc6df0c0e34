/*
 * Holds one source and its URLs so a later callback can call unlockFunc with true; a null source
 * id throws.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.http.bean.SourceListResult

class UnlockFuncAction(
    private val activity: DynamicDetailActivity,
    private val videoResult: SourceListResult,
    private val videoUrl: String,
    private val thumbVideoUrl: String,
) : () -> Unit {
    override fun invoke() {
        activity.unlockFunc(true, videoResult.id!!, videoUrl, thumbVideoUrl)
    }
}
