/*
 * Stand-in for Baidu's AdSettings (ad service, not rebuilt).
 */
package com.baidu.mobads.sdk.api;

public final class AdSettings {
    private AdSettings() {
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
