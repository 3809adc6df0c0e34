package com.umeng.union.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;

/**
 * A small icon floating over the bottom end corner of an activity, with a close button.
 */
public class FloatingIconAdLoader extends AdLoader2<UMUnionApi.AdDisplay> {

    public FloatingIconAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public UMUnionApi.AdDisplay createDisplay(final AdData2 ad) {
        final Bitmap icon = ImageLoader.load(AppContext.getContext(), ad.getIcon());
        if (icon == null) {
            AdErrorHandler.getInstance().reportEvent(ad, 2001);
            throw new UMUnionException("icon download failed.");
        }
        return new ViewDisplay(ad) {
            @Override
            public View createView(Activity host, FrameLayout.LayoutParams params) {
                // FloatAdLayout places itself, whatever params it is given.
                final FloatAdLayout layout = new FloatAdLayout(host);
                layout.setAdImage(icon);
                layout.setAdMarkVisibility(ad.isInteractive());
                layout.setIconClickListener(AdClickHandler.clickListener(ad, this));
                layout.setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                layout.setOnStatusListener(ExposureUtils.exposureListener(ad, this));
                return layout;
            }
        };
    }
}
