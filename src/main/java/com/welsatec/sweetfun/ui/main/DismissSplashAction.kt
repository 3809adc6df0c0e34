/*
 * Callback that dismisses the held SplashAllDialog without throwing, even after its state has been
 * saved.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.adui.SplashAllDialog

class DismissSplashAction(private val splashAllDialog: SplashAllDialog) : () -> Unit {
    override fun invoke() {
        splashAllDialog.dismissAllowingStateLoss()
    }
}
