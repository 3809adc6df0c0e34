package com.umeng.union.internal;

import android.content.Context;

public class AdRendererFactory {

    private AdRendererFactory() {
    }

    /**
     * A holder whose view plays the ad's video, or shows its image.
     */
    public static AdHolder create(Context context, AdData2 ad) {
        final AdHolder holder = new AdHolder(ad);
        holder.setAdView(ad.isVideo() ? new VideoAdView(context, holder) : new BaseAdView(context, holder));
        return holder;
    }
}
