package com.umeng.union.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Place in the caller's layout where a native video ad plays; UMNativeAD.bindVideoView puts the
 * player into it.
 */
public class UMVideoView extends FrameLayout {

    public UMVideoView(Context context) {
        super(context);
    }

    public UMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
