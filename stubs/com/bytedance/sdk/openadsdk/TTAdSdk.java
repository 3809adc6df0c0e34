/*
 * Stand-in for Pangle's TTAdSdk (ad service, not rebuilt): init succeeds (reported on the main
 * thread); hands out the ad manager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adplaceholder.PlaceholderAd;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        PlaceholderAd.post(callback::success);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
