package com.umeng.union.internal;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;
import com.umeng.union.common.UMUnionLog;

import java.lang.ref.WeakReference;

/**
 * Base loader: the ad source comes from the provider of the loader's type (a subclass may check it
 * further), a subclass builds the display, and load() runs both on a worker thread and reports
 * the result to the listener.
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

    /**
     * Asks the provider of this loader's type for an ad. A failed request, or an ad made for
     * another type of slot, throws, and the listener hears it as onFailure.
     */
    public AdData2 getAdSource() {
        final AdData2 ad = AdProviderRegistry.getFactory(adType).create(request);
        if (ad.getCode() != 0) {
            throw new UMUnionException(ad.getTag());
        }
        if (ad.getAdType() != adType) {
            throw new UMUnionException("ad slot error:" + ad.getAdType());
        }
        return ad;
    }

    public abstract T createDisplay(AdData2 adData);

    /**
     * Where a display shows: the given activity, else the loader's, else the one in front; null
     * when that one takes no ad.
     */
    public Activity hostActivity(Activity activity) {
        if (activity == null && activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            activity = ActivityTracker.getInstance().getTopActivity();
        }
        return ActivityFilter.shouldSkip(activity) ? null : activity;
    }

    /**
     * A display of an ad this loader loaded: valid until the impression timeout of the ad.
     */
    public abstract class LoadedDisplay extends BaseAdDisplay {

        public final AdData2 ad;

        public LoadedDisplay(AdData2 ad) {
            this.ad = ad;
        }

        @Override
        public int getECPM() {
            return ad.getPrice();
        }

        @Override
        public boolean isValid() {
            return !isExpired(ad);
        }
    }

    /**
     * A display that puts its view over the content of an activity; a close removes it again and
     * tells the close listener.
     */
    public abstract class ViewDisplay extends LoadedDisplay {

        private View view;

        public ViewDisplay(AdData2 ad) {
            super(ad);
        }

        /**
         * Builds the view on the main thread; params place it in the activity's content frame.
         */
        public abstract View createView(Activity host, FrameLayout.LayoutParams params);

        @Override
        public void show(final Activity activity) {
            final Activity host = hostActivity(activity);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (host == null) {
                        final UMUnionApi.AdEventListener listener = getAdEventListener();
                        if (listener != null) {
                            listener.onError(2010, "show: no activity to show in.");//show error
                        }
                        return;
                    }
                    remove();
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view = createView(host, params);
                    ((ViewGroup) host.findViewById(android.R.id.content)).addView(view, params);
                }
            });
        }

        public void close() {
            remove();
            final UMUnionApi.AdCloseListener listener = getCloseListener();
            if (listener != null) {
                listener.onClosed(adType);
            }
        }

        private void remove() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }

        @Override
        public void destroy() {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
            super.destroy();
        }
    }

    public void notifyFailure(String msg) {
        UMUnionApi.AdLoadListener<T> listener = this.listener;
        if (listener != null) {
            listener.onFailure(adType, msg);
        }
    }
}
