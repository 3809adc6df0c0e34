/*
 * Stand-in for the Umeng common SDK's DeviceConfig (the served jar fails bytecode verification under
 * Robolectric): the device ids a phone gives an app without special permissions.
 */
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public final class DeviceConfig {
    private DeviceConfig() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Android 10 and later give apps no IMEI. */
    public static String getImeiNew(Context context) {
        return "";
    }

    /** OAID needs a vendor's id service: none here. */
    public static String getOaid(Context context) {
        return "";
    }

    /** An iOS advertising id: none on Android. */
    public static String getIdfa(Context context) {
        return "";
    }
}
