package analytics.agg;

/**
 * Hook run after a service activity report has been handed to the analytics client.
 */
public interface ServiceReportCallback {

    void onReported();
}
