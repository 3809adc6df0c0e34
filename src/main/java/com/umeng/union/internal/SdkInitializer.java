package com.umeng.union.internal;

import com.umeng.union.UMUnionConstants;
import com.umeng.union.common.UMUnionLog;

import org.json.JSONObject;

/**
 * Fetches the SDK's settings from the ad server once per process, in the background.
 */
public class SdkInitializer {

    private SdkInitializer() {
    }

    public static void start() {
        ExecutorUtils.execute2(new Runnable() {
            @Override
            public void run() {
                try {
                    apply(AdErrorHandler.post(UMUnionConstants.alUrl, AdErrorHandler.baseBody(AppContext.getContext())));
                } catch (Throwable t) {
                    UMUnionLog.info("Init", "settings not fetched: ", t.getMessage());
                }
            }
        });
    }

    /**
     * Delay and interval (seconds) of the automatic ads; an absent or non-positive value keeps
     * the stored one.
     */
    static void apply(JSONObject settings) {
        final AdSettings2 adSettings = AdSettings2.getInstance();
        adSettings.setDelay(settings.optLong("delay"));
        adSettings.setInterval(settings.optLong("interval"));
    }
}
