/*
 * Process-wide static settings for ad and download notification channels, the ad notification
 * small icon, and a flag for whether the app list is allowed. Channel getters put a default in
 * place when the stored value is null or empty and write it back. Setters store values without
 * checks, and nothing here is synchronized.
 */
package com.umeng.union;

import android.text.TextUtils;

public class UMUnionGlobal {
    public static String adNotificationChannelId;

    public static String adNotificationChannelName;

    public static String adNotificationSmallIcon;

    public static String downloadNotificationChannelId;

    public static String downloadNotificationChannelName;

    /**
     * Starts as true and changes only through setAppListAllow.
     */
    private static boolean appListAllow = true;

    private UMUnionGlobal() {
    }

    public static String getAdNotificationChannelId() {
        // Lazy default: after setAdNotificationChannelId("") this getter stores "banner" in the
        // field and returns it, and later calls return the stored value directly.
        return TextUtils.isEmpty(adNotificationChannelId) ? adNotificationChannelId = "banner" : adNotificationChannelId;
    }

    public static String getAdNotificationChannelName() {
        return TextUtils.isEmpty(adNotificationChannelName) ? adNotificationChannelName = "banner" : adNotificationChannelName;
    }

    public static String getAdNotificationSmallIcon() {
        // Unlike the channel getters, this one has no default, so it returns null until a value
        // has been set.
        return adNotificationSmallIcon;
    }

    public static String getDownloadNotificationChannelId() {
        // Same write-back pattern as the ad channel, with "download" as the default for both id
        // and name.
        return TextUtils.isEmpty(downloadNotificationChannelId) ? downloadNotificationChannelId = "download" : downloadNotificationChannelId;
    }

    public static String getDownloadNotificationChannelName() {
        return TextUtils.isEmpty(downloadNotificationChannelName) ? downloadNotificationChannelName = "download" : downloadNotificationChannelName;
    }

    public static boolean isAppListAllow() {
        return appListAllow;
    }

    public static void setAdNotificationChannelId(String adNotificationChannelId) {
        UMUnionGlobal.adNotificationChannelId = adNotificationChannelId;
    }

    public static void setAdNotificationChannelName(String adNotificationChannelName) {
        UMUnionGlobal.adNotificationChannelName = adNotificationChannelName;
    }

    public static void setAdNotificationSmallIcon(String adNotificationSmallIcon) {
        UMUnionGlobal.adNotificationSmallIcon = adNotificationSmallIcon;
    }

    public static void setAppListAllow(boolean appListAllow) {
        UMUnionGlobal.appListAllow = appListAllow;
    }

    public static void setDownloadNotificationChannelId(String downloadNotificationChannelId) {
        UMUnionGlobal.downloadNotificationChannelId = downloadNotificationChannelId;
    }

    public static void setDownloadNotificationChannelName(String downloadNotificationChannelName) {
        UMUnionGlobal.downloadNotificationChannelName = downloadNotificationChannelName;
    }
}
