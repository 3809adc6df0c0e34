/*
 * Gives each tab an equal share of the screen width; for example, 1080 px over 4 tabs gives 270.
 */
package com.welsatec.sweetfun.ui.main

import android.content.res.Resources

class TabWidthCalculator(
    private val adapter: MainActivity.TabAdapter) {

    operator fun invoke(): Int {
        return Resources.getSystem().displayMetrics.widthPixels / adapter.itemCount
    }
}
