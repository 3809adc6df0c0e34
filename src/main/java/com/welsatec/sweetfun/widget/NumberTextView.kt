package com.welsatec.sweetfun.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view for prices and counts: bold digits of equal width, so a changing number keeps its
 * place.
 */
class NumberTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        typeface = Typeface.DEFAULT_BOLD
        fontFeatureSettings = "tnum"
    }
}
