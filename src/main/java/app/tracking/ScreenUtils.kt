package app.tracking

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

object ScreenUtils {

    /** Status bar height in px from the system dimen, 0 where the system has none. */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Screen width in dp, the unit ad slots take. */
    fun getWidthDp(context: Context): Float {
        val metrics = context.resources.displayMetrics
        return metrics.widthPixels / metrics.density
    }

    /** Full display height in dp, status and navigation bars included. */
    @Suppress("DEPRECATION")
    fun getHeightDp(context: Context, activity: Activity): Float {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels / context.resources.displayMetrics.density
    }

    /** Sets this window's brightness, 0 (darkest) to 255. */
    fun setScreenBrightness(activity: Activity, brightness: Int) {
        val params = activity.window.attributes
        params.screenBrightness = brightness / 255f
        activity.window.attributes = params
    }
}
