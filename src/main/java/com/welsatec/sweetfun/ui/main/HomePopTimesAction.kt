/*
 * Counts one more home pop first, then asks MainActivity to run the interaction ad for the held
 * activity.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.config.AppEnterConfig

class HomePopTimesAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        AppEnterConfig.homePopTimes++
        MainActivity.runInteractionAd(activity)
    }
}
