/*
 * Describes a loaded native ad. Implementations give its title, text, icon and image URLs, and
 * icon, image and video sizes, and attach the ad to caller views through bindView and
 * bindVideoView.
 */
package com.umeng.union;

import android.content.Context;
import android.view.View;

import com.umeng.union.internal.BaseAdDisplay;
import com.umeng.union.widget.UMNativeLayout;
import com.umeng.union.widget.UMVideoView;

import java.util.List;

public abstract class UMNativeAD extends BaseAdDisplay {
    public abstract String getTitle();

    public abstract String getContent();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract int getIconWidth();

    public abstract int getIconHeight();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setVideoAutoplay(boolean autoplay);

    public abstract void bindVideoView(UMVideoView view);

    /**
     * The caller supplies the layout that hosts the ad and a list of views inside it; how these
     * are wired up is left to each subclass.
     */
    public abstract void bindView(
            Context context,
            UMNativeLayout nativeLayout,
            List<View> descViews);
}
