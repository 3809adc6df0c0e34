package com.umeng.union.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Follows the application's activities: remembers the resumed one and hands each resume to the
 * registered listeners, one listener per key.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public abstract static class ActivityListener {

        public abstract void onActivityResumed(Activity activity);

        /**
         * Registering a second listener with the same key replaces the first.
         */
        public abstract String getKey();
    }

    private static final ActivityTracker instance = new ActivityTracker();

    private final Map<String, ActivityListener> listeners = new ConcurrentHashMap<>();

    private volatile WeakReference<Activity> topActivity;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Starts following the activities of the context's application.
     */
    public static void register(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
    }

    public void register(ActivityListener listener) {
        listeners.put(listener.getKey(), listener);
    }

    /**
     * The activity resumed last, or null once it has paused.
     */
    public Activity getTopActivity() {
        final WeakReference<Activity> ref = topActivity;
        return ref == null ? null : ref.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        for (ActivityListener listener : listeners.values()) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
