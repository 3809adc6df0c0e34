package com.umeng.union.internal;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen metrics of the application context, and the check that keeps ads off activities that
 * cannot take one.
 */
public class ActivityFilter {

    private ActivityFilter() {
    }

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.75 gives 11px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * An activity that is going away, or that asked for no ads, gets none.
     */
    public static boolean shouldSkip(Activity activity) {
        return activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || activity instanceof AdSuppressedActivity;
    }
}
