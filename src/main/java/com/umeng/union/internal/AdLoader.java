/*
 * Entry point for loading ads of each kind. Every load method checks its listener and then its
 * config, and logs and returns early if either is null. Otherwise it wraps the config in an
 * AdRequest tagged with an ad type and hands that, with the listener, to AdLoaderFactory. When the
 * factory returns a loader, the method may give it an Activity or a timeout before calling load,
 * so those setters always come first. One instance is shared through a lazily built holder, and
 * loadCachedAds starts up to two loads from stored configs with a single listener.
 */
package com.umeng.union.internal;

import android.app.Activity;

import com.umeng.union.UMNativeAD;
import com.umeng.union.UMSplashAD;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.api.UMUnionLoadApi;
import com.umeng.union.common.UMUnionLog;

/**
 * UMEngUnion
 */
public class AdLoader implements UMUnionLoadApi {

    /**
     * The instance is built on the first call, when the JVM initialises SingletonHolder; class
     * initialisation makes this thread-safe without explicit locking.
     */
    public static UMUnionLoadApi getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public void loadFeedAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMNativeAD> listener) {
        // The listener is checked before the config, so when both are null only the listener
        // message is logged.
        if (listener == null) {
            UMUnionLog.debug("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        // AdLoaderFactory may return null; then nothing is loaded and the listener is never
        // called.
        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.FEED, config), listener);
        if (loader != null) {
            loader.load();
        }
    }

    @Override
    public void loadFloatingBannerAd(Activity activity, UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener) {
        if (listener == null) {
            UMUnionLog.error("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.BANNER, config), listener);
        if (loader != null) {
            // The Activity is set before load so the loader has it when it runs; activity itself
            // is not null-checked here.
            loader.setActivity(activity);
            loader.load();
        }
    }

    @Override
    public void loadFloatingIconAd(Activity activity, UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener) {
        if (listener == null) {
            UMUnionLog.debug("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.FLOATING_ICON, config), listener);
        if (loader != null) {
            loader.setActivity(activity);
            loader.load();
        }
    }

    @Override
    public void loadInterstitialAd(Activity activity, UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener) {
        if (listener == null) {
            UMUnionLog.debug("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.INTERSTITIAL, config), listener);
        if (loader != null) {
            loader.setActivity(activity);
            loader.load();
        }
    }

    @Override
    public void loadNativeBannerAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMNativeAD> listener) {
        if (listener == null) {
            UMUnionLog.error("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.NATIVE_BANNER, config), listener);
        if (loader != null) {
            loader.load();
        }
    }

    @Override
    public void loadNotificationAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener) {
        if (listener == null) {
            UMUnionLog.error("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.NOTIFICATION, config), listener);
        if (loader != null) {
            loader.load();
        }
    }

    @Override
    public void loadSplashAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMSplashAD> listener, int timeout) {
        if (listener == null) {
            UMUnionLog.error("Load", "listener == null! skipped.");
            return;
        }

        if (config == null) {
            UMUnionLog.error("Load", "config == null! skipped.");
            return;
        }

        final AdLoader2 loader = AdLoaderFactory.create(new AdRequest(UMUnionApi.AdType.SPLASH, config), listener);
        if (loader != null) {
            // The caller's timeout goes to the loader as given, with no range check, and is set
            // before load starts.
            loader.setTimeout(timeout);
            loader.load();
        }
    }

    // 单例实现

    private AdLoader() {
    }

    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches this nested class, not
     * when AdLoader itself is loaded.
     */
    private static final class SingletonHolder {
        private static final AdLoader INSTANCE = new AdLoader();

        public static AdLoader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 加载通知与横幅广告
     *
     * @param listener 获取监听
     */
    public void loadCachedAds(UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay> listener) {
        // Unlike the public load methods, there is no config argument; both configs come from
        // UnionAdManager.
        if (listener == null) {
            UMUnionLog.debug("Load", "listener == null! skipped.");
            return;
        }

        // Each cached config is handled on its own: a null config skips only that load, and the
        // other still runs.
        UMAdConfig interstitialAdConfig = UnionAdManager.getInstance().getInterstitialConfig();
        if (interstitialAdConfig != null) {
            AdRequest request = new AdRequest(UMUnionApi.AdType.NOTIFICATION, interstitialAdConfig);
            AdLoader2 interstitialLoader = AdLoaderFactory.create(request, listener);
            if (interstitialLoader != null) {
                // The request is marked as requested before load is called, and only when a loader
                // was created.
                request.markRequested();
                interstitialLoader.load();
            }
        }

        UMAdConfig floatingBannerConfig = UnionAdManager.getInstance().getFloatingBannerConfig();
        if (floatingBannerConfig != null) {
            AdRequest request = new AdRequest(UMUnionApi.AdType.BANNER, floatingBannerConfig);
            AdLoader2 floatingLoader = AdLoaderFactory.create(request, listener);
            if (floatingLoader != null) {
                request.markRequested();
                floatingLoader.load();
            }
        }
    }
}
