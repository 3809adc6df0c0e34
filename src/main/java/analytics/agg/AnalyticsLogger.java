/*
 * Writes debug and error messages to the Android log under one tag, but only after
 * setDebugEnabled(true); until then both methods do nothing.
 */
package analytics.agg;

import android.util.Log;

public class AnalyticsLogger {

    private static final String LOG_TAG = "AggAnalyticsLog";
    /**
     * Starts false, so logging is off by default.
     */
    private static boolean debugEnabled;

    public static void logDebug(final String message) {
        if (debugEnabled) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void logError(final String message) {
        if (debugEnabled) {
            // The divider lines above and below make error entries stand out in the log.
            Log.e(LOG_TAG, "----------------------------------------------------------------------");
            Log.e(LOG_TAG, message);
            Log.e(LOG_TAG, "----------------------------------------------------------------------");
        }
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }


}
