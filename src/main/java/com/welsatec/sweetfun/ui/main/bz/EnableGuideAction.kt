/*
 * Sets the persisted FzPref.isJtShowGuide flag to true when invoked.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.config.FzPref

object EnableGuideAction : () -> Unit {
    override fun invoke() {
        FzPref.isJtShowGuide = true
    }
}
