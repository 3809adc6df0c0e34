/*
 * Declares one loader per ad format, each taking a UMAdConfig and an AdLoadListener whose type
 * parameter fixes what is delivered: UMSplashAD for splash, UMNativeAD for feed and native banner,
 * and a plain AdDisplay for the rest.
 */
package com.umeng.union.api;

import android.app.Activity;

import com.umeng.union.UMNativeAD;
import com.umeng.union.UMSplashAD;

public interface UMUnionLoadApi {

    void loadSplashAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMSplashAD> listener, int timeoutInMillis);

    void loadFeedAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMNativeAD> listener);

    void loadNativeBannerAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMNativeAD> listener);

    void loadNotificationAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener);

    /**
     * The interstitial, floating icon and floating banner loaders also need the host Activity.
     */
    void loadInterstitialAd(Activity activity, UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener);

    void loadFloatingIconAd(Activity activity, UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener);

    void loadFloatingBannerAd(Activity activity, UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener);
}
