/*
 * Stand-in for GDT's NativeExpressADView (ad service, not rebuilt): a template ad view showing the
 * placeholder. render() reports success and, once on screen, the exposure; taps report clicks, its
 * close mark the close.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

import adplaceholder.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData = new AdData();
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void preloadVideo() {
        if (mediaListener != null) PlaceholderAd.post(() -> mediaListener.onVideoCached(this));
    }

    public void render() {
        removeAllViews();
        addView(PlaceholderAd.view(getContext(), () -> listener.onADClicked(this), () -> listener.onADClosed(this)));
        PlaceholderAd.post(() -> listener.onRenderSuccess(this));
        post(() -> listener.onADExposure(this));
    }

    public void destroy() {
        removeAllViews();
    }
}
