/*
 * Holds the application context for the SDK: init stores it once and registers activity tracking,
 * and getContext throws until that has happened.
 */
package com.umeng.union.internal;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private static Application appContext;

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        // Only the first init takes effect; later calls change nothing, even with another context.
        if (appContext == null) {
            appContext = (Application) context.getApplicationContext();
            AdClickHandler.setSdkInfo("u", "1.4.1");
            ActivityTracker.register(context);
        }
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("context is null! make sure UMUnionSdk.init(...) be called");
        }
        return appContext;
    }

}
