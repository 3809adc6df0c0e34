/*
 * Holds no members; the private constructor prevents instantiation.
 */
package analytics.agg;

/**
 * 描述：工具类
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {

    }

}
