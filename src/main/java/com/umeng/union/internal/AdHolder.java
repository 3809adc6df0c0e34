package com.umeng.union.internal;

import android.graphics.Bitmap;
import android.view.View;

import com.umeng.union.api.UMUnionApi;

/**
 * One ad with its loaded material and the view that renders it. Between startTracking and the
 * end of the showing, playback is reported: at a click (stopTracking) and when the ad goes away
 * (release).
 */
public class AdHolder {

    private final AdData2 adData;
    private BaseAdView adView;
    private Bitmap bitmap;
    private boolean tracking;

    AdHolder(AdData2 adData) {
        this.adData = adData;
    }

    void setAdView(BaseAdView adView) {
        this.adView = adView;
    }

    public AdData2 getAdData() {
        return adData;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Loads the material (a video is cached first) and builds the view.
     */
    public void prepare() {
        adView.prepare();
        adView.render();
    }

    public View getView() {
        return adView.getView();
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        if (tracking) {
            adView.reportPlayback();
        }
    }

    public void release() {
        if (tracking) {
            tracking = false;
            adView.reportPlaybackFinal();
        }
    }

    public void setVideoListener(UMUnionApi.VideoListener listener) {
        adView.setVideoListener(listener);
    }

    public UMUnionApi.VideoPlayer getVideoPlayer() {
        return adView.getVideoPlayer();
    }

    /**
     * Plays the video with sound, now and when it gets ready.
     */
    public void unmute() {
        try {
            adData.getJson().put("video_sound", 1);
        } catch (Exception ignored) {
        }
        final UMUnionApi.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.setMute(false);
        }
    }
}
