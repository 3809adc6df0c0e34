/*
 * Declares the types shared by the ad loading API: AdLoadListener hands back an AdDisplay tagged
 * with its AdType, and the AdDisplay then takes event, close and video listeners and is shown or
 * destroyed. VideoPlayer and VideoListener cover playback for video ads. Only declarations appear
 * here, with no behaviour beyond one empty default method.
 */
package com.umeng.union.api;

import android.app.Activity;
import android.view.View;

public interface UMUnionApi {

    enum AdType {
        NOTIFICATION, BANNER, NATIVE_BANNER, INTERSTITIAL, FLOATING_ICON, FEED, SPLASH
    }

    interface AdCloseListener {
        void onClosed(AdType adType);
    }

    interface AdEventListener {

        void onError(int code, String message);

        void onClicked(View view);

        void onExposed();
    }

    abstract class AdCallback {

        public abstract void onShow(AdType adType);

        /**
         * onFailure has an empty default body, so AdCallback subclasses only have to implement
         * onShow and onClicked.
         */
        public void onFailure(AdType adType, String message) {
        }

        public abstract void onClicked(AdType adType);
    }

    interface AdLoadListener<T extends AdDisplay> {
        void onSuccess(AdType adType, T adDisplay);

        void onFailure(AdType adType, String message);
    }

    interface VideoPlayer {

        void start();

        void pause();

        int getCurrentPosition();

        int getDuration();

        void setMute(boolean yes);

        boolean isMute();

        void setLooping(boolean yes);

        boolean isLooping();

        boolean isPlaying();
    }

    interface VideoListener {

        void onReady();

        void onStart();

        void onPause();

        void onCompleted();

        void onError(String message);
    }

    interface AdDisplay {

        int getECPM();

        boolean isValid();

        boolean isVideo();

        VideoPlayer getVideoPlayer();

        void setVideoListener(VideoListener listener);

        <T extends AdEventListener> void setAdEventListener(T listener);

        void setAdCloseListener(AdCloseListener listener);

        void show();

        void show(Activity activity);

        void destroy();
    }

    /**
     * Adds onDismissed to the ordinary event callbacks for splash ads.
     */
    interface SplashAdListener extends AdEventListener {

        void onDismissed();
    }

}
