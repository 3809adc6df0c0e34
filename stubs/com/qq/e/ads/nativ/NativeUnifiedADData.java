/*
 * Stand-in for GDT's NativeUnifiedADData (ad service, not rebuilt): a self-rendered placeholder ad
 * (title "Ad", no image). Binding puts the "Ad" mark in the container, reports the exposure once
 * the container is on screen and a click for each tap on the given click views.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.pi.AdData;

import adplaceholder.PlaceholderAd;

import java.util.List;

public class NativeUnifiedADData extends AdData {
    private NativeADEventListener listener;

    public String getImgUrl() {
        return null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        TextView mark = new TextView(context);
        mark.setText("Ad");
        mark.setBackgroundColor(0xFFFFC107);
        container.addView(mark, logoParams != null ? logoParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        for (View view : clickViews) view.setOnClickListener(v -> {
            if (listener != null) listener.onADClicked();
        });
        container.post(() -> {
            if (listener != null) listener.onADExposed();
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(PlaceholderAd.view(mediaView.getContext(), () -> {
            if (listener != null) listener.onADClicked();
        }, null));
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
