package com.umeng.union.internal;

import android.app.Activity;

/**
 * Receives the resumed activities that ActivityCallbackAdapter lets through.
 */
public interface ActivityMonitor {

    boolean isEnabled();

    void handleActivity(Activity activity);
}
