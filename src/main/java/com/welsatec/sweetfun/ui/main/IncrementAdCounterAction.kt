/*
 * Function object that adds one to FzPref.mainCpCount per call.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.config.FzPref

object IncrementAdCounterAction : () -> Unit {
    override fun invoke() {
        FzPref.mainCpCount += 1
    }
}
