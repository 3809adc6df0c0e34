/*
 * Sends app-activity reports through the AnalyticsClient singleton and keeps the last
 * non-cross-day active type in a static field so it can be looked up later. Most report methods
 * pass a fixed constant or a component class name to reportActiveType. That method updates
 * activeType and wraps the client call in the shared reportListener's onStart and onFinish.
 * reportDeeplink follows the same pattern and also sends a source argument. Service reports go
 * through reportServiceActive, which notifies serviceReportCallback afterwards instead. The two
 * permission methods each report once, guarded by a boolean flag kept in SharedPrefs.
 */
package analytics.agg;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.shyz.bigdata.clientanaytics.lib.AnalyticsCallbacks;
import com.shyz.bigdata.clientanaytics.lib.AnalyticsClient;

/**
 * 描述：埋点统计类
 */
public class AggAnalytics {

    /**
     * reportActiveType and reportDeeplink write this field; cross-day and service reports leave it
     * unchanged. It is null until the first such report.
     */
    public static String activeType;

    /**
     * 获取最近一次记录的活跃方式
     */
    public static String getActiveType() {
        return activeType;
    }

    /**
     * 初始化上报
     */
    public static void initAnalytics(Context context) {
        AnalyticsClient.getInstance().init(context);
    }

    /**
     * 请求权限后上报，只上报一次
     */
    public static void requestPermissionOnce(Context context) {
        // The flag is set only after the report call returns. If reportRequestPermission throws,
        // the flag stays false and the next call reports again.
        if (!SharedPrefs.getBooleanPref(context, AnalyticsConstants.SP_REQUEST_AFTER_PERMISSION)) {
            AnalyticsClient.getInstance().reportRequestPermission(context);
            SharedPrefs.putBooleanPref(context, AnalyticsConstants.SP_REQUEST_AFTER_PERMISSION, true);
        }
    }

    /**
     * 授予权限后上报，只上报一次
     */
    public static void requestGrantedPermissionOnce(Context context) {
        // This uses the same once-only pattern as requestPermissionOnce but with its own flag, so
        // the two reports are tracked separately.
        if (!SharedPrefs.getBooleanPref(context, AnalyticsConstants.SP_REQUEST_AFTER_GRANTED)) {
            AnalyticsClient.getInstance().reportGrantedPermission(context);
            SharedPrefs.putBooleanPref(context, AnalyticsConstants.SP_REQUEST_AFTER_GRANTED, true);
        }
    }

    /**
     * 跨天上报，不改变记录的活跃方式
     */
    public static void reportCrossDays(Context context) {
        // CROSS_DAYS is sent as the type, but reportActiveType does not store it, so getActiveType
        // still returns the previous entry point.
        reportActiveType(context, AnalyticsConstants.CROSS_DAYS);
    }

    /**
     * 以Activity类名作为活跃方式上报
     */
    public static void reportActivity(Activity context) {
        // The runtime class's fully qualified name becomes the type, so a subclass reports its own
        // name. getActiveTypeLabel returns null for such names.
        reportActiveType(context, context.getClass().getName());
    }

    /**
     * 通知栏
     */
    public static void reportNotification(Context context) {
        reportActiveType(context, AnalyticsConstants.NOTIFICATION);
    }

    /**
     * 桌面弹窗
     */
    public static void reportFunctionToast(Context context) {
        reportActiveType(context, AnalyticsConstants.FUNCTION_TOAST);
    }

    /**
     * 桌面图标
     */
    public static void reportDesktopIcon(Context context) {
        reportActiveType(context, AnalyticsConstants.DESKTOP_ICON);
    }

    /**
     * 常驻通知栏
     */
    public static void reportPNotification(Context context) {
        reportActiveType(context, AnalyticsConstants.P_NOTIFICATION);
    }

    /**
     * 功能悬浮
     */
    public static void reportFunctionFloat(Context context) {
        reportActiveType(context, AnalyticsConstants.FUNCTION_FLOAT);
    }

    /**
     * 悬浮窗
     */
    public static void reportFloatWindow(Context context) {
        reportActiveType(context, AnalyticsConstants.FLOAT_WINDOW);
    }

    /**
     * 长按桌面
     */
    public static void reportLongClickIcon(Context context) {
        reportActiveType(context, AnalyticsConstants.LONG_CLICK_ICON);
    }

    /**
     * 其他
     */
    public static void reportOther(Context context) {
        reportActiveType(context, AnalyticsConstants.OTHER);
    }

    /**
     * 加速快捷入口
     */
    public static void reportAcceCut(Context context) {
        reportActiveType(context, AnalyticsConstants.ACCE_CUT);
    }

    /**
     * 热点快捷入口
     */
    public static void reportHotnewsCut(Context context) {
        reportActiveType(context, AnalyticsConstants.HOTNEWS_CUT);
    }

    /**
     * 以Service类名作为服务活跃上报
     */
    public static void reportService(Service context) {
        // This goes to reportServiceActive, not reportActiveType, so neither activeType nor
        // reportListener is touched.
        reportServiceActive(context, context.getClass().getName());
    }

    /**
     * DeepLink
     */
    public static void reportDeeplink(Context context, String from) {
        // DEEPLINK is stored directly here with no cross-day check, then sent as the type with
        // from as the source.
        activeType = AnalyticsConstants.DEEPLINK;
        // The listener is read from the shared static field at each step rather than cached for
        // the method.
        ReportListener listener = AnalyticsCallbacks.reportListener;
        if (null != listener) listener.onStart();
        AnalyticsClient.getInstance().reportDeeplink(context, AnalyticsConstants.DEEPLINK, from);
        // It is read again rather than reused, so if reportListener is replaced or cleared during
        // the report, onFinish goes to the current listener or is skipped.
        ReportListener finishListener = AnalyticsCallbacks.reportListener;
        if (null != finishListener) finishListener.onFinish();
    }

    /**
     * 小说
     */
    public static void reportNovelCut(Context context) {
        reportActiveType(context, AnalyticsConstants.NOVEL_CUT);
    }

    /**
     * 锁屏
     */
    public static void reportLockScreen(Context context) {
        reportActiveType(context, AnalyticsConstants.LOCK_SCREEN);
    }

    /**
     * 上报服务活跃
     */
    public static void reportServiceActive(Context context, String from) {
        AnalyticsClient.getInstance().reportServiceActive(context, from);
        ServiceReportCallback hook = AnalyticsCallbacks.serviceReportCallback;
        // The callback fires only after the client call returns; if that call throws, onReported
        // is skipped.
        if (null != hook) hook.onReported();
    }

    /**
     * 上报入口活跃方式
     */
    public static void reportActiveType(Context context, String activeType) {
        // The parameter shadows the field, hence the class-qualified write. Cross-day reports are
        // sent but not stored: after reportNotification then reportCrossDays, activeType is still
        // NOTIFICATION.
        if (!AnalyticsConstants.CROSS_DAYS.equals(activeType)) AggAnalytics.activeType = activeType;
        ReportListener listener = AnalyticsCallbacks.reportListener;
        if (null != listener) listener.onStart();
        AnalyticsClient.getInstance().reportActiveType(context, activeType);
        ReportListener finishListener = AnalyticsCallbacks.reportListener;
        if (null != finishListener) finishListener.onFinish();
    }

    public static void uploadEvents(Context context) {
        AnalyticsClient.getInstance().uploadEvents(context);
    }

    public static void flushEvents(Context context) {
        AnalyticsClient.getInstance().flushEvents(context);
    }

    public static void sendRequestInfo(Context context, RequestInfo info) {
        AnalyticsClient.getInstance().sendRequestInfo(context, info);
    }

    /**
     * 当前活跃方式对应的中文名称，未知时返回null
     */
    public static String getActiveTypeLabel() {
        String label = null;
        // This null check is needed because switching on a null String throws
        // NullPointerException.
        if (null != activeType) {
            // A String switch compares with equals. For example, "lock_screen" gives 锁屏 and
            // DEEPLINK returns the constant itself. HOTNEWS_CUT, NOVEL_CUT, CROSS_DAYS and
            // Activity class names match no case and leave label null.
            switch (activeType) {
                case AnalyticsConstants.ACCE_CUT:
                    label = "加速快捷入口";
                    break;
                case AnalyticsConstants.DEEPLINK:
                    label = AnalyticsConstants.DEEPLINK;
                    break;
                case AnalyticsConstants.DESKTOP_ICON:
                    label = "桌面图标";
                    break;
                case AnalyticsConstants.NOTIFICATION:
                    label = "通知栏";
                    break;
                case AnalyticsConstants.FLOAT_WINDOW:
                    label = "悬浮窗";
                    break;
                case AnalyticsConstants.FUNCTION_FLOAT:
                    label = "功能悬浮";
                    break;
                case AnalyticsConstants.LONG_CLICK_ICON:
                    label = "长按桌面";
                    break;
                case AnalyticsConstants.OTHER:
                    label = "其他";
                    break;
                case AnalyticsConstants.FUNCTION_TOAST:
                    label = "桌面弹窗";
                    break;
                case AnalyticsConstants.P_NOTIFICATION:
                    label = "常驻通知栏";
                    break;
                case AnalyticsConstants.LOCK_SCREEN:
                    label = "锁屏";
                    break;
            }
        }
        return label;
    }
}
