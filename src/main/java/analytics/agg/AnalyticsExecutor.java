/*
 * Holds one shared single-thread executor, so tasks submitted to it run one at a time in
 * submission order.
 */
package analytics.agg;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：行为统计所用的单线程执行器
 */
public class AnalyticsExecutor {

    public static ExecutorService executor = Executors.newSingleThreadExecutor();

}
