/*
 * Static entry point that forwards each public call to one of three places: the ad manager
 * singleton, the application context holder, or the settings singleton. init passes the context to
 * AppContext. The load methods hand the config and listeners to UnionAdManager, and the setters
 * configure that same manager. The class keeps no state of its own, and its private constructor
 * prevents instances.
 */
package com.umeng.union;

import android.app.Activity;
import android.content.Context;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.api.UMUnionLoadApi;
import com.umeng.union.internal.AdSettings2;
import com.umeng.union.internal.AppContext;
import com.umeng.union.internal.UnionAdManager;

import java.util.List;

public class UMUnionSdk {

    private UMUnionSdk() {

    }

    /**
     * 获取Api接口
     */
    public static UMUnionLoadApi getApi() {
        // Each call fetches the manager through getInstance and returns its load API.
        return UnionAdManager
                .getInstance()
                .getLoadApi();
    }

    /**
     * 初始化SDK
     *
     * @param context 建议传入当前的Application
     */
    public static void init(Context context) {
        // Passes the context to AppContext.init; this call starts no ad loading.
        AppContext.init(context);
    }

    /**
     * 加载feed广告
     *
     * @param adConfig 广告参数
     * @param listener 广告事件回调
     */
    public static void loadFeedAd(UMAdConfig adConfig,
                                  UMUnionApi.AdLoadListener<UMNativeAD> listener) {
        // Results reach the caller through the listener, typed to UMNativeAD.
        UnionAdManager
                .getInstance()
                .loadFeed(adConfig, listener);
    }

    /**
     * 加载悬浮条幅广告
     *
     * @param activity 当前页面的activity
     * @param adConfig 广告参数
     * @see #loadFloatingBannerAd(Activity, UMAdConfig, UMUnionApi.AdCloseListener)
     */
    public static void loadFloatingBannerAd(Activity activity, UMAdConfig adConfig) {
        // Convenience overload that passes a null close listener to the three-argument version.
        loadFloatingBannerAd(activity, adConfig, null);
    }

    /**
     * 加载悬浮条幅广告
     *
     * @param activity      当前页面的activity
     * @param adConfig      广告参数
     * @param adCloseListener 关闭广告回调
     */
    public static void loadFloatingBannerAd(Activity activity,
                                            UMAdConfig adConfig,
                                            UMUnionApi.AdCloseListener adCloseListener) {
        // The activity is passed along with the config, so the banner is tied to the page the
        // caller is on.
        UnionAdManager
                .getInstance()
                .loadFloatingBanner(activity, adConfig, adCloseListener);
    }

    /**
     * 加载悬浮小图标广告
     *
     * @param activity        当前页面的activity
     * @param adConfig        广告参数
     * @param adCloseListener 关闭广告回调
     */
    public static void loadFloatingIconAd(Activity activity,
                                          UMAdConfig adConfig,
                                          UMUnionApi.AdCloseListener adCloseListener) {
        // Same activity, config and close-listener pattern as the floating banner, routed to the
        // manager's floating-icon loader.
        UnionAdManager.getInstance().loadFloatingIcon(activity, adConfig, adCloseListener);
    }

    /**
     * 加载插屏广告
     *
     * @param activity 当前页面的activity
     * @param adConfig          广告参数
     * @param adCloseListener      关闭广告回调
     */
    public static void loadInterstitialAd(Activity activity,
                                          UMAdConfig adConfig,
                                          UMUnionApi.AdCloseListener adCloseListener) {
        // The close listener reaches the manager unchanged, and it alone receives the close event
        // for this load.
        UnionAdManager
                .getInstance()
                .loadInterstitial(activity, adConfig, adCloseListener);

    }

    /**
     * 加载信息流条幅广告
     *
     * @param adConfig 广告参数
     * @param listener 广告事件回调
     */
    public static void loadNativeBannerAd(UMAdConfig adConfig,
                                          UMUnionApi.AdLoadListener<UMNativeAD> listener) {
        // Same listener shape as loadFeedAd, but routed to the manager's native-banner loader.
        UnionAdManager
                .getInstance()
                .loadNativeBanner(adConfig, listener);
    }

    /**
     * 加载通知栏广告
     *
     * @param adConfig 广告参数
     */
    public static void loadNotificationAd(UMAdConfig adConfig) {
        // Takes no listener or activity, so the caller gets no per-load callback from this method.
        UnionAdManager
                .getInstance()
                .loadNotification(adConfig);
    }

    /**
     * 加载开屏广告
     *
     * @param adConfig 广告参数
     * @param listener  广告事件回调
     */
    public static void loadSplashAd(UMAdConfig adConfig,
                                    UMUnionApi.AdLoadListener<UMSplashAD> listener,
                                    int timeoutMs) {
        // The timeoutMs value is passed to the manager unchanged, and the loaded ad arrives
        // through the listener as a UMSplashAD.
        UnionAdManager
                .getInstance()
                .loadSplash(adConfig, listener, timeoutMs);
    }

    /**
     * 设置是否启用广告自动加载
     */
    public static void setAdAutoLoadEnable(boolean debug) {
        UnionAdManager
                .getInstance()
                .setDebug(debug);
    }

    /**
     * 自动加载悬浮条幅广告的配置
     *
     * @param adConfig 悬浮条幅广告参数配置
     */
    public static void setAdAutoLoadFloatingBannerConfig(UMAdConfig adConfig) {
        UnionAdManager
                .getInstance()
                .setFloatingBannerConfig(adConfig);
    }

    /**
     * 设置通知栏展示的配置
     *
     * @param adConfig 通知栏广告参数配置{@link com.umeng.union.api.UMAdConfig }
     */
    public static void setAdAutoLoadNotificationConfig(UMAdConfig adConfig) {
        UnionAdManager
                .getInstance()
                .setInterstitialConfig(adConfig);
    }

    /**
     * 设置activity黑名单
     */
    public static void setAdBlacklist(List<Class<? extends Activity>> excludedActivities) {
        UnionAdManager
                .getInstance()
                .setExcludedActivities(excludedActivities);
    }

    /**
     * 设置广告回调
     */
    public static void setAdCallback(UMUnionApi.AdCallback callback) {
        // The callback is stored on the shared manager instance, so it covers every later call
        // routed through that manager.
        UnionAdManager
                .getInstance()
                .setCallback(callback);
    }

    /**
     * 配置外部引用的资源包名
     *
     * @param res 配置外部引用的资源包名
     */
    public static void setResourcePackage(String res) {
        // Unlike the other setters, this one goes to the AdSettings2 singleton rather than the ad
        // manager.
        AdSettings2.getInstance().setRes(res);
    }
}
