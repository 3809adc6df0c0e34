/*
 * Stand-in for the com.shyz client analytics SDK's callback holder (no registry serves it): the
 * listeners the program's analytics.agg.AggAnalytics tells around each report.
 */
package com.shyz.bigdata.clientanaytics.lib;

import analytics.agg.ReportListener;
import analytics.agg.ServiceReportCallback;

public final class AnalyticsCallbacks {
    public static ReportListener reportListener;
    public static ServiceReportCallback serviceReportCallback;

    private AnalyticsCallbacks() {
    }
}
