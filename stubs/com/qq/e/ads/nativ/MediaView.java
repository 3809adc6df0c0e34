/*
 * Stand-in for GDT's MediaView (ad service, not rebuilt): the frame a self-rendered video ad plays
 * in; the stand-in shows the placeholder there.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
