/*
 * Maps the ad type of a request to the loader class that serves it, and hands that loader the load
 * listener before returning it.
 */
package com.umeng.union.internal;

import com.umeng.union.api.UMUnionApi;

public class AdLoaderFactory {

    private AdLoaderFactory() {
    }

    /**
     * 工厂类会根据传入的请求参数，配置好对应类型的加载器
     *
     * @param request  请求参数列表
     * @param listener 广告加载监听器
     * @return 已经配置好的加载器
     */
    public static <T extends AdLoader2> T create(AdRequest request, UMUnionApi.AdLoadListener listener) {
        AdLoader2 loader = null;
        // NATIVE_BANNER and FEED share NativeAdLoader. A type with no case leaves loader null, so
        // null is returned and no listener is set.
        switch (request.getAdType()) {
            case BANNER:
                loader = new BannerAdLoader(request);
                break;
            case FLOATING_ICON:
                loader = new FloatingIconAdLoader(request);
                break;
            case SPLASH:
                loader = new SplashAdLoader(request);
                break;
            case NATIVE_BANNER:
                loader = new NativeAdLoader(request);
                break;
            case FEED:
                loader = new NativeAdLoader(request);
                break;
            case NOTIFICATION:
                loader = new NotificationAdLoader(request);
                break;
            case INTERSTITIAL:
                loader = new InterstitialAdLoader(request);
                break;
        }
        if (loader != null) {
            loader.setListener(listener);
        }
        // The unchecked cast lets a caller assign the result directly to the concrete loader type
        // it expects.
        return (T) loader;
    }
}
