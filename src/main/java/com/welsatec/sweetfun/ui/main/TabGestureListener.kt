/*
 * Gesture listener that claims nothing: each callback either returns false or does nothing.
 */
package com.welsatec.sweetfun.ui.main

import android.view.GestureDetector
import android.view.MotionEvent

class TabGestureListener: GestureDetector.OnGestureListener {
    /**
     * Returning false here makes GestureDetector.onTouchEvent report the down as unhandled, so the
     * view's other touch handling still runs.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {}

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }
}
