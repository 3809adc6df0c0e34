/*
 * Stand-in for Pangle's TTSplashAd (ad service, not rebuilt): the placeholder as the splash view,
 * shown once it is attached and clicked on a tap. The app runs the countdown (setNotAllowSdkCountdown),
 * so the stand-in never skips or times out by itself.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adplaceholder.PlaceholderAd;

public class TTSplashAd {
    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        View view = PlaceholderAd.view(context, () -> {
            if (listener != null) listener.onAdClicked(null, 1);
        }, null);
        view.post(() -> {
            if (listener != null) listener.onAdShow(view, 1);
        });
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setNotAllowSdkCountdown() {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
