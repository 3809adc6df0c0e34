/*
 * Singleton entry point for the ad API that passes each load request to the AdLoader instance. On
 * success, notification ads are simply shown. Floating icon, interstitial and floating banner ads
 * first get the caller's close listener and an event listener, then are shown at once. Those event
 * listeners look up the current AdCallback when an event fires and turn errors, clicks and
 * exposures into its onFailure, onClicked and onShow. Failures of these four ad types go to
 * AdErrorHandler, while splash, native banner and feed loads hand the caller's own listener
 * straight through.
 */
package com.umeng.union.internal;

import android.app.Activity;
import android.view.View;

import com.umeng.union.UMNativeAD;
import com.umeng.union.UMSplashAD;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.api.UMUnionLoadApi;

import java.util.List;

public class UnionAdManager implements UMUnionApi {

    /**
     * Set once in the constructor; every load method goes through it.
     */
    private final UMUnionLoadApi loadApi;
    /**
     * May be null; every event forwarder checks it before calling.
     */
    private AdCallback callback;
    private UMAdConfig interstitialConfig;
    private UMAdConfig floatingBannerConfig;

    /**
     * Only SingletonHolder calls this, so SdkInitializer.start runs once, on the first getInstance
     * call.
     */
    private UnionAdManager() {
        loadApi = AdLoader.getInstance();
        SdkInitializer.start();
    }

    public static UnionAdManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * On failure the type and message go to AdErrorHandler; no close or event listener is attached
     * before the notification is shown.
     */
    public void loadNotification(final UMAdConfig config) {
        this.loadApi.loadNotificationAd(config, new AdLoadListener<AdDisplay>() {
            @Override
            public void onFailure(AdType type, String msg) {
                AdErrorHandler.getInstance().handleFailure(type, msg);
            }

            @Override
            public void onSuccess(AdType type, AdDisplay display) {
                display.show();
            }
        });
    }

    public void loadFloatingIcon(final Activity activity, final UMAdConfig config, final AdCloseListener closeListener) {
        this.loadApi.loadFloatingIconAd(activity, config, new AdLoadListener<AdDisplay>() {
            @Override
            public void onSuccess(final AdType type, final AdDisplay display) {
                // The loaded ad type is captured here, so every forwarded event carries the type
                // that was actually loaded.
                display.setAdCloseListener(closeListener);
                display.setAdEventListener(new AdEventListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The code and text are merged because onFailure takes only a message; for
                        // example, code 3 with "timeout" becomes "code:3 message:timeout".
                        String message = "code:" + code + " message:" + msg;
                        // The callback is read when the event fires rather than when the load
                        // starts, so a callback set or cleared later still takes effect.
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onFailure(type, message);
                        }
                    }

                    @Override
                    public void onClicked(View view) {
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onClicked(type);
                        }
                    }

                    @Override
                    public void onExposed() {
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onShow(type);
                        }
                    }
                });
                display.show();
            }

            @Override
            public void onFailure(AdType type, String msg) {
                AdErrorHandler.getInstance().handleFailure(type, msg);
            }
        });
    }

    /**
     * The caller's listener and timeoutMs are forwarded unchanged; nothing is shown here, and
     * failures do not go through AdErrorHandler.
     */
    public void loadSplash(final UMAdConfig config, final AdLoadListener<UMSplashAD> callback, final int timeoutMs) {
        this.loadApi.loadSplashAd(config, callback, timeoutMs);
    }

    public void loadNativeBanner(UMAdConfig config, AdLoadListener<UMNativeAD> callback) {
        this.loadApi.loadNativeBannerAd(config, callback);
    }

    public void loadFeed(final UMAdConfig config, final AdLoadListener<UMNativeAD> callback) {
        this.loadApi.loadFeedAd(config, callback);
    }

    /**
     * Follows the same flow as loadFloatingIcon: attach listeners, forward events to the current
     * AdCallback, show on success, and report failure to AdErrorHandler.
     */
    public void loadInterstitial(final Activity activity, final UMAdConfig config, final AdCloseListener closeListener) {
        this.loadApi.loadInterstitialAd(activity, config, new AdLoadListener<AdDisplay>() {
            @Override
            public void onSuccess(final AdType type, final AdDisplay display) {
                display.setAdCloseListener(closeListener);
                display.setAdEventListener(new AdEventListener() {

                    @Override
                    public void onError(int code, String msg) {
                        String message = "code:" + code + " message:" + msg;
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onFailure(type, message);
                        }
                    }

                    @Override
                    public void onClicked(View view) {
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onClicked(type);
                        }
                    }

                    @Override
                    public void onExposed() {
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onShow(type);
                        }
                    }

                });
                display.show();
            }

            @Override
            public void onFailure(AdType type, String msg) {
                AdErrorHandler.getInstance().handleFailure(type, msg);
            }
        });
    }

    /**
     * The list is stored in AdSettings2; AutoAdScheduler calls isActivityBlocked there before any
     * automatic show.
     */
    public void setExcludedActivities(final List<Class<? extends Activity>> blockedActivities) {
        AdSettings2.getInstance().setBlockedActivities(blockedActivities);
    }

    /**
     * Besides storing the config, this registers AutoAdScheduler with ActivityTracker so resumed
     * activities can trigger automatic shows; setFloatingBannerConfig makes the same registration.
     */
    public void setInterstitialConfig(final UMAdConfig config) {
        this.interstitialConfig = config;
        ActivityTracker.getInstance().register(AutoAdScheduler.getInstance());
    }

    /**
     * Passes a null close listener, which loadFloatingBanner hands on to setAdCloseListener.
     */
    public void showFloatingBanner(Activity activity, UMAdConfig config) {
        this.loadFloatingBanner(activity, config, null);
    }

    public void loadFloatingBanner(final Activity activity, final UMAdConfig config, final AdCloseListener closeListener) {
        this.loadApi.loadFloatingBannerAd(activity, config, new AdLoadListener<AdDisplay>() {
            @Override
            public void onSuccess(final AdType type, final AdDisplay display) {
                display.setAdCloseListener(closeListener);
                display.setAdEventListener(new AdEventListener() {
                    @Override
                    public void onError(int code, String msg) {
                        String message = "code:" + code + " message:" + msg;
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onFailure(type, message);
                        }
                    }

                    @Override
                    public void onClicked(View view) {
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onClicked(type);
                        }
                    }

                    @Override
                    public void onExposed() {
                        final AdCallback callback = getCallback();
                        if (callback != null) {
                            callback.onShow(type);
                        }
                    }
                });
                display.show();
            }

            @Override
            public void onFailure(AdType type, String msg) {
                AdErrorHandler.getInstance().handleFailure(type, msg);
            }
        });
    }

    public void setFloatingBannerConfig(UMAdConfig config) {
        this.floatingBannerConfig = config;
        ActivityTracker.getInstance().register(AutoAdScheduler.getInstance());
    }

    /**
     * Writes the flag through AdSettings2.setAuto, the setting AutoAdScheduler reads through
     * isAuto before scheduling anything.
     */
    public void setDebug(boolean debug) {
        AdSettings2.getInstance().setAuto(debug);
    }

    /**
     * Replaces the single callback shared by all display ads' event forwarders; null makes them
     * forward nothing.
     */
    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public UMUnionLoadApi getLoadApi() {
        return loadApi;
    }

    public UMAdConfig getInterstitialConfig() {
        return interstitialConfig;
    }

    public UMAdConfig getFloatingBannerConfig() {
        return floatingBannerConfig;
    }

    public AdCallback getCallback() {
        return callback;
    }

    /**
     * The instance is built during this class's initialization on the first getInstance call,
     * which the JVM runs once even with concurrent callers.
     */
    public static final class SingletonHolder {

        private static final UnionAdManager instance = new UnionAdManager();

        private SingletonHolder() {
        }

        public static UnionAdManager getInstance() {
            return instance;
        }

    }

}
