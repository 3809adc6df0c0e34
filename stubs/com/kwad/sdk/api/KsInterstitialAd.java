/*
 * Stand-in for Kuaishou's KsInterstitialAd (ad service, not rebuilt): shows the placeholder as a
 * popup with a close mark; shown and play start on show, clicked on a tap, closed when closed.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

import adplaceholder.PlaceholderAd;

public class KsInterstitialAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdInteractionListener l = listener;
        Dialog[] popup = new Dialog[1];
        popup[0] = PlaceholderAd.showPopup(activity, PlaceholderAd.view(activity, l::onAdClicked, () -> popup[0].dismiss()), () -> {
            l.onVideoPlayEnd();
            l.onAdClosed();
            l.onPageDismiss();
        });
        l.onAdShow();
        l.onVideoPlayStart();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
