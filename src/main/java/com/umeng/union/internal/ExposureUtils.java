package com.umeng.union.internal;

import android.graphics.Rect;
import android.view.View;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMNativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that a shown ad is really on screen, and reports the exposure of a shown layout.
 */
public class ExposureUtils {

    /**
     * The view is not shown (gone, invisible, detached or fully transparent).
     */
    public static final int EXPOSE_HIDDEN = 2235;
    /**
     * No part of the view lies in the counted area of the screen.
     */
    public static final int EXPOSE_OUTSIDE = 2236;
    /**
     * Less than half of the view is visible.
     */
    public static final int EXPOSE_COVERED = 2237;

    private ExposureUtils() {
    }

    /**
     * Shakes count only while one of the app's activities is in front.
     */
    public static boolean isShakeBlocked() {
        return ActivityTracker.getInstance().getTopActivity() == null;
    }

    /**
     * The codes of every rule the view breaks; empty when its exposure is valid. The counted area
     * runs from the screen's top left corner to maxWidth and maxY.
     */
    public static List<Integer> checkExposure(View view, int maxWidth, int maxY) {
        final List<Integer> codes = new ArrayList<>();
        if (view == null || !view.isShown() || view.getAlpha() <= 0f) {
            codes.add(EXPOSE_HIDDEN);
            return codes;
        }
        final Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)
                || !visible.intersect(0, 0, maxWidth, maxY)) {
            codes.add(EXPOSE_OUTSIDE);
            return codes;
        }
        final long area = (long) view.getWidth() * view.getHeight();
        if ((long) visible.width() * visible.height() * 2 < area) {
            codes.add(EXPOSE_COVERED);
        }
        return codes;
    }

    /**
     * A status listener for a layout of a shown ad: on the first attach it checks the exposure
     * and reports it; the display's event listener hears onExposed when it was valid and the
     * server took it.
     */
    public static UMNativeLayout.OnStatusListener exposureListener(final AdData2 ad, final BaseAdDisplay display) {
        return new UMNativeLayout.OnStatusListener() {
            @Override
            public void onAttached() {
                final View view = getView();
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ad.getJson().optBoolean("expose_verify", false)) {
                            return;
                        }
                        final List<Integer> codes = checkExposure(view, ActivityFilter.getScreenWidth(), ActivityFilter.getScreenHeight());
                        for (Integer code : codes) {
                            AdErrorHandler.getInstance().reportEvent(ad, code);
                        }
                        final boolean valid = codes.isEmpty();
                        try {
                            ad.getJson().put("expose_verify", true);
                            ad.getJson().put("expose_valid", valid);
                        } catch (Exception ignored) {
                        }
                        AdErrorHandler.getInstance().reportExposure(ad, new AdErrorHandler.AdEventCallback() {
                            @Override
                            public void onExposed() {
                                final UMUnionApi.AdEventListener listener = display.getAdEventListener();
                                if (listener != null && valid) {
                                    listener.onExposed();
                                }
                            }

                            @Override
                            public void onExposeFailed(String msg) {
                                final UMUnionApi.AdEventListener listener = display.getAdEventListener();
                                if (listener != null) {
                                    listener.onError(2010, msg);//show error
                                }
                            }
                        });
                    }
                });
            }
        };
    }
}
