/*
 * Forwards each resumed Activity to the monitor, unless the monitor is disabled or the Activity is
 * an AdSuppressedActivity. Any throwable from the checks or from the deferred call is swallowed,
 * so the lifecycle callback never throws from here.
 */
package com.umeng.union.internal;

import android.app.Activity;
import android.view.View;

/**
 * 可见 Activity 监听器适配器，将 Activity 生命周期事件转发给 ActivityMonitor。
 */
public class ActivityCallbackAdapter extends ActivityTracker.ActivityListener {

    private final ActivityMonitor manager;

    public ActivityCallbackAdapter(ActivityMonitor manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(final Activity act) {
        try {
            // 未启用时直接返回
            if (!manager.isEnabled()) {
                return;
            }
            // 跳过 AdSuppressedActivity
            if (act instanceof AdSuppressedActivity) {
                return;
            }
            View decorView = act.getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            // 在 DecorView 上调用 post，待视图就绪后再处理
            decorView.post(new Runnable() {
                public void run() {
                    try {
                        manager.handleActivity(act);
                    } catch (Throwable th) {
                    }
                }
            });
        } catch (Throwable ignore) {
        }
    }

    @Override
    public String getKey() {
        // Fixed key string returned to the tracker for this listener.
        return "fi";
    }
}
