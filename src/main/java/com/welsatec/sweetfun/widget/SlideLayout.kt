package com.welsatec.sweetfun.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Slide to answer: the first child is a knob that follows the finger along the bar. Let go past
 * 70% of the way and the callback runs; let go earlier and the knob springs back.
 */
class SlideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var callback: (() -> Unit)? = null
    private var downX = 0f
    private var done = false

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val knob = getChildAt(0) ?: return false
        if (done) return true
        val travel = (width - knob.width).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> knob.translationX = (event.x - downX).coerceIn(0f, travel)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (travel > 0 && knob.translationX >= travel * 0.7f) {
                    knob.translationX = travel
                    done = true
                    callback?.invoke()
                } else {
                    knob.animate().translationX(0f).setDuration(200).start()
                }
            }
        }
        return true
    }
}
