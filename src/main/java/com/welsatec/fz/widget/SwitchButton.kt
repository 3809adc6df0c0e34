package com.welsatec.fz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.CompoundButton

/**
 * An on/off switch: a rounded track, blue when on and grey when off, with a white knob at the
 * right or the left end. A tap toggles it and reports the new state to the checked listener.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CompoundButton(context, attrs) {

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val track = RectF()

    init {
        isClickable = true
        isFocusable = true
        background = null
        buttonDrawable = null
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize((48 * density).toInt(), widthMeasureSpec),
            resolveSize((28 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        track.set(0f, 0f, width.toFloat(), height.toFloat())
        trackPaint.color = Color.parseColor(if (isChecked) "#376FFF" else "#CCCCCC")
        canvas.drawRoundRect(track, radius, radius, trackPaint)
        val knob = radius - 2 * density
        val cx = if (isChecked) width - radius else radius
        canvas.drawCircle(cx, radius, knob, thumbPaint)
    }
}
