package com.umeng.union.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.union.R;
import com.umeng.union.api.UMUnionApi;
import com.umeng.union.common.UMUnionException;
import com.umeng.union.widget.UMNativeLayout;

/**
 * A card over a dimmed activity: the ad's image or video, its icon, title and text, a detail
 * button and a close button.
 */
public class InterstitialAdLoader extends AdLoader2<UMUnionApi.AdDisplay> {

    public InterstitialAdLoader(AdRequest request) {
        super(request);
    }

    @Override
    public UMUnionApi.AdDisplay createDisplay(final AdData2 ad) {
        final Context context = AppContext.getContext();
        final AdHolder holder = AdRendererFactory.create(context, ad);
        try {
            if (ad.isVideo()) {
                VideoCache.fetch(true, ad.getVideoUrl());
            } else {
                holder.setBitmap(ImageLoader.load(context, ad.getImage()));
                if (holder.getBitmap() == null) {
                    throw new IllegalStateException("no image");
                }
            }
        } catch (Throwable t) {
            AdErrorHandler.getInstance().reportEvent(ad, 2001);
            throw new UMUnionException("material download failed.");
        }
        final Bitmap logo = ImageLoader.load(context, ad.getIcon());
        holder.prepare();

        return new ViewDisplay(ad) {
            @Override
            public View createView(Activity host, FrameLayout.LayoutParams params) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                final UMNativeLayout root = new UMNativeLayout(host);
                root.setBackgroundColor(0x99000000);
                // Taps beside the card go nowhere.
                root.setClickable(true);
                View.inflate(host, R.layout.umeng_interstitial_layout, root);
                final View card = root.findViewById(R.id.um_interstitial_frame);
                ((FrameLayout.LayoutParams) card.getLayoutParams()).gravity = Gravity.CENTER;

                final View material = holder.getView();
                if (material.getParent() != null) {
                    ((ViewGroup) material.getParent()).removeView(material);
                }
                ((FrameLayout) root.findViewById(R.id.um_interstitial_content)).addView(material);
                ((TextView) root.findViewById(R.id.um_interstitial_tv_title)).setText(ad.getTitle());
                ((TextView) root.findViewById(R.id.um_interstitial_tv_content)).setText(ad.getContent());
                final ImageView logoView = root.findViewById(R.id.um_interstitial_iv_logo);
                if (logo != null) {
                    logoView.setImageBitmap(logo);
                } else {
                    logoView.setVisibility(View.GONE);
                }

                final View.OnClickListener click = AdClickHandler.clickListener(ad, this);
                material.setOnClickListener(click);
                root.findViewById(R.id.um_interstitial_btn_detail).setOnClickListener(click);
                root.findViewById(R.id.um_interstitial_iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                root.setOnStatusListener(ExposureUtils.exposureListener(ad, this));
                holder.startTracking();
                return root;
            }

            @Override
            public void close() {
                super.close();
                holder.release();
            }

            @Override
            public boolean isVideo() {
                return ad.isVideo();
            }

            @Override
            public UMUnionApi.VideoPlayer getVideoPlayer() {
                return holder.getVideoPlayer();
            }

            @Override
            public void setVideoListener(UMUnionApi.VideoListener listener) {
                holder.setVideoListener(listener);
            }
        };
    }
}
