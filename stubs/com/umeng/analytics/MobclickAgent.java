/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common is served, but its classes
 * fail bytecode verification under Robolectric). Analytics service, not rebuilt: events are only
 * logged, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public enum PageMode {AUTO, MANUAL}

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d("MobclickAgent", eventId + " " + values);
    }
}
