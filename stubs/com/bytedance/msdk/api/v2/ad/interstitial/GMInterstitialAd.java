/*
 * Stand-in for GroMore's GMInterstitialAd (ad service, not rebuilt): loads a placeholder at once;
 * shown as a popup with a close mark, clicked on a tap, closed when it is closed.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

import adplaceholder.PlaceholderAd;

public class GMInterstitialAd {
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        PlaceholderAd.post(callback::onInterstitialLoad);
    }

    public void showAd(Activity activity) {
        GMInterstitialAdListener l = listener;
        Dialog[] popup = new Dialog[1];
        popup[0] = PlaceholderAd.showPopup(activity, PlaceholderAd.view(activity, l::onInterstitialAdClick, () -> popup[0].dismiss()),
                l::onInterstitialClosed);
        l.onInterstitialShow();
        l.onAdOpened();
    }
}
