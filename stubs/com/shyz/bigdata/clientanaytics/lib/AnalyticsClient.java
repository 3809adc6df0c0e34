/*
 * Stand-in for the com.shyz client analytics SDK's report client (no registry serves it).
 * Analytics service, not rebuilt: every report is accepted and nothing is collected or sent.
 */
package com.shyz.bigdata.clientanaytics.lib;

import android.content.Context;

import analytics.agg.RequestInfo;

public final class AnalyticsClient {
    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void reportRequestPermission(Context context) {
    }

    public void reportGrantedPermission(Context context) {
    }

    public void reportDeeplink(Context context, String activeType, String from) {
    }

    public void reportServiceActive(Context context, String from) {
    }

    public void reportActiveType(Context context, String activeType) {
    }

    public void uploadEvents(Context context) {
    }

    public void flushEvents(Context context) {
    }

    public void sendRequestInfo(Context context, RequestInfo info) {
    }
}
