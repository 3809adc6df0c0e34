/*
 * Stand-in for Kuaishou's KsFullScreenVideoAd (ad service, not rebuilt): shows the placeholder full
 * screen; play start on show, clicked on a tap, and on close the video counts as ended before the
 * page is dismissed.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adplaceholder.PlaceholderAd;

public class KsFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenVideoAdInteractionListener l = listener;
        PlaceholderAd.showFullScreen(activity, l::onVideoPlayStart, l::onAdClicked, () -> {
            l.onVideoPlayEnd();
            l.onPageDismiss();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
