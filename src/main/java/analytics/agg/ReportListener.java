/*
 * AggAnalytics calls onStart before and onFinish after its active-type and deeplink reports.
 */
package analytics.agg;

/**
 * 描述：上报监听器
 */
public interface ReportListener {

    void onStart();

    void onFinish();

}
