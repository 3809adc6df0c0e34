package com.umeng.union.internal;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * A banner ad with its picture: the ad's image when the ad has no title (image style), its icon
 * otherwise. The picture is loaded, blocking, when this is built; it stays null when it cannot be
 * had.
 */
public class AdData3 {

    private final AdData2 material;
    private final Bitmap icon;

    public AdData3(AdData2 material) {
        this.material = material;
        this.icon = ImageLoader.load(AppContext.getContext(), isImageStyle() ? material.getImage() : material.getIcon());
    }

    public AdData2 getMaterial() {
        return material;
    }

    public boolean isImageStyle() {
        return TextUtils.isEmpty(material.getTitle());
    }

    public Bitmap getIcon() {
        return icon;
    }

    public boolean isInteractive() {
        return material.isInteractive();
    }
}
