/*
 * Function object passing a tab name on to MainActivity.selectTab.
 */
package com.welsatec.sweetfun.ui.main

class ForwardStringAction(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(tabName: String) {
        activity.selectTab(tabName)
    }
}
