/*
 * Singleton action that records in preferences that the guide has been shown.
 */
package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.config.FzPref

object PicDetailGuideShownAction : () -> Unit {
    override fun invoke() {
        FzPref.instance.jtIsShowGuide = true
    }
}
