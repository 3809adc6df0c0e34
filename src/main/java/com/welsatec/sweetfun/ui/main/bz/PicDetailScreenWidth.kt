/*
 * Returns the screen width in pixels from the system display metrics, without needing any activity
 * context.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.content.res.Resources

internal object PicDetailScreenWidth : () -> Int {
    override fun invoke(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

}
