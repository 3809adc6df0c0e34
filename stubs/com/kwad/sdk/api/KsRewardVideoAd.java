/*
 * Stand-in for Kuaishou's KsRewardVideoAd (ad service, not rebuilt): shows the placeholder full
 * screen; play start on show, clicked on a tap, and on close the video counts as watched: reward
 * verified, play end, then the page is dismissed.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adplaceholder.PlaceholderAd;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        PlaceholderAd.showFullScreen(activity, l::onVideoPlayStart, l::onAdClicked, () -> {
            l.onRewardVerify();
            l.onVideoPlayEnd();
            l.onPageDismiss();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
