package com.umeng.union.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.union.UMNativeAD;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;
import com.umeng.union.widget.UMNativeLayout;
import com.umeng.union.widget.UMVideoView;

import java.util.List;

/**
 * Feed and native banner ads: the caller lays out the texts and images itself and binds its
 * views; a video plays in the caller's UMVideoView.
 */
public class NativeAdLoader extends AdLoader2<UMNativeAD> {

    public NativeAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public UMNativeAD createDisplay(final AdData2 ad) {
        final AdHolder holder = ad.isVideo() ? AdRendererFactory.create(AppContext.getContext(), ad) : null;
        if (holder != null) {
            try {
                VideoCache.fetch(true, ad.getVideoUrl());
            } catch (Throwable t) {
                AdErrorHandler.getInstance().reportEvent(ad, 2001);
                throw new UMUnionException("video download failed.");
            }
        }
        return new UMNativeAD() {
            @Override
            public String getTitle() {
                return ad.getTitle();
            }

            @Override
            public String getContent() {
                return ad.getContent();
            }

            @Override
            public String getIconUrl() {
                return ad.getIcon();
            }

            @Override
            public String getImageUrl() {
                return ad.getImage();
            }

            @Override
            public int getImageWidth() {
                return ad.getImageWidth();
            }

            @Override
            public int getImageHeight() {
                return ad.getImageHeight();
            }

            @Override
            public int getIconWidth() {
                return ad.getIconWidth();
            }

            @Override
            public int getIconHeight() {
                return ad.getIconHeight();
            }

            @Override
            public int getVideoWidth() {
                return ad.getVideoWidth();
            }

            @Override
            public int getVideoHeight() {
                return ad.getVideoHeight();
            }

            /**
             * Takes effect when the video view is bound.
             */
            @Override
            public void setVideoAutoplay(boolean autoplay) {
                ad.setAutoPlay(autoplay);
            }

            @Override
            public void bindVideoView(UMVideoView view) {
                if (holder == null || view == null) {
                    return;
                }
                holder.prepare();
                final View video = holder.getView();
                if (video.getParent() != null) {
                    ((ViewGroup) video.getParent()).removeView(video);
                }
                view.removeAllViews();
                view.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.startTracking();
            }

            /**
             * A click on any of descViews is a click on the ad; the exposure is counted once the
             * layout is shown.
             */
            @Override
            public void bindView(Context context, UMNativeLayout nativeLayout, List<View> descViews) {
                nativeLayout.setOnStatusListener(ExposureUtils.exposureListener(ad, this));
                if (descViews == null) {
                    return;
                }
                final View.OnClickListener click = AdClickHandler.clickListener(ad, this);
                for (View view : descViews) {
                    view.setOnClickListener(click);
                }
            }

            @Override
            public boolean isVideo() {
                return holder != null;
            }

            @Override
            public UMUnionApi.VideoPlayer getVideoPlayer() {
                return holder == null ? null : holder.getVideoPlayer();
            }

            @Override
            public void setVideoListener(UMUnionApi.VideoListener listener) {
                if (holder != null) {
                    holder.setVideoListener(listener);
                }
            }

            @Override
            public int getECPM() {
                return ad.getPrice();
            }

            @Override
            public boolean isValid() {
                return !isExpired(ad);
            }

            @Override
            public void destroy() {
                if (holder != null) {
                    holder.release();
                }
                super.destroy();
            }
        };
    }
}
