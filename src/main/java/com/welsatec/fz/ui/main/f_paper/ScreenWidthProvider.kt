/*
 * Returns the current screen width in pixels, taken from the system display metrics.
 */
package com.welsatec.fz.ui.main.f_paper

import android.content.res.Resources

object ScreenWidthProvider : () -> Int {
    override fun invoke(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
}
