/*
 * Builds and drives a video ad. prepare creates the GuardedVideoPlayer facade, routes controller
 * callbacks to the externally set listener, and hands the cached video URI to the controller.
 * render places a VideoView, and for splash or interstitial ads a mute toggle, into a FrameLayout
 * container. It sizes interstitials to fit the screen and auto-plays when the ad type or ad data
 * allows. The mute state lives in the controller, and updateSoundIcon keeps the button icon in
 * step with it. The two report methods send the same playback snapshot, differing only in the
 * final flag.
 */
package com.umeng.union.internal;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.union.R;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.api.UMUnionApi.AdType;
import com.umeng.union.api.UMUnionApi.VideoListener;
import com.umeng.union.api.UMUnionApi.VideoPlayer;

/**
 * 视频广告视图，负责视频播放、声音控制和广告容器构建。
 */
public class VideoAdView extends BaseAdView {

    /** 广告容器视图 */
    private final FrameLayout container;
    /** 是否允许显示声音按钮 */
    private boolean muteEnabled = true;
    /** 视频播放器控制器 */
    private final VideoPlayerController player = new VideoPlayerController();
    /** 视频广告播放回调监听器 */
    private VideoListener videoListener;
    /** 视频播放适配器（带安全保护的播放控制包装） */
    private UMUnionApi.VideoPlayer videoPlayer;
    /** 声音开关按钮 */
    private ImageView muteButton;
    /** 视频播放视图 */
    private VideoView videoView;

    public VideoAdView(Context context, AdHolder adHolder) {
        super(context, adHolder);
        container = new FrameLayout(context);
    }

    @Override
    public int getDuration() {
        // Returns 0 until the controller reports that it is prepared; getCurrentPosition follows
        // the same rule.
        return player.isPrepared() ? player.getDuration() : 0;
    }

    @Override
    public UMUnionApi.VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void prepare() {
        // The facade is created once. Whether it is restricted is decided from the ad type at the
        // first prepare.
        if (videoPlayer == null) {
            boolean fullscreenAd = isFullscreenAd(adHolder.getAdData());
            videoPlayer = new GuardedVideoPlayer(fullscreenAd, player);
        }
        player.setVideoListener(new UMUnionApi.VideoListener() {
            public void onCompleted() {
                try {
                    // Each callback reads the listener into a local before the null check and
                    // swallows the listener's exceptions, so a failing app listener cannot break
                    // playback.
                    VideoListener listener = videoListener;
                    if (listener != null) {
                        listener.onCompleted();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            public void onError(String s) {
                try {
                    VideoListener listener = videoListener;
                    if (listener != null) {
                        listener.onError(s);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            public void onPause() {
                try {
                    VideoListener listener = videoListener;
                    if (listener != null) {
                        listener.onPause();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            public void onReady() {
                // Before onReady reaches the listener, the ad's loop and mute settings are applied
                // to the controller and the icon is matched to the mute state.
                player.setLooping(adHolder.getAdData().isVideoLoop());
                boolean isVideoMuted = adHolder.getAdData().isVideoMuted();
                player.setMute(isVideoMuted);
                updateSoundIcon(isVideoMuted);
                try {
                    VideoListener listener = videoListener;
                    if (listener != null) {
                        listener.onReady();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            public void onStart() {
                try {
                    VideoListener listener = videoListener;
                    if (listener != null) {
                        listener.onStart();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // On cache success, the returned string is parsed as a URI for the controller. Errors are
        // dropped here; the load in setVideoListener is what reports a cache failure to the
        // listener.
        VideoCache.load(true, adHolder.getAdData().getVideoUrl(), new VideoCache.CacheCallback() {
            public void onSuccess(String s) {
                player.setVideoUri(Uri.parse(s));
            }

            public void onError(Throwable th) {
            }
        });
    }

    @Override
    public void reportPlayback() {
        // The current position is recorded before the stats are read; reportPlaybackFinal repeats
        // the same sequence.
        int currentPosition = player.getCurrentPosition();
        player.recordPosition(currentPosition);
        boolean completed = player.isCompleted();
        int duration = player.getDuration();
        long playedDuration = player.getPlayedDuration();

        // The false flag marks a non-final report; reportPlaybackFinal passes true with otherwise
        // identical arguments.
        AdErrorHandler.getInstance().reportVideo(false, adHolder.getAdData(), completed, currentPosition, duration, playedDuration);
    }

    @Override
    public void reportPlaybackFinal() {
        int currentPosition = player.getCurrentPosition();
        player.recordPosition(currentPosition);
        boolean completed = player.isCompleted();
        int duration = player.getDuration();
        long playedDuration = player.getPlayedDuration();

        AdErrorHandler.getInstance().reportVideo(true, adHolder.getAdData(), completed, currentPosition, duration, playedDuration);
    }

    @Override
    public void render() {
        boolean fullscreenAd = isFullscreenAd(adHolder.getAdData());

        // 构建视频播放视图
        if (videoView == null) {
            videoView = new VideoView(context);
            videoView.setVideoPlayer(player);
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            videoLayoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(videoLayoutParams);
        }
        // Detaching the view from any earlier parent lets render run repeatedly. Without it,
        // addView would throw IllegalStateException for a child that already has a parent.
        ViewParent parent = videoView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(videoView);
        }

        // 先添加视频播放视图到广告容器
        container.addView(videoView);

        // 全屏广告时，添加声音按钮
        if (muteEnabled && fullscreenAd) {
            if (muteButton == null) {
                muteButton = new ImageView(context);
                // 设置按钮尺寸和点击区域
                int dp4 = ActivityFilter.dpToPx(4.0f);
                int buttonSize = dp4 * 10;
                int padding = dp4 * 3;
                muteButton.setPadding(padding, padding, padding - dp4, padding - dp4);
                FrameLayout.LayoutParams muteLayoutParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                muteLayoutParams.gravity = Gravity.START | Gravity.TOP;
                muteButton.setLayoutParams(muteLayoutParams);
                muteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The click toggles the controller directly, not through the restricted
                        // facade, and then refreshes the icon.
                        player.setMute(!player.isMute());
                        updateSoundIcon(player.isMute());
                    }
                });
            }
            // The icon is refreshed on every render to reflect the controller's current mute
            // state.
            updateSoundIcon(player.isMute());
            ViewParent buttonParent = muteButton.getParent();
            if (buttonParent != null) {
                ((ViewGroup) buttonParent).removeView(muteButton);
            }
            container.addView(muteButton);
        }

        AdType adType = AdTypeResolver.resolve(adHolder.getAdData());
        if (adType == AdType.INTERSTITIAL) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Orientation comes from the display size: portrait when the width is less than the
            // height.
            boolean isPortrait = displayMetrics.widthPixels < displayMetrics.heightPixels;
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();

            float aspectRatio;
            // The 9:16 ratio is the fallback while either video dimension is not positive.
            if (videoWidth > 0 && videoHeight > 0) {
                aspectRatio = videoWidth * 1.0f / videoHeight;
            } else {
                aspectRatio = 9.0f / 16.0f;
            }

            int horizontalPadding = ActivityFilter.dpToPx(72.0f);
            int verticalPadding = ActivityFilter.dpToPx(144.0f);
            int videoWidth_;
            int videoHeight_;
            int containerWidth;

            // In portrait, the video fills the width minus the padding and its height follows the
            // ratio, capped by the height limit. For example, on a 1080x1920 screen with 216 px
            // and 432 px padding and a 9:16 ratio, the width is 864 and the height 1536. That
            // exceeds 1488, so the height becomes 1488 and the width (int)(1488*0.5625)=837.
            if (isPortrait) {
                int adWidth = displayMetrics.widthPixels - horizontalPadding;
                int adHeight = (int) (adWidth / aspectRatio);
                int maxHeight = displayMetrics.heightPixels - verticalPadding;
                if (adHeight > maxHeight) {
                    adHeight = maxHeight;
                    adWidth = (int) (adHeight * aspectRatio);
                }
                videoWidth_ = adWidth;
                videoHeight_ = adHeight;
                containerWidth = adWidth;
            } else {
                // In landscape, the height fills the screen minus the padding and the width
                // follows the ratio. If the width fits, the container is at least as wide as the
                // video is tall, so on 1920x1080 with 9:16 the video is 364x648 inside a 648-wide
                // container. If the width does not fit, the video width is clamped to maxWidth and
                // the height is kept.
                int adHeight = displayMetrics.heightPixels - verticalPadding;
                int adWidth = (int) (adHeight * aspectRatio);
                int maxWidth = displayMetrics.widthPixels - horizontalPadding;
                videoWidth_ = adWidth;
                videoHeight_ = adHeight;
                if (adWidth <= maxWidth) {
                    if (adWidth <= adHeight) {
                        containerWidth = adHeight;
                    } else {
                        containerWidth = adWidth;
                    }
                } else {
                    videoWidth_ = maxWidth;
                    containerWidth = maxWidth;
                }
            }
            // The cast holds because the view was created with FrameLayout.LayoutParams and the
            // container keeps them when the view is added.
            FrameLayout.LayoutParams videoViewLayoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            videoViewLayoutParams.width = videoWidth_;
            videoViewLayoutParams.height = videoHeight_;
            videoView.setLayoutParams(videoViewLayoutParams);
            // The container takes the video's height, and its width may exceed the video's width,
            // leaving the centered video with side margins.
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(containerWidth, videoHeight_);
            container.setLayoutParams(containerLayoutParams);
        }

        // 仅在插屏、开屏或开启自动播放时自动播放
        boolean shouldAutoPlay = adType == AdType.INTERSTITIAL || adType == AdType.SPLASH || adHolder.getAdData().isAutoPlay();
        if (!shouldAutoPlay) {
            return;
        }
        // Posting the start to videoView runs play on the UI thread once the view is attached,
        // whatever thread delivers the cache callback.
        VideoCache.load(false, adHolder.getAdData().getVideoUrl(), new VideoCache.CacheCallback() {
            public void onSuccess(final String s) {
                if (videoView == null) {
                    return;
                }
                videoView.post(new Runnable() {
                    public void run() {
                        if (videoView == null) {
                            return;
                        }
                        videoView.play();
                    }
                });
            }

            public void onError(Throwable th) {
            }
        });
    }

    @Override
    public void hideMuteButton() {
        // Setting the flag stops later renders from adding the button; a button that already
        // exists is only hidden.
        muteEnabled = false;
        ImageView muteButton = this.muteButton;
        if (muteButton == null) {
            return;
        }
        muteButton.setVisibility(View.GONE);
    }

    @Override
    public int getCurrentPosition() {
        return player.isPrepared() ? player.getCurrentPosition() : 0;
    }

    private boolean isFullscreenAd(AdData2 adData) {
        AdType adType = AdTypeResolver.resolve(adData);
        // A null ad type counts as not fullscreen.
        if (adType == null) {
            return false;
        }
        return adType == AdType.SPLASH || adType == AdType.INTERSTITIAL;
    }

    @Override
    public void mute() {
        player.setMute(true);
        updateSoundIcon(true);
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
        // A null listener just clears the field, and nothing is loaded.
        if (videoListener == null) {
            return;
        }
        try {
            // Once prepare has created the facade, the new listener gets onReady at once, without
            // waiting for the controller to become ready.
            if (videoPlayer != null) {
                videoListener.onReady();
                return;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Otherwise a cache load is issued only so that a failure reaches the listener as onError;
        // success is ignored.
        VideoCache.load(false, adHolder.getAdData().getVideoUrl(), new VideoCache.CacheCallback() {
            public void onSuccess(String s) {
            }

            public void onError(Throwable th) {
                try {
                    VideoListener videoListener2 = VideoAdView.this.videoListener;
                    if (videoListener2 != null) {
                        videoListener2.onError("video cache failed!");
                    }
                } catch (Throwable th2) {
                }
            }
        });
    }

    private void updateSoundIcon(boolean muted) {
        ImageView muteButton = this.muteButton;
        // This is a no-op until render has created the button.
        if (muteButton == null) {
            return;
        }
        int drawableId;
        if (muted) {
            drawableId = R.drawable.umeng_union_sound_off;
        } else {
            drawableId = R.drawable.umeng_union_sound_on;
        }
        muteButton.setImageResource(drawableId);
    }

    /**
     * 带安全保护的视频播放适配器。
     * 在全屏广告上禁止暂停/播放/循环操作。
     */
    public class GuardedVideoPlayer implements UMUnionApi.VideoPlayer {

        /**
         * When restricted is true, which holds for splash and interstitial ads, pause, start and
         * setLooping are ignored. Getters pass through unchanged.
         */
        private final VideoPlayer player;
        private final boolean restricted;

        public GuardedVideoPlayer(boolean restricted, VideoPlayer player) {
            this.player = player;
            this.restricted = restricted;
        }

        public int getCurrentPosition() {
            return player.getCurrentPosition();
        }

        public int getDuration() {
            return player.getDuration();
        }

        public boolean isLooping() {
            return player.isLooping();
        }

        public boolean isMute() {
            return player.isMute();
        }

        public boolean isPlaying() {
            return player.isPlaying();
        }

        public void pause() {
            if (restricted) {
                return;
            }
            player.pause();
        }

        public void setLooping(boolean looping) {
            if (restricted) {
                return;
            }
            player.setLooping(looping);
        }

        public void setMute(boolean muted) {
            // setMute is never restricted, and it updates the icon before forwarding so the button
            // matches the new state.
            updateSoundIcon(muted);
            player.setMute(muted);
        }

        public void start() {
            if (restricted) {
                return;
            }
            player.start();
        }
    }
}
