/*
 * Static logging helper: each level method does nothing unless both the local enabled flag and
 * UMConfigure.isDebugLog() are true. Otherwise it joins its arguments into one string and writes
 * it to android.util.Log in pieces of at most 3072 characters, under a tag prefixed with
 * "UMUnion". setLogEnable only switches the local flag.
 */
package com.umeng.union.common;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * @desc 输出日志
 */
public class UMUnionLog {

    /**
     * Defaults to true, so logging follows UMConfigure's debug setting until setLogEnable(false)
     * is called.
     */
    private static boolean enabled = true;

    public static void debug(String tag, Object... args) {
        if (isEnable()) {
            printChunked(Log.DEBUG, tag, joinArgs(args));
        }
    }

    public static void error(String tag, Object... args) {
        if (isEnable()) {
            printChunked(Log.ERROR, tag, joinArgs(args));
        }
    }

    public static void info(String tag, Object... args) {
        if (isEnable()) {
            printChunked(Log.INFO, tag, joinArgs(args));
        }
    }

    public static void warn(String tag, Object... args) {
        if (isEnable()) {
            printChunked(Log.WARN, tag, joinArgs(args));
        }
    }

    public static boolean isEnable() {
        return UMUnionLog.enabled && UMConfigure.isDebugLog();
    }

    public static void setLogEnable(boolean enabled) {
        UMUnionLog.enabled = enabled;
    }

    /**
     * Splits long messages so that no single Log call gets more than 3 * 1024 characters; a
     * 7000-character message prints as 3072, 3072 and 856. An empty string prints nothing.
     */
    private static void printChunked(int level, String label, String str) {
        if (str == null) {
            return;
        }
        String chunk;
        while (str.length() > 3 * 1024) {
            chunk = str.substring(0, 3 * 1024);
            str = str.substring(3 * 1024);
            printLog(level, label, chunk);
        }
        if (str.length() > 0) {
            printLog(level, label, str);
        }
    }

    private static void printLog(int level, String label, String msg) {
        switch (level) {
            case Log.DEBUG:
                Log.d(buildTag(label), msg);
                break;
            case Log.INFO:
                Log.i(buildTag(label), msg);
                break;
            case Log.WARN:
                Log.w(buildTag(label), msg);
                break;
            case Log.ERROR:
                Log.e(buildTag(label), msg);
                break;
            // Levels other than the four handled above are dropped silently.
            default:
                break;
        }
    }

    public static String getStackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * An empty or null label gives just "UMUnion", and label "Ad" gives "UMUnion.Ad".
     */
    private static String buildTag(String label) {
        if (TextUtils.isEmpty(label)) {
            return "UMUnion";
        }
        return "UMUnion" + "." + label;
    }

    private static String joinArgs(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        // A single argument goes through String.valueOf, so null becomes "null". With two or more,
        // null arguments are skipped and the rest are joined with no separator: ("a", null, 3)
        // gives "a3".
        if (args.length == 1) {
            return String.valueOf(args[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg != null) {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
