/*
 * Draws outlined text by keeping a second, unattached TextView whose paint only strokes the glyphs
 * in black, and painting it onto the same canvas just before this view's own fill. Measuring
 * copies the current text into that copy and measures it with the same specs. Layout gives it the
 * same bounds, and layout params are mirrored onto it, so the outline lines up with the fill.
 */
package com.welsatec.fz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.welsatec.fz.R
import com.welsatec.sweetfun.utils.dpToPx

class StrokeTextView : AppCompatTextView {
    private var borderText: TextView? = null

    constructor(context: Context) : super(context) {
        borderText = TextView(context)
        initBorder(context)
    }

    /**
     * Must run after borderText is assigned, because of the non-null assertion. Gravity is copied
     * only once here, so later gravity changes do not reach the outline.
     */
    private fun initBorder(context: Context) {
        val tp = borderText!!.paint
        tp.strokeWidth = dpToPx(context, 6f) // 设置描边宽度
        tp.style = Paint.Style.STROKE  // 对文字只描边
        borderText?.setTextColor(resources.getColor(R.color.black)) //设置描边颜色
        borderText?.gravity = gravity
    }

    override fun onDraw(canvas: Canvas) {
        // The outline is drawn first so the filled text from super.onDraw covers the inner half of
        // the 6dp stroke.
        borderText?.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderText?.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        borderText?.let {
            val text = it.text
            // Keeps the outline's text in step with this view's text, and requests a redraw only
            // when the two differ.
            if (text == null || text != this.text) {
                borderText!!.text = this.text
                postInvalidate()
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            it.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        borderText?.layoutParams = params
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        borderText = TextView(context, attrs)
        initBorder(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        borderText = TextView(context, attrs, defStyle)
        initBorder(context)
    }
}
