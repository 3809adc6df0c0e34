/*
 * Callback that forwards the tab tag it receives to the held activity's selectTab.
 */
package com.welsatec.sweetfun.ui.main

/** 切换到指定 Tab。 */
class SelectTabAction(
    private val activity: MainActivity,
) : (String) -> Unit {
    override fun invoke(tab: String) {
        activity.selectTab(tab)
    }
}
