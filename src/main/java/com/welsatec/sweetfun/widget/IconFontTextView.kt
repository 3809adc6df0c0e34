/*
 * Builds a text view that draws its text in the font bundled as iconfont.ttf, which each
 * constructor sets after the base view is set up.
 */
package com.welsatec.sweetfun.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class IconFontTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        // The font must exist at assets/iconfont.ttf, since createFromAsset throws otherwise. Each
        // constructor loads it again.
        typeface = Typeface.createFromAsset(getContext().assets, "iconfont.ttf")
        setTypeface(typeface)
    }

    /**
     * Inflating from XML passes its attributes to the base view first, so the font set here
     * replaces any typeface they gave.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        typeface = Typeface.createFromAsset(getContext().assets, "iconfont.ttf")
        setTypeface(typeface)
    }

    companion object {
        private var typeface: Typeface? = null
    }
}
