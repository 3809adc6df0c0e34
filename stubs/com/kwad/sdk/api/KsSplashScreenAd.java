/*
 * Stand-in for Kuaishou's KsSplashScreenAd (ad service, not rebuilt): its view is the placeholder
 * with a close mark; show start once on screen, clicked on a tap, show end when closed.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adplaceholder.PlaceholderAd;

public class KsSplashScreenAd {
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = PlaceholderAd.view(context, listener::onAdClicked, listener::onAdShowEnd);
        view.post(listener::onAdShowStart);
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
