package com.welsatec.sweetfun.widget

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager whose smoothScrollToPosition glides at an even, slower pace and stops
 * with the target item at the start.
 */
class SmoothLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?,
                                        position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                MILLIS_PER_INCH / displayMetrics.densityDpi

            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    private companion object {
        /** Time to scroll one inch; LinearSmoothScroller's own default is 25. */
        const val MILLIS_PER_INCH = 100f
    }
}
