/*
 * Stand-in for GroMore's GMRewardAd (ad service, not rebuilt): loads a placeholder at once; shown
 * full screen, clicked on a tap, and on close the video counts as watched: complete, reward
 * verified, then closed.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import adplaceholder.PlaceholderAd;

public class GMRewardAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        PlaceholderAd.post(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void showRewardAd(Activity activity) {
        GMRewardedAdListener l = listener;
        PlaceholderAd.showFullScreen(activity, l::onRewardedAdShow, l::onRewardClick, () -> {
            l.onVideoComplete();
            RewardItem verified = () -> true;
            l.onRewardVerify(verified);
            l.onRewardedAdClosed();
        });
    }
}
