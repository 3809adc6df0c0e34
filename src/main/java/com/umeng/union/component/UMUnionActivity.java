/*
 * Receives a JSON ad body through an intent extra, adds how long the ad was shown, passes the
 * result to AdClickHandler.handleClick, and finishes right away whether or not that worked. Its
 * startActivity override makes every launch failure surface as ActivityNotFoundException.
 */
package com.umeng.union.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.umeng.union.common.UMUnionLog;
import com.umeng.union.internal.AdClickHandler;
import com.umeng.union.internal.AdData2;
import com.umeng.union.internal.AdSuppressedActivity;

import org.json.JSONObject;

public final class UMUnionActivity extends Activity
        implements AdSuppressedActivity {

    private static final String TAG = "UMUnionActivity";

    /**
     * 广告内容
     */
    public static final String EXTRA_BODY = "union_body";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String body = getIntent().getStringExtra(EXTRA_BODY);
            // The body is removed from the intent once read, so later reads of this intent find no
            // body.
            getIntent().removeExtra(EXTRA_BODY);
            final AdData2 data = new AdData2(new JSONObject(body));
            try {
                //计算广告展示时长
                long exposedStart = data.getJson().optLong(
                        "exposed_start", -1L);
                if (exposedStart != -1L) {
                    // Uses the elapsedRealtime clock, so exposed_start must come from that clock
                    // too; for example, a start of 10000 read at 12500 stores 2500.
                    final long exposedDuration = SystemClock.elapsedRealtime() - exposedStart;
                    data.getJson().put(
                            "exposed_duration", exposedDuration);
                }
            } catch (Exception ignored) {
            }
            AdClickHandler.handleClick(this, data, null);
        } catch (Throwable throwable) {
            UMUnionLog.debug(TAG, "error:", throwable.getMessage());
        } finally {
            finish();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Throwable throwable) {
            // ActivityNotFoundException passes through unchanged; any other throwable is printed
            // and rewrapped with its message.
            if (throwable instanceof ActivityNotFoundException) {
                throw throwable;
            }
            throwable.printStackTrace();
            throw new ActivityNotFoundException(throwable.getMessage());
        }
    }
}
