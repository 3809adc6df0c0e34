/*
 * Stand-in for GDT's RewardVideoAD (ad service, not rebuilt): loads a placeholder at once (loaded,
 * cached); shown full screen, clicked on a tap, and on close the video counts as watched: reward,
 * complete, then closed.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;

import adplaceholder.PlaceholderAd;

import java.util.HashMap;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void showAD(Activity activity) {
        PlaceholderAd.showFullScreen(activity, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick, () -> {
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
