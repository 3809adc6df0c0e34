/*
 * Stand-in for GDT's UnifiedInterstitialAD (ad service, not rebuilt): loads a placeholder at once
 * (received, cached, rendered); show() pops it up with a close mark, showFullScreenAD() shows it
 * full screen; opened and exposed on show, clicked on a tap, closed when closed.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.constants.AdPatternType;

import adplaceholder.PlaceholderAd;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private Dialog popup;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.post(() -> {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void show() {
        popup = PlaceholderAd.showPopup(activity, PlaceholderAd.view(activity, listener::onADClicked, this::close), listener::onADClosed);
        onShown();
    }

    public void showFullScreenAD(Activity activity) {
        PlaceholderAd.showFullScreen(activity, this::onShown, listener::onADClicked, listener::onADClosed);
    }

    private void onShown() {
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (popup != null) popup.dismiss();
        popup = null;
    }

    public void destroy() {
    }
}
