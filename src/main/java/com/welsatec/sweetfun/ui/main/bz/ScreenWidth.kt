/*
 * Returns the screen width in pixels from the system display metrics.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.content.res.Resources

object ScreenWidth : () -> Int {
    override fun invoke(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }
}
