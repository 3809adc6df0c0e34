/*
 * Stand-in for GroMore's GMSplashAd (ad service, not rebuilt): loads a placeholder splash at once;
 * shown in the given container, clicked on a tap, dismissed by its close mark.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import adplaceholder.PlaceholderAd;

public class GMSplashAd {
    private final Activity activity;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo fallback, GMSplashAdLoadCallback callback) {
        PlaceholderAd.post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        container.removeAllViews();
        container.addView(PlaceholderAd.view(activity, listener::onAdClicked, listener::onAdDismiss));
        listener.onAdShow();
    }

    public void destroy() {
    }
}
