/*
 * Stateless function object; each call raises the stored count by exactly one.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.config.FzPref

/** 插屏计数加一。 */
object AdShownCounter : () -> Unit {
    override fun invoke() {
        FzPref.mainCpCount = FzPref.mainCpCount + 1
    }
}
