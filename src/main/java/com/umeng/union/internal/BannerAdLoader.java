package com.umeng.union.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;

/**
 * A banner card that slides in at the top of an activity, with a close button.
 */
public class BannerAdLoader extends AdLoader2<UMUnionApi.AdDisplay> {

    public BannerAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public UMUnionApi.AdDisplay createDisplay(final AdData2 ad) {
        final AdData3 data = new AdData3(ad);
        if (data.isImageStyle() && data.getIcon() == null) {
            AdErrorHandler.getInstance().reportEvent(ad, 2001);
            throw new UMUnionException("image download failed.");
        }
        return new ViewDisplay(ad) {
            @Override
            public View createView(Activity host, FrameLayout.LayoutParams params) {
                final NativeCardView card = new NativeCardView(host, data);
                card.setContainerClickListener(AdClickHandler.clickListener(ad, this));
                card.setDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                card.setOnStatusListener(ExposureUtils.exposureListener(ad, this));
                final int margin = ActivityFilter.dpToPx(8f);
                params.height = ActivityFilter.dpToPx(72f);
                params.gravity = Gravity.TOP;
                params.setMargins(margin, margin, margin, margin);
                AnimationHelper.slideIn(card.getView());
                return card.getView();
            }
        };
    }
}
