/*
 * Loads one full-screen splash ad. onPrepare arms a main-thread timeout; getAdSource accepts
 * provider data only with code 0, this loader's ad type and a 9:16 image or video style;
 * createDisplay downloads the media, builds the layout and returns a UMSplashAD. The shared
 * timedOut flag makes work that finishes after the timeout return null instead of throwing. The
 * returned ad, the countdown task, the click listener and SplashViewCallback share state through
 * atomic holders and flags in the ad's JSON (clicked, exposed_skip, exposed_countdown,
 * expose_verify, expose_valid), which decide what is reported on attach, click and detach.
 */
package com.umeng.union.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.union.R;
import com.umeng.union.UMAdStyle;
import com.umeng.union.UMSplashAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;
import com.umeng.union.common.UMUnionLog;
import com.umeng.union.widget.UMNativeLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SplashAdLoader extends AdLoader2<UMSplashAD> {

    private static final String TAG3 = "Splash";
    /**
     * Pending timeout on the main handler; null before onPrepare and after cancelTimeout.
     */
    private Runnable timeoutTask;
    /**
     * Written by the timeout task or setTimedOut, read by the loading steps; volatile so those
     * reads see the write. Once true, later failures return null instead of throwing, because
     * notifyFailure has already run.
     */
    private volatile boolean timedOut;

    public SplashAdLoader(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * Clearing the reference makes a repeat call a no-op. timedOut is left as is, so a timeout
     * that already fired stays recorded.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            ExecutorUtils.getMainHandler().removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Runs after the inherited preparation, using the inherited timeoutMs. The task sets timedOut
     * before notifying, so a step still running sees the flag; anything the notification throws is
     * only printed and does not escape the handler.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                try {
                    notifyFailure("splash load timeout!");
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        ExecutorUtils.getMainHandler().postDelayed(timeoutTask, timeoutMs);
    }

    /**
     * Checks the provider response in four stages: no data, nonzero code (the tag becomes the
     * message), wrong ad type, then a style other than VIDEO_9_16 or IMAGE_9_16. Each rejection
     * cancels the timeout, then throws only if it has not fired yet; otherwise it returns null.
     * Accepted data leaves the timeout armed, so it also covers the media download in
     * createDisplay.
     */
    @Override
    public AdData2 getAdSource() {
        AdData2 ad = AdProviderRegistry.getFactory(adType).create(request);
        if (ad == null) {
            cancelTimeout();
            UMUnionLog.info(TAG3, "type:", adType, " request ad failed.");
            if (!timedOut) {
                throw new UMUnionException("request ad failed. code:2000");
            }
            return null;
        }
        if (ad.getCode() != 0) {
            cancelTimeout();
            if (!timedOut) {
                throw new UMUnionException(ad.getTag());
            }
            return null;
        }
        if (ad.getAdType() != adType) {
            cancelTimeout();
            if (!timedOut) {
                throw new UMUnionException("splash ad slot error:" + ad.getAdType());
            }
            return null;
        }
        UMAdStyle adStyle = UMAdStyle.fromValue(ad.getStyle());
        if (adStyle == UMAdStyle.VIDEO_9_16 || adStyle == UMAdStyle.IMAGE_9_16) {
            return ad;
        }
        cancelTimeout();
        if (!timedOut) {
            throw new UMUnionException("splash ad style error:" + ad.getStyle());
        }
        return null;
    }

    /**
     * Downloads the media first and only then builds views. Returns null if the timeout fired
     * during the download (after reporting 2025), and throws if the download failed. skipCd stays
     * 0 for images; for video it hides the skip control until that much exposure time has passed.
     */
    @Override
    public UMSplashAD createDisplay(final AdData2 ad) {
        final Context context = AppContext.getContext();
        final Bitmap bitmap;
        final int skipCd;
        ShakeDetector shakeDetector = null;
        if (ad.isVideo()) {
            String videoUrl = ad.getVideoUrl();
            skipCd = ad.getSkipCd();
            // Starts true, so only an explicit onError counts as a failed download. The flag is
            // read once, right after load returns.
            final AtomicBoolean cacheResult = new AtomicBoolean(true);
            VideoCache.load(true, videoUrl, new VideoCache.CacheCallback() {

                @Override
                public void onError(Throwable t) {
                    cacheResult.set(false);
                }

                @Override
                public void onSuccess(String filePath) {
                }
            });
            // Cancelled only after the download so the timeout covers it. timedOut is checked
            // before the download result, so a download that succeeded late is still dropped.
            cancelTimeout();
            if (timedOut) {
                UMUnionLog.info(TAG3, "splash load timeout. sid:" + ad.getSid());

                AdErrorHandler.getInstance().reportEvent(ad, 2025);//time out
                return null;
            }
            if (!cacheResult.get()) {
                UMUnionLog.info("Interstitial", "video download failed. sid:" + ad.getSid());
                AdErrorHandler.getInstance().reportEvent(ad, 2001);//video caching error
                throw new UMUnionException("video download failed.");
            }
            bitmap = null;
        } else {
            bitmap = ImageLoader.load(context, ad.getImage());
            cancelTimeout();
            if (timedOut) {
                UMUnionLog.info(TAG3, "splash load timeout. sid:" + ad.getSid());
                AdErrorHandler.getInstance().reportEvent(ad, 2025);//time out
                // Recycled because no view will take ownership of a bitmap from a timed-out load.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return null;
            }
            if (bitmap == null) {
                UMUnionLog.info("Interstitial", "image download failed. sid:" + ad.getSid());
                AdErrorHandler.getInstance().reportEvent(ad, 2001);
                throw new UMUnionException("image download failed.");
            }
            skipCd = 0;
        }

        // Held in atomics so disableShake and disableCountdown on the returned ad can change them
        // after the closures below have captured them. They are read when show runs and when the
        // layout is attached, so they only take effect if set before then.
        final AtomicBoolean shakeEnabled = new AtomicBoolean(ad.isShakeEnabled());
        final AtomicBoolean countdownEnabled = new AtomicBoolean(true);

        final AdHolder holder = AdRendererFactory.create(context, ad);
        // For video the bitmap is null and the holder renders from the cached video instead.
        holder.setBitmap(bitmap);
        holder.prepare();

        final UMNativeLayout layout = new UMNativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View.inflate(context, R.layout.umeng_splash_layout, layout);

        FrameLayout contentPanel = layout.findViewById(R.id.umeng_splash_content);

        ImageView actionIcon = layout.findViewById(R.id.umeng_splash_action);
        ImageView shakeIcon = layout.findViewById(R.id.umeng_splash_shake);
        // Both icons start hidden; ExposureCheckTask reveals them once the layout is attached.
        actionIcon.setVisibility(View.GONE);
        shakeIcon.setVisibility(View.GONE);

        contentPanel.addView(holder.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView countdown = layout.findViewById(R.id.umeng_splash_countdown_tv);

        // Filled in later (adRef once the facade exists, the other two once their objects are
        // built), so callbacks created earlier can reach them. They are dereferenced only when a
        // callback runs, after createDisplay has returned.
        final AtomicReference<UMSplashAD> adRef = new AtomicReference<>();
        final AtomicReference<Runnable> countdownRef = new AtomicReference<>();
        final AtomicReference<View.OnClickListener> clickListenerRef = new AtomicReference<>();

        //摇一摇
        if (shakeEnabled.get()) {
            // A detector exists only when the ad enables shake; a shake value of zero or less
            // keeps the detector's default threshold.
            shakeDetector = new ShakeDetector(context);
            float threshold = ad.getShakeValue();
            if (threshold > 0) {
                shakeDetector.setThreshold(threshold);
            }
        }

        final ShakeDetector finalShakeDetector = shakeDetector;
        // Returns false to ignore a shake while ExposureUtils blocks it. If the ad is already
        // marked clicked, it unhooks and stops the detector instead of clicking again. Otherwise
        // it routes the shake through the shared click listener, as if the shake icon were tapped,
        // and reports 3001.
        final ShakeDetector.ShakeCallback shakeCallback = finalShakeDetector == null ? null : new ShakeDetector.ShakeCallback() {
            @Override
            public boolean onShake() {
                if (ExposureUtils.isShakeBlocked()) {
                    return false;
                }
                if (ad.getJson().optBoolean("clicked", false)) {
                    finalShakeDetector.setListener(null);
                    finalShakeDetector.stop();
                    return true;
                }

                UMUnionLog.debug(TAG3, "splash shake shake");

                View.OnClickListener listener = clickListenerRef.get();
                if (listener != null) {
                    listener.onClick(shakeIcon);
                }
                AdErrorHandler.getInstance().reportEvent(ad, 3001);
                return true;
            }
        };

        //曝光回调
        final SplashViewCallback exposeCallback = new SplashViewCallback(this, finalShakeDetector, actionIcon, shakeEnabled, shakeIcon, shakeCallback, countdownEnabled, countdownRef, ad, adRef, layout, holder);

        final String skipText = context.getString(R.string.umeng_splash_skip_cd);

        final long splashTime = ad.getSplashTime();
        // Countdown tick: remain = splashTime minus measured exposure, shown rounded up to whole
        // seconds and rescheduled after min(1000, remain) ms. E.g. splashTime 5000 and exposure
        // 3200 give remain 1800, label "2s" and the next tick in 1000 ms; at remain 600 the next
        // tick is due after 600 ms, when remain reaches 0. While a video's skipCd has not elapsed,
        // the control stays hidden and disabled. At zero it sets exposed_countdown, shows the bare
        // skip text and calls onDismissed, and does not reschedule.
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                try {
                    long exposureTime = exposeCallback.getExposedDuration();
                    long remain = splashTime - exposureTime;
                    int seconds = (int) Math.ceil(remain / 1000f);
                    if (remain > 0) {
                        final String text;
                        if (skipCd > 0 && exposureTime < skipCd) {
                            text = seconds + "s";
                            countdown.setEnabled(false);
                            countdown.setVisibility(View.GONE);
                        } else {
                            text = skipText + " " + seconds + "s";
                            countdown.setEnabled(true);
                            countdown.setVisibility(View.VISIBLE);
                        }
                        countdown.setText(text);
                        long delayMs = Math.min(1000, remain);
                        ExecutorUtils.getMainHandler().postDelayed(this, delayMs);
                    } else {
                        try {
                            ad.getJson().put("exposed_countdown", true);
                        } catch (Exception e) {
                            //ignore
                        }
                        countdown.setText(skipText);
                        UMSplashAD splashAD = adRef.get();
                        UMUnionApi.SplashAdListener listener = splashAD.getAdEventListener();
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                } catch (Throwable t) {
                    UMUnionLog.warn(TAG3, UMUnionLog.getStackTrace(t));
                }
            }
        };
        // Published so ExposureCheckTask can start the chain and onDetached can cancel it.
        countdownRef.set(updateTask);

        //关闭按钮
        countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip: exposed_skip makes onDetached report 2231. A failed flag write is ignored
                // so the dismissal still happens.
                try {
                    try {
                        ad.getJson().put("exposed_skip", true);
                    } catch (Exception e) {
                        //ignore
                    }
                    UMSplashAD splashAD = adRef.get();
                    UMUnionApi.SplashAdListener listener = splashAD.getAdEventListener();
                    if (listener != null) {
                        listener.onDismissed();
                    }
                } catch (Throwable t) {
                    UMUnionLog.warn(TAG3, UMUnionLog.getStackTrace(t));
                }
            }
        });

        // Shared by taps on the action icon and the shake icon and by detected shakes. Setting
        // clicked first makes the shake callback and onDetached treat the ad as clicked. The
        // exposure duration at click time is stored before the click is handed to AdClickHandler,
        // and tracking stops afterwards.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    exposeCallback.getExposedDuration();

                    ad.getJson().put("clicked", true);
                    ad.getJson().put("exposed_duration", exposeCallback.getExposedDuration());

                    AdClickHandler.handleClick(AppContext.getContext(), ad, new AdErrorHandler.AdEventCallback() {
                        @Override
                        public void onExposed() {
                            UMSplashAD splashAD = adRef.get();
                            UMUnionApi.SplashAdListener listener = splashAD.getAdEventListener();
                            if (listener != null) {
                                // onClicked is passed on only when the exposure check judged the
                                // view valid, but onDismissed fires in both cases.
                                if (ad.getJson().optBoolean("expose_valid", false)) {
                                    listener.onClicked(v);
                                } else {
                                    UMUnionLog.info(TAG3, "check expose invalid, click report fail!");
                                }
                                listener.onDismissed();
                            }
                        }

                        @Override
                        public void onExposeFailed(String msg) {
                            UMUnionLog.info(TAG3, msg);
                            AdErrorHandler.getInstance().reportEvent(ad, 2234);
                            UMSplashAD splashAD = adRef.get();
                            UMUnionApi.AdEventListener listener = splashAD.getAdEventListener();
                            if (listener != null) {
                                listener.onError(2020, msg);//click validator check error
                            }
                        }
                    });
                    holder.stopTracking();
                } catch (Throwable t) {
                    UMUnionLog.warn(TAG3, UMUnionLog.getStackTrace(t));
                }
            }
        };
        clickListenerRef.set(clickListener);
        actionIcon.setOnClickListener(clickListener);
        shakeIcon.setOnClickListener(clickListener);
        // Facade handed to the caller; its methods act on the layout, holder and atomics built
        // above.
        UMSplashAD splashAD = new UMSplashAD() {

            @Override
            public void show(final ViewGroup viewGroup) {
                // A null container or an expired ad ends in error 2010, and the expired case also
                // reports 2230. Otherwise the status callback is registered, the first label is
                // set, and the layout is added to the container on the main thread.
                if (viewGroup == null) {
                    UMUnionLog.debug(TAG3, "container cant be null.");
                    UMUnionApi.AdEventListener listener = getAdEventListener();
                    if (listener != null) {
                        listener.onError(2010, "show: container cant be null.");//show error
                    }
                } else if (SplashAdLoader.this.isExpired(ad)) {
                    AdErrorHandler.getInstance().reportEvent(ad, 2230);//expose invalid, time out
                    String msg = "expose invalid! timeout config:" + ad.getImpressionTimeout();
                    UMUnionLog.error(TAG3, msg);

                    UMUnionApi.AdEventListener listener = getAdEventListener();
                    if (listener != null) {
                        listener.onError(2010, msg);//show error
                    }
                } else {
                    layout.setOnStatusListener(exposeCallback);

                    if (countdownEnabled.get()) {
                        // The first label uses the full splashTime, e.g. 4500 ms gives "5s". The
                        // tick itself is scheduled by ExposureCheckTask only after attachment.
                        int seconds = (int) Math.ceil(splashTime / 1000f);
                        String time;
                        if (ad.isVideo() && skipCd > 0) {
                            time = seconds + "s";
                            countdown.setEnabled(false);
                            countdown.setVisibility(View.GONE);
                        } else {
                            time = skipText + " " + seconds + "s";
                            countdown.setEnabled(true);
                            countdown.setVisibility(View.VISIBLE);
                        }
                        countdown.setText(time);
                        // Drops any tick still pending, e.g. from an earlier show, before
                        // attachment schedules a new one.
                        ExecutorUtils.getMainHandler().removeCallbacks(updateTask);
                    } else {
                        countdown.setVisibility(View.GONE);
                    }

                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Detaching from a previous parent first avoids the exception addView
                            // throws for a child that already has a parent.
                            ViewParent parent = layout.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(layout);
                            }
                            viewGroup.addView(layout);
                            // If the container's height is within 30 dp of the screen height, the
                            // action area is lifted to 136 dp above the bottom. A container not
                            // yet laid out reports height 0 and keeps the default margin.
                            int h = viewGroup.getHeight();
                            int screenH = ActivityFilter.getScreenHeight();
                            if (screenH - h < ActivityFilter.dpToPx(30F)) {
                                View actionLayout = layout.findViewById(R.id.umeng_splash_action_layout);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) actionLayout.getLayoutParams();
                                layoutParams.bottomMargin = ActivityFilter.dpToPx(136F);
                                actionLayout.setLayoutParams(layoutParams);
                            }
                            // Tracking starts only once the layout is in the container.
                            holder.startTracking();
                        }
                    });
                }
            }

            @Override
            public void destroy() {
                // Clears the loader's load listener, the video and event listeners and the
                // activity reference.
                SplashAdLoader.this.setListener((UMUnionApi.AdLoadListener) null);
                setVideoListener(null);
                setAdEventListener(null);
                SplashAdLoader.this.setActivity((Activity) null);
            }

            @Override
            public void disableShake() {
                // Read by ExposureCheckTask when it runs, so it must be called before the layout
                // is attached to keep the shake listener off.
                shakeEnabled.set(false);
            }

            @Override
            public void disableCountdown() {
                // Also checked in show, where it hides the countdown.
                countdownEnabled.set(false);
            }

            @Override
            public void setVideoListener(UMUnionApi.VideoListener videoListener) {
                holder.setVideoListener(videoListener);
            }

            @Override
            public void disableVideoMute() {
                holder.unmute();
            }

            @Override
            public boolean isVideo() {
                return ad.isVideo();
            }

            @Override
            public boolean isValid() {
                // Mirrors the expiry check that show applies before displaying.
                return !SplashAdLoader.this.isExpired(ad);
            }

            @Override
            public int getECPM() {
                return ad.getPrice();
            }

            @Override
            public UMUnionApi.VideoPlayer getVideoPlayer() {
                return holder.getVideoPlayer();
            }
        };
        adRef.set(splashAD);
        return splashAD;
    }

    /**
     * Writes the flag and returns the written value, so it can be used inside an expression.
     */
    public static boolean setTimedOut(SplashAdLoader adLoader, boolean b) {
        adLoader.timedOut = b;
        return b;
    }

    /**
     * Receives layout lifecycle events. Attach posts the exposure check; detach releases media,
     * stops the countdown and shake detection and reports how the splash ended; pause and resume
     * stop and restart shake detection.
     */
    public class SplashViewCallback extends UMNativeLayout.OnStatusListener {

        private final SplashAdLoader loader;
        private final ShakeDetector shakeDetector;
        private final ImageView actionView;
        private final AtomicBoolean shakeEnabled;
        private final ShakeDetector.ShakeCallback shakeCallback;
        private final ImageView shakeView;
        private final AtomicBoolean countdownEnabled;
        private final AtomicReference<Runnable> countdownRef;
        private final AtomicReference<UMSplashAD> adRef;
        public final AdData2 ad;
        public final UMNativeLayout layout;
        public final AdHolder holder;

        private SplashViewCallback(SplashAdLoader loader, ShakeDetector shakeDetector, ImageView actionView, AtomicBoolean shakeEnabled, ImageView shakeView, ShakeDetector.ShakeCallback shakeCallback, AtomicBoolean countdownEnabled, AtomicReference<Runnable> countdownRef, AdData2 ad, AtomicReference<UMSplashAD> adRef, UMNativeLayout layout, AdHolder holder) {
            this.loader = loader;
            this.shakeDetector = shakeDetector;
            this.actionView = actionView;
            this.shakeEnabled = shakeEnabled;
            this.shakeView = shakeView;
            this.shakeCallback = shakeCallback;
            this.countdownEnabled = countdownEnabled;
            this.countdownRef = countdownRef;
            this.ad = ad;
            this.adRef = adRef;
            this.layout = layout;
            this.holder = holder;
        }

        @Override
        public void onAttached() {
            // Posted to the layout's queue, so the check runs after the attach callback returns
            // rather than inside it.
            layout.post(new ExposureCheckTask(this));
        }

        @Override
        public void onDetached() {
            // Cleanup runs before the clicked check so clicked ads are released too. For an
            // unclicked ad it stores the exposure duration and reports one ending: 2231 if
            // skipped, else 2232 if the countdown ran out, else 2233.
            try {
                holder.release();
                Runnable runnable = countdownRef.get();
                if (runnable != null) {
                    ExecutorUtils.getMainHandler().removeCallbacks(runnable);
                }
                if (shakeDetector != null) {
                    shakeDetector.setListener(null);
                    shakeDetector.stop();
                }

                if (ad.getJson().optBoolean("clicked", false)) {
                    return;
                }

                ad.getJson().put("exposed_duration", getExposedDuration());

                if (ad.getJson().optBoolean("exposed_skip", false)) {
                    AdErrorHandler.getInstance().reportEvent(ad, 2231);
                } else if (ad.getJson().optBoolean("exposed_countdown", false)) {
                    AdErrorHandler.getInstance().reportEvent(ad, 2232);
                } else {
                    AdErrorHandler.getInstance().reportEvent(ad, 2233);
                }

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void onPaused() {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }

        @Override
        public void onResumed() {
            if (shakeDetector != null) {
                // The detector restarts even when shake is disabled, but it has a listener only if
                // shake was enabled when the layout was attached.
                shakeDetector.start();
            }
        }


        /**
         * Posted once per attach, reading its state from the owning callback.
         */
        private class ExposureCheckTask implements Runnable {

            private final SplashViewCallback callback;

            public ExposureCheckTask(SplashViewCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Starts shake detection, shows the action area, wires the shake listener only if
                // shake is still enabled, schedules the first countdown tick one second out, runs
                // the visibility check, then reports the exposure.
                try {
                    //摇一摇监听
                    if (callback.shakeDetector != null) {
                        callback.shakeDetector.start();
                    }

                    //显示动作热区
                    callback.actionView.setVisibility(View.VISIBLE);

                    //显示摇一摇
                    if (callback.shakeEnabled.get() && callback.shakeDetector != null) {
                        callback.shakeView.setVisibility(View.VISIBLE);
                        callback.shakeDetector.setListener(callback.shakeCallback);
                    } else {
                        callback.shakeView.setVisibility(View.GONE);
                    }

                    //显示倒计时
                    if (callback.countdownEnabled.get()) {
                        Runnable runnable = callback.countdownRef.get();
                        if (runnable != null) {
                            ExecutorUtils.getMainHandler().postDelayed(runnable, 1000);
                        }
                    }

                    // expose_verify limits the visibility check to one run per ad, even across
                    // repeated attachments. The view is checked against the full screen width and
                    // the top 75% of its height, e.g. 2400 px high gives a limit of 1800. Each
                    // code returned is reported, and expose_valid records whether none came back.
                    if (!callback.ad.getJson().optBoolean("expose_verify", false)) {
                        int screenHeight = ActivityFilter.getScreenHeight();
                        int screenWidth = ActivityFilter.getScreenWidth();
                        int maxY = screenHeight * 75 / 100;

                        List<Integer> codes = ExposureUtils.checkExposure(callback.getView(), screenWidth, maxY);
                        if (!codes.isEmpty()) {
                            for (Integer code : codes) {
                                AdErrorHandler.getInstance().reportEvent(callback.ad, code);
                            }
                        }
                        callback.ad.getJson().put("expose_verify", true);
                        callback.ad.getJson().put("expose_valid", codes.isEmpty());
                    }

                    //曝光上报
                    AdErrorHandler.getInstance().reportExposure(callback.ad, new ExposureReportCallback(this));
                } catch (Throwable t) {
                    UMUnionLog.warn(TAG3, UMUnionLog.getStackTrace(t));
                }
            }

            /**
             * Forwards onExposed to the caller only when expose_valid is true; a failed exposure
             * report becomes error 2010.
             */
            private class ExposureReportCallback extends AdErrorHandler.AdEventCallback {

                private final ExposureCheckTask task;

                public ExposureReportCallback(ExposureCheckTask task) {
                    this.task = task;
                }

                @Override
                public void onExposed() {
                    UMSplashAD splashAD = task.callback.adRef.get();
                    UMUnionApi.AdEventListener listener = splashAD.getAdEventListener();
                    if (listener != null) {
                        if (task.callback.ad.getJson().optBoolean("expose_valid", false)) {
                            listener.onExposed();
                        } else {
                            UMUnionLog.info(TAG3, "expose invalid!");
                        }
                    }
                }

                @Override
                public void onExposeFailed(String msg) {
                    UMUnionLog.info(TAG3, msg);
                    UMSplashAD splashAD = task.callback.adRef.get();
                    UMUnionApi.AdEventListener listener = splashAD.getAdEventListener();
                    if (listener != null) {
                        listener.onError(2010, msg);//show error
                    }
                }
            }
        }
    }
}
