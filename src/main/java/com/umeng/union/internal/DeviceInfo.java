/*
 * Gathers device and app details for the ad code: identifiers come straight from the Umeng
 * DeviceConfig and UMUtils helpers, while brand, model, OS display id and the custom-OS flag are
 * computed once and cached in static fields. Notification checks return the strings "true",
 * "false" or "unknown" rather than a boolean. getOsDisplayId and isCustomOs both read getBrand, so
 * the cached brand drives their results.
 */
package com.umeng.union.internal;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.union.common.UMUnionLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * Reads a property through reflection on the hidden android.os.SystemProperties class; any
     * failure, such as a missing class or method, yields an empty string.
     */
    private static String getSystemProperty(String prop) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getDeclaredMethod("get", String.class);
            Object value = getMethod.invoke(clazz, prop);
            return (String) value;
        } catch (Throwable e) {
            return "";
        }
    }


    public static String getIdfa(Context context) {
        return DeviceConfig.getIdfa(context);
    }


    /**
     * Null means not yet computed; an empty result is cached too, so a failed lookup is never
     * retried.
     */
    private static String osDisplayId;

    /**
     * Gives an empty string unless the brand equals the literal below, ignoring case; otherwise
     * tries the first property key, then the second, keeping the first non-empty value.
     */
    public static String getOsDisplayId() {
        if (osDisplayId != null) {
            return osDisplayId;
        }
        try {
            if (!"vivo".equalsIgnoreCase(getBrand())) {
                return osDisplayId = "";
            }
            osDisplayId = getSystemProperty("ro.vivo.os.build.display.id");
            if (!TextUtils.isEmpty(osDisplayId)) {
                return osDisplayId;
            }
            osDisplayId = getSystemProperty("ro.iqoo.os.build.display.id");
            if (!TextUtils.isEmpty(osDisplayId)) {
                return osDisplayId;
            }
        } catch (Throwable ignore) {
        }
        return osDisplayId = "";
    }

    private static Boolean cachedCustomOs;

    /**
     * A brand match gives true without reading properties; otherwise the display id must start
     * with one of the two prefixes, and any exception gives false. The answer is cached for the
     * life of the process.
     */
    public static boolean isCustomOs() {
        if (cachedCustomOs != null) {
            return cachedCustomOs;
        }
        try {
            if ("vivo".equalsIgnoreCase(getBrand())) {
                return cachedCustomOs = true;
            }
            String vivoDisplay = getOsDisplayId();
            if (TextUtils.isEmpty(vivoDisplay)) {
                return cachedCustomOs = false;
            } else {
                if (vivoDisplay.startsWith("OriginOS") || vivoDisplay.startsWith("Funtouch")) {
                    return cachedCustomOs = true;
                } else {
                    return cachedCustomOs = false;
                }
            }
        } catch (Throwable ignore) {
        }
        return cachedCustomOs = false;
    }


    public static String getOaid(Context context) {
        return DeviceConfig.getOaid(context);
    }

    public static String getUmId(Context context) {
        String umId = UMUtils.getUMId(context);
        return umId == null ? "" : umId;
    }

    /**
     * API 24 and up ask NotificationManager, API 19 to 23 query AppOps by reflection, and older
     * releases stay "unknown", as does any failed check.
     */
    public static String getNotificationState(Context context) {
        String flag = "unknown";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                flag = String.valueOf(manager.areNotificationsEnabled());
            } catch (Throwable throwable) {
                // ignored
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOps = (AppOpsManager) context
                        .getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;

                // A mode equal to MODE_ALLOWED counts as enabled and any other mode as disabled;
                // reflection failures are logged and leave "unknown".
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int) opPostNotificationValue.get(appOps);
                flag = String.valueOf(((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED));
            } catch (Exception e) {
                UMUnionLog.error(TAG, "check notification switch state error! ", e.getMessage());
            }
        }

        return flag;
    }

    /**
     * Public and writable, so a non-empty value set elsewhere wins over Build.MODEL in getModel.
     */
    public static String model;

    public static String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        return model;
    }

    /**
     * On API 26 and up: notifications off app-wide gives "false", an empty channel id gives
     * "true", a found channel gives "false" only at IMPORTANCE_NONE, and a missing channel or any
     * exception gives "unknown". Older releases get the app-wide state instead.
     */
    public static String getNotificationChannelState(Context context, String channel) {
        String ret = "unknown";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return getNotificationState(context);
            } else {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                boolean notifyFlag = manager.areNotificationsEnabled();
                if (!notifyFlag) {
                    return String.valueOf(false);
                }
                if (TextUtils.isEmpty(channel)) {
                    return String.valueOf(true);
                }
                NotificationChannel eChannel = manager.getNotificationChannel(channel);
                if (eChannel != null) {
                    return String
                            .valueOf(!(eChannel.getImportance() == NotificationManager.IMPORTANCE_NONE));
                }
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static String getAndroidId(Context context) {
        return DeviceConfig.getAndroidId(context);
    }

    public static String getImei(Context context) {
        return DeviceConfig.getImeiNew(context);
    }

    /**
     * Returns null, not an empty string, when no IMEI is available.
     */
    public static String getImeiMd5(Context context) {
        String imei = DeviceConfig.getImeiNew(context);
        if (TextUtils.isEmpty(imei)) {
            return null;
        } else {
            return UMUtils.MD5(imei);
        }
    }

    /**
     * Filled lazily by getBrand from BRAND, then MANUFACTURER; since an empty value triggers a
     * reload, a device with neither set is re-read on every call.
     */
    public static String brand;

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            if (TextUtils.isEmpty(brand)) {
                brand = Build.MANUFACTURER;
            }
        }
        return brand;
    }
}
