package com.umeng.union.internal;

import android.app.Activity;
import android.os.SystemClock;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;
import com.umeng.union.common.UMUnionLog;

import java.lang.ref.WeakReference;

/**
 * Base loader: a subclass supplies the ad source and builds the display, and load() runs both on a
 * worker thread and reports the result to the listener.
 */
public abstract class AdLoader2<T extends UMUnionApi.AdDisplay> {

    public static final String TAG = "Load";

    public final AdRequest request;
    public final UMUnionApi.AdType adType;

    private UMUnionApi.AdLoadListener<T> listener;

    public WeakReference<Activity> activityRef;

    public long loadStartTime;
    private long lastSuccessTime;
    public int timeoutMs = 1500;

    public AdLoader2(AdRequest request) {
        this.request = request;
        this.adType = request.getAdType();
    }

    public void setListener(final UMUnionApi.AdLoadListener<T> listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        if (activity == null) {
            activityRef = null;
        } else {
            activityRef = new WeakReference<>(activity);
        }
    }

    public void setTimeout(int timeout) {
        // Values under 1500 ms are raised to 1500 and values over 30000 are capped, so 500 becomes
        // 1500 and 60000 becomes 30000.
        if (timeout < 1500) {
            this.timeoutMs = 1500;
        } else {
            this.timeoutMs = timeout;
            int max = 30 * 1000; // 最大30s
            this.timeoutMs = Math.min(timeout, max);
        }
    }

    /**
     * 开始加载广告
     */
    public final void load() {
        // Taken before onPrepare(), so the logged consume time includes preparation.
        this.loadStartTime = SystemClock.elapsedRealtime();
        onPrepare();
        ExecutorUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdData2 adSource = getAdSource();
                    // A null source or display ends the load silently, with neither onSuccess nor
                    // onFailure called.
                    if (adSource == null) {
                        return;
                    }
                    T ad = createDisplay(adSource);
                    if (ad == null) {
                        return;
                    }
                    lastSuccessTime = SystemClock.elapsedRealtime();
                    // Read into a local once, so a concurrent setListener cannot change it between
                    // the null check and the call.
                    final UMUnionApi.AdLoadListener<T> listener = AdLoader2.this.listener;
                    if (listener != null) {
                        listener.onSuccess(adSource.getAdType(), ad);
                    }
                } catch (UMUnionException e) {
                    final UMUnionApi.AdLoadListener<T> listener = AdLoader2.this.listener;
                    if (listener != null) {
                        listener.onFailure(adType, e.getMessage());
                    }
                } finally {
                    long loadConsume = SystemClock.elapsedRealtime() - loadStartTime;
                    UMUnionLog.debug(TAG, "type:", adType, " consume:", loadConsume);
                }
            }
        });
    }


    public boolean isExpired(AdData2 adData) {
        // lastSuccessTime is 0 until a load succeeds, so the interval is then the whole elapsed
        // time since boot. For example, success at 10000 ms, a check at 16000 ms and a timeout of
        // 5000 gives expired.
        long interval = SystemClock.elapsedRealtime() - lastSuccessTime;
        return interval > adData.getImpressionTimeout();
    }

    public void onPrepare() {
    }

    public abstract AdData2 getAdSource();

    public abstract T createDisplay(AdData2 adData);

    public void notifyFailure(String msg) {
        UMUnionApi.AdLoadListener<T> listener = this.listener;
        if (listener != null) {
            listener.onFailure(adType, msg);
        }
    }
}
