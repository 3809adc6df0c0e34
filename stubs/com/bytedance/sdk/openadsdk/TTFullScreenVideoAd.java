/*
 * Stand-in for Pangle's TTFullScreenVideoAd (ad service, not rebuilt): shows the placeholder full
 * screen; shown, clicked on a tap, and on close the video counts as complete before the close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adplaceholder.PlaceholderAd;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        PlaceholderAd.showFullScreen(activity, l::onAdShow, l::onAdVideoBarClick, () -> {
            l.onVideoComplete();
            l.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
