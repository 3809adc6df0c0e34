/*
 * Callback that records in preferences that the guide has been shown by setting isJtShowGuide to
 * true.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.config.FzPref

internal object PicDetailGuideDone : () -> Unit {
    override fun invoke() {
        FzPref.isJtShowGuide = true
    }
}
