package com.welsatec.sweetfun.widget.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welsatec.sweetfun.R

/**
 * What a list shows when it has nothing to show: a grey placeholder mark above one line of text.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        val padding = (48 * density).toInt()
        setPadding(0, padding, 0, padding)
        val size = (64 * density).toInt()
        addView(ImageView(context).apply { setImageResource(R.drawable.ic_pic_list_default) },
            LayoutParams(size, size))
        textView.setTextColor(Color.parseColor("#999999"))
        textView.textSize = 14f
        textView.gravity = Gravity.CENTER
        textView.setPadding(0, (12 * density).toInt(), 0, 0)
        textView.text = "Nothing here yet"
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setErrorText(text: String) {
        textView.text = text
    }
}
