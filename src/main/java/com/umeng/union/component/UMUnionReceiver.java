/*
 * Handles broadcasts whose int extra "action" selects the work: 11 reports a notification ad event
 * built from a JSON body, 50 pauses or resumes a download for a URL, and any other value does
 * nothing. Both branches take their payload from the "msg" extra and skip it when it is empty.
 * Errors inside either handler are caught there.
 */
package com.umeng.union.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.umeng.union.common.UMUnionLog;
import com.umeng.union.internal.ActivityTracker;
import com.umeng.union.internal.AdData2;
import com.umeng.union.internal.AdErrorHandler;
import com.umeng.union.internal.AdStore;
import com.umeng.union.internal.AppContext;
import com.umeng.union.internal.DownloadManagerFactory;
import com.umeng.union.internal.DownloadTask;
import com.umeng.union.internal.ExecutorUtils;

import org.json.JSONObject;

public final class UMUnionReceiver extends BroadcastReceiver {

    private static final String TAG = "Receiver";

    /**
     * Action 类型
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * Action 具体数据
     */
    public static final String EXTRA_MSG = "msg";

    /**
     * 消息型广告
     */
    public static final int ACTION_NOTIFY = 11;


    /**
     * 下载广告
     */
    public static final int ACTION_DOWNLOAD = 50;

    /**
     * 处理下载点击
     *
     * @param url 下载链接
     */
    private void handleDownload(final String url) {
        // Nothing happens unless ActivityTracker reports a top activity.
        if (ActivityTracker.getInstance().getTopActivity() == null) {
            return;
        }
        try {
            AdStore manager = DownloadManagerFactory.create(AppContext.getContext(), null);
            DownloadTask ad = manager.getAd(url);
            // State 2 leads to onClose (pause), state 4 or 6 to startDownload (resume), and any other state to nothing.
            // A null task or any failure is swallowed silently.
            int state = ad.getStatus();
            if (state != 2) {
                if (state == 4 || state == 6) {
                    manager.startDownload(ad);
                }
            } else {
                manager.onClose(ad);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 处理消息型广告
     *
     * @param body json字符串
     */
    private void handleNotification(final String body) {
        // The JSON parsing, duration calculation and report run inside the Runnable passed to
        // ExecutorUtils.runSafely, not directly in onReceive.
        ExecutorUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                try {
                    UMUnionLog.info(TAG, "notification ignored");
                    AdData2 data = new AdData2(new JSONObject(body));
                    //计算广告展示时长
                    long exposedStart = data.getJson()
                            .optLong("exposed_start", -1L);
                    if (exposedStart != -1L) {
                        // This is the same calculation as the click path: an exposed_start of 5000
                        // read at elapsedRealtime 8000 stores exposed_duration 3000. Without
                        // exposed_start, no duration is added.
                        final long exposedDuration = SystemClock.elapsedRealtime() - exposedStart;
                        data.getJson().put(
                                "exposed_duration", exposedDuration);
                    }
                    AdErrorHandler.getInstance().reportEvent(data, 2203);
                } catch (Throwable throwable) {
                    // Any failure, such as malformed JSON, is only logged as a warning.
                    UMUnionLog.warn(TAG, throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing action extra yields -1, which matches neither constant, so the broadcast is
        // ignored.
        int action = intent.getIntExtra(EXTRA_ACTION, -1);
        if (action == ACTION_NOTIFY) {
            final String body = intent.getStringExtra(EXTRA_MSG);
            // TextUtils.isEmpty treats null and zero-length strings alike, so a missing msg extra
            // stops here.
            if (TextUtils.isEmpty(body)) {
                return;
            }
            handleNotification(body);
        } else if (action == ACTION_DOWNLOAD) {
            //下载点击
            final String url = intent.getStringExtra(EXTRA_MSG);
            // The download URL gets the same guard.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            handleDownload(url);
        }
    }
}
