/*
 * Stand-in for Kuaishou's KsLoadManager (ad service, not rebuilt): every request is filled with
 * placeholder ads (the scene's count), reported on the main thread.
 */
package com.kwad.sdk.api;

import adplaceholder.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class KsLoadManager {
    KsLoadManager() {
    }

    private static <T> List<T> ads(KsScene scene, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) ads.add(ad.get());
        return ads;
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
        PlaceholderAd.post(() -> {
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
        PlaceholderAd.post(() -> {
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        List<KsInterstitialAd> ads = ads(scene, KsInterstitialAd::new);
        PlaceholderAd.post(() -> {
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        PlaceholderAd.post(() -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
