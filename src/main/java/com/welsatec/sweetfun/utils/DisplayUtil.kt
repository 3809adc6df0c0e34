/*
 * Reads screen size and density from the system Resources, not from an activity's context. The
 * lazy properties are computed on first access and keep that value afterwards. Conversions
 * truncate toward zero, for example 10 dp at density 2.75 gives 27.5 and then 27 px.
 */
package com.welsatec.sweetfun.utils

import android.content.res.Resources

object DisplayUtil {

    val screenWidth: Int by lazy {
        Resources.getSystem().displayMetrics.widthPixels
    }
    val screenResolution: String by lazy {
        "${Resources.getSystem().displayMetrics.widthPixels}*${Resources.getSystem().displayMetrics.heightPixels}"
    }

    val screenHeight: Int by lazy {
        Resources.getSystem().displayMetrics.heightPixels
    }

    fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    fun pxToDp(pxValue: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        return (pxValue / density).toInt()
    }
}
