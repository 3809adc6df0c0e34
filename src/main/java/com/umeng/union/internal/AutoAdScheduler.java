/*
 * Listens for activity resumes and, when auto mode is on, schedules a delayed attempt to show a
 * cached ad. Each new resume cancels an attempt that has not started yet, so normally only the
 * latest one runs. When it runs, the attempt checks the blocked list, the minimum interval since
 * the last request, and whether the top activity is still of the resumed class. If all checks
 * pass, it records the request time and shows whatever cached ad loads. Scheduling errors and load
 * failures are ignored.
 */
package com.umeng.union.internal;

import android.app.Activity;

import com.umeng.union.api.UMUnionApi;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AutoAdScheduler extends ActivityTracker.ActivityListener {

    private static final AutoAdScheduler instance = new AutoAdScheduler();
    private volatile Future<Void> task;

    private AutoAdScheduler() {
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        try {
            // Activities implementing AdSuppressedActivity never schedule an attempt.
            if (activity instanceof AdSuppressedActivity) {
                return;
            }
            scheduleAutoShow(activity);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    public String getKey() {
        return "auto";
    }

    private void scheduleAutoShow(final Activity activity) {

        final AdSettings2 settings = AdSettings2.getInstance();

        if (!settings.isAuto()) {
            return;
        }

        // cancel the pending task
        final Future<Void> previous = task;
        // cancel(false) stops an attempt only if it has not started; one that is already running
        // is left to finish.
        if (previous != null && !previous.isDone() && !previous.isCancelled()) {
            previous.cancel(false);
        }

        final Class<? extends Activity> activityClass = activity.getClass();

        task = ExecutorUtils.schedule2(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                // Clearing the field first means a running attempt is no longer treated as pending
                // by the next resume.
                task = null;

                if (settings.isActivityBlocked(activityClass)) {
                    return null;
                }

                final long now = System.currentTimeMillis();
                final long interval = settings.getInterval();

                // Example: with a 60000 ms interval and a request 20000 ms ago, the attempt is
                // dropped; abs also drops it when the stored time is ahead of now by less than the
                // interval.
                if (Math.abs(now - settings.getRequestTime()) < interval) {
                    return null;
                }

                final Activity currentActivity = ActivityTracker.getInstance().getTopActivity();
                if (currentActivity == null) {
                    return null;
                }

                if (ActivityFilter.shouldSkip(currentActivity)) {
                    return null;
                }

                // The user may have left the resumed activity during the delay, so the ad is only
                // shown if the top activity is still of that class.
                if (!activityClass.getName().equals(currentActivity.getClass().getName())) {
                    return null;
                }

                settings.setRequestTime(now);

                ((AdLoader) AdLoader.getInstance()).loadCachedAds(new UMUnionApi.AdLoadListener<UMUnionApi.AdDisplay>() {
                    @Override
                    public void onSuccess(UMUnionApi.AdType adType, UMUnionApi.AdDisplay display) {
                        display.show();
                    }

                    @Override
                    public void onFailure(UMUnionApi.AdType adType, String s) {
                        // ignore
                    }
                });

                return null;
            }
        }, settings.getDelay(), TimeUnit.SECONDS);
    }

    public static AutoAdScheduler getInstance() {
        return instance;
    }
}
