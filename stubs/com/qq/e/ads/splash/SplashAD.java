/*
 * Stand-in for GDT's SplashAD (ad service, not rebuilt): shows the placeholder in the container,
 * counts 5 seconds down (a tick each second) and is dismissed at the end or when the skip view is
 * tapped; clicked on a tap.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adplaceholder.PlaceholderAd;

public class SplashAD {
    private static final long DURATION_MS = 5000;
    private final Activity activity;
    private final View skipView;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainingMs = DURATION_MS;
    private boolean dismissed;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        PlaceholderAd.post(() -> {
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            container.removeAllViews();
            container.addView(PlaceholderAd.view(activity, listener::onADClicked, null));
            if (skipView != null) skipView.setOnClickListener(v -> dismiss());
            listener.onADPresent();
            listener.onADExposure();
            tick();
        });
    }

    private void tick() {
        if (dismissed) return;
        if (remainingMs <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(remainingMs);
        remainingMs -= 1000;
        handler.postDelayed(this::tick, 1000);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
