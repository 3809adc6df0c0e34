/*
 * Marks the guide as shown in preferences; calling it again changes nothing.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.config.FzPref

object GuideDoneAction : () -> Unit {
    override fun invoke() {
        FzPref.isDtShowGuide = true
    }
}
