package com.umeng.union.internal;

import android.content.Context;

/**
 * Gives the process's one download store.
 */
public class DownloadManagerFactory {

    private static AdStore store;

    private DownloadManagerFactory() {
    }

    /**
     * A non-null config replaces the store's timeouts for the downloads started from now on.
     */
    public static synchronized AdStore create(Context context, TimeoutConfig config) {
        if (store == null) {
            store = new AdStore(context.getApplicationContext());
        }
        if (config != null) {
            store.setConfig(config);
        }
        return store;
    }
}
