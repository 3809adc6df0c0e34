/*
 * Stand-in for the Umeng common SDK's UMConfigure (com.umeng.umsdk:common is served, but its classes
 * fail bytecode verification under Robolectric). Analytics service, not rebuilt: init calls succeed
 * and nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean debugLog;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
        debugLog = enabled;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
