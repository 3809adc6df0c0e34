/*
 * Narrows the base ad display to a splash ad that is drawn inside a container the caller supplies.
 * The inherited show methods that take no container, and the generic listener setter, are
 * overridden to throw, so callers must use show(ViewGroup) and the SplashAdListener setter.
 */
package com.umeng.union;

import android.app.Activity;
import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.internal.BaseAdDisplay;

public abstract class UMSplashAD extends BaseAdDisplay {
    public abstract void disableCountdown();

    public abstract void disableShake();

    public abstract void disableVideoMute();

    /**
     * 显示开屏页面
     *
     * @param container 开屏广告容器
     */
    public abstract void show(ViewGroup container);

    @Deprecated
    @Override
    public final void show(Activity activity) {
        // Both inherited show overloads are final and throw, so a splash ad can never be shown
        // without a container.
        throw new RuntimeException("pls call show(ViewGroup container)");
    }

    @Deprecated
    @Override
    public final void show() {
        throw new RuntimeException("pls call show(ViewGroup container)");
    }

    @Override
    public UMUnionApi.SplashAdListener getAdEventListener() {
        // The cast holds for listeners stored through the SplashAdListener setter below, because
        // the generic overload in this class throws.
        return (UMUnionApi.SplashAdListener) super.getAdEventListener();
    }

    public void setAdEventListener(UMUnionApi.SplashAdListener adEventListener) {
        super.setAdEventListener(adEventListener);
    }

    /**
     * The empty body discards the close listener.
     */
    @Deprecated
    @Override
    public void setAdCloseListener(UMUnionApi.AdCloseListener adCloseListener) {

    }

    @Deprecated
    @Override
    public <T extends UMUnionApi.AdEventListener> void setAdEventListener(T eventListener) {
        throw new RuntimeException("pls call setAdEventListener(UMUnionApi.SplashAdListener listener)");
    }
}
