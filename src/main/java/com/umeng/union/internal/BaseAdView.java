package com.umeng.union.internal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.umeng.union.api.UMUnionApi;

/**
 * Renders the material of an ad: this base shows its image (the holder's bitmap); VideoAdView
 * plays its video instead.
 */
public class BaseAdView {

    protected final Context context;
    protected final AdHolder adHolder;
    private ImageView imageView;

    public BaseAdView(Context context, AdHolder adHolder) {
        this.context = context;
        this.adHolder = adHolder;
    }

    public View getView() {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return imageView;
    }

    public void prepare() {
    }

    public void render() {
        ((ImageView) getView()).setImageBitmap(adHolder.getBitmap());
    }

    public UMUnionApi.VideoPlayer getVideoPlayer() {
        return null;
    }

    public void setVideoListener(UMUnionApi.VideoListener videoListener) {
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void mute() {
    }

    public void hideMuteButton() {
    }

    /**
     * Playback reports; an image has none.
     */
    public void reportPlayback() {
    }

    public void reportPlaybackFinal() {
    }
}
