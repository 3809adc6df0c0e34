/*
 * Shared string constants for the analytics code: active-type values, a data path, a 64-character
 * table, and the SharedPreferences file and key names.
 */
package analytics.agg;

/**
 * 描述：常量配置
 */
public interface AnalyticsConstants {

    String DEVICE_INFO_PATH = "active/deviceinfo";
    /**
     * The table holds 64 characters, one for each value from 0 to 63.
     */
    String CHAR_TABLE = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq";

    String DESKTOP_ICON = "desktop_icon"; //桌面图标
    String NOTIFICATION = "notification"; //通知栏
    String P_NOTIFICATION = "p_notification"; //常驻通知栏
    String FLOAT_WINDOW = "float_window"; //悬浮窗
    String LONG_CLICK_ICON = "long_click_icon"; //长按桌面
    String OTHER = "other"; //其它
    /**
     * AggAnalytics sends this type but does not store it as the current activeType.
     */
    String CROSS_DAYS = "cross_days"; //跨天活跃
    String LOCK_SCREEN = "lock_screen"; //锁屏
    String DEEPLINK = "deeplink"; //DeepLink
    String FUNCTION_TOAST = "function_toast"; //桌面弹窗
    String FUNCTION_FLOAT = "function_float"; //功能悬浮
    String ACCE_CUT = "acce_cut"; //加速快捷入口
    String HOTNEWS_CUT = "hotnews_cut"; //热点
    String NOVEL_CUT = "novel_cut"; //小说阅读入口

    /**
     * SharedPrefs.getPrefs opens the preferences file with this name.
     */
    String SP_NAME = "AGG_ANALYSIS_SP";
    String FAIL_SP_NAME = "AGG_ANALYSIS_FAIL_SP";
    String SP_SERVICE_LAST_REQUEST = "sp_service_request_lasttime";
    String SP_ENTRANCE_LAST_REQUEST = "sp_entrance_request_lasttime";
    /**
     * This key and the next are once-only flags read and set by AggAnalytics' permission report
     * methods.
     */
    String SP_REQUEST_AFTER_PERMISSION = "sp_is_request_after_permisson";
    String SP_REQUEST_AFTER_GRANTED = "sp_is_request_after_granted_permisson";

}
