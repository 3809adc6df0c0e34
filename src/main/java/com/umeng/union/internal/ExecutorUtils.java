/*
 * Runs SDK work either on one lazily created, shared scheduled pool or on the main thread's
 * Handler. Tasks are wrapped in SafeRunnable so their throwables are printed rather than
 * propagated. runSafely moves main-thread callers onto the pool and runs inline elsewhere;
 * runOnMain does the reverse. submit2 and schedule2 return null when the pool throws, so callers
 * must check for null.
 */
package com.umeng.union.internal;

import android.os.Handler;
import android.os.Looper;

import com.umeng.union.common.UMUnionLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池和 Handler 工具类，管理 SDK 内部的异步任务执行和主线程调度。
 */
public class ExecutorUtils {
    private static final String TAG = "UUnionExecutor";
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 线程工厂，命名格式为 "UUnion-N"。
     */
    private final static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        public Thread newThread(Runnable runnable) {
            String name = "UUnion-" + counter.incrementAndGet();
            Thread thread = new Thread(runnable, name);
            return thread;
        }
    };

    /**
     * The field is volatile so that the double-checked locking in getExecutor lets other threads
     * see only a fully built pool.
     */
    private static volatile ScheduledThreadPoolExecutor executor;

    /**
     * 获取或创建线程池，核心线程数取可用处理器核心数，并限制在 2 到 4 之间。
     */
    private static ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ExecutorUtils.class) {
                if (executor == null) {
                    // The core size is clamped to 2..4: with 8 processors, min(8,4)=4 and
                    // max(2,4)=4; with 1 processor, max(2,1)=2. Because core threads time out
                    // after 3 idle seconds, the pool can shrink to zero threads between bursts.
                    int availableProcessors = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));
                    executor = new ScheduledThreadPoolExecutor(availableProcessors, threadFactory);
                    executor.setKeepAliveTime(3, TimeUnit.SECONDS);
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    public static void execute2(Runnable r) {
        try {
            // If execute throws, for example on rejection, the failure is logged and the task is
            // dropped.
            getExecutor().execute(r);
        } catch (Throwable t) {
            UMUnionLog.error(TAG, "execute exception");
        }
    }

    /**
     * 安全地执行 Runnable。
     * 在主线程时提交到线程池异步执行，在子线程时直接执行。
     */
    public static void runSafely(Runnable r) {
        SafeRunnable safe = new SafeRunnable(r);

        // The thread is identified by comparing loopers. On a background thread the wrapped task
        // runs synchronously, so the caller blocks until r returns.
        if (Looper.myLooper() == mainHandler.getLooper()) {
            execute2(safe);
        } else {
            safe.run();
        }
    }

    /**
     * 在主线程执行 Runnable。
     * 如果当前已在主线程则直接执行，否则通过 Handler 投递到主线程。
     */
    public static void runOnMain(Runnable r) {
        Runnable safe = wrapSafe(r);

        // Running inline on the main thread keeps ordering with the caller. Elsewhere the task is
        // queued behind pending main-thread messages.
        if (Looper.myLooper() == mainHandler.getLooper()) {
            // 已在主线程，直接执行
            safe.run();
        } else {
            // 不在主线程，发送到主线程队列
            mainHandler.post(safe);
        }
    }

    public static Future<?> submit2(Runnable r) {
        try {
            // SafeRunnable catches every throwable inside run, so Future.get on this result never
            // reports the task's exception.
            return getExecutor().submit(wrapSafe(r));
        } catch (Throwable t) {
            UMUnionLog.error(TAG, "execute exception");
        }
        return null;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** 用 SafeRunnable 包装 Runnable，捕获异常防止线程崩溃 */
    private static Runnable wrapSafe(Runnable r) {
        return new SafeRunnable(r);
    }

    public static <V> Future<V> schedule2(Callable<V> r, long delay, TimeUnit unit) {
        try {
            // The Callable is not wrapped, so an exception it throws surfaces through the returned
            // Future's get. The method returns null if scheduling itself fails.
            return getExecutor().schedule(r, delay, unit);
        } catch (Throwable t) {
            UMUnionLog.error(TAG, "schedule exception");
        }
        return null;
    }

    /** 安全的 Runnable 包装，捕获所有异常防止线程池崩溃 */
    public static class SafeRunnable implements Runnable {
        /** 目标 Runnable */
        private final Runnable r;

        public SafeRunnable(Runnable r) {
            this.r = r;
        }

        @Override
        public final void run() {
            try {
                // A null target makes run a no-op.
                if (r != null) {
                    r.run();
                }
            } catch (Throwable t) {
                // run is final, so subclasses cannot bypass this catch. Every throwable stops here
                // after its stack trace is printed.
                t.printStackTrace();
            }
        }
    }
}
