/*
 * Stand-in for Pangle's TTAdManager (ad service, not rebuilt): creates the ad loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context.getApplicationContext());
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
