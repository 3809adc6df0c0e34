/*
 * Base for ad displays that keeps the event and close listeners for subclasses to read. show()
 * forwards to show(null), and show(Activity) does nothing here. The video methods report no video,
 * and destroy drops both listeners.
 */
package com.umeng.union.internal;

import android.app.Activity;

import com.umeng.union.api.UMUnionApi;

/**
 * 广告渲染
 */
public abstract class BaseAdDisplay implements UMUnionApi.AdDisplay {

    private UMUnionApi.AdEventListener mEventListener;
    private UMUnionApi.AdCloseListener mCloseListener;

    /**********
     * 对外方法
     **********/

    @Override
    public void show() {
        show(null);
    }

    @Override
    public void show(Activity activity) {

    }

    /**
     * 获取广告事件监听器
     *
     * @return 事件监听器
     */
    @SuppressWarnings("unchecked")
    public <T extends UMUnionApi.AdEventListener> T getAdEventListener() {
        // Unchecked cast: T is whatever the caller expects, so a mismatch with the stored listener
        // surfaces as a ClassCastException where the result is used.
        return (T) mEventListener;
    }

    /**
     * 获取广告关闭接口
     *
     * @return 关闭类型接口
     */
    public UMUnionApi.AdCloseListener getCloseListener() {
        return mCloseListener;
    }

    /**
     * 设置广告关闭监听器
     *
     * @param listener 广告关闭监听器
     */
    @Override
    public void setAdCloseListener(final UMUnionApi.AdCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * 设置广告事件监听器
     *
     * @param listener 广告事件监听器
     */
    @Override
    public <T extends UMUnionApi.AdEventListener> void setAdEventListener(final T listener) {
        this.mEventListener = listener;
    }

    @Override
    public void setVideoListener(UMUnionApi.VideoListener l) {
        //Video Method
    }

    @Override
    public UMUnionApi.VideoPlayer getVideoPlayer() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    /**********
     * 父类方法
     **********/

    @Override
    public void destroy() {
        // After destroy both getters return null.
        mEventListener = null;
        mCloseListener = null;
    }
}
