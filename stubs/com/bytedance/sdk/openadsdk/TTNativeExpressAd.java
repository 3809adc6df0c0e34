/*
 * Stand-in for Pangle's TTNativeExpressAd (ad service, not rebuilt): a template ad whose view is the
 * placeholder. render() reports success, then shown once the view is on screen; taps report
 * clicks; its close mark closes a popup (onAdDismiss) or picks the dislike reason.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adplaceholder.PlaceholderAd;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    private final FrameLayout expressView;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private Dialog popup;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.expressView = new FrameLayout(context);
        this.slot = slot;
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void render() {
        boolean closeable = dislike != null || listener instanceof AdInteractionListener;
        expressView.removeAllViews();
        expressView.addView(PlaceholderAd.view(expressView.getContext(), () -> {
            if (listener != null) listener.onAdClicked(expressView, INTERACTION_TYPE_LANDING_PAGE);
        }, closeable ? this::close : null));
        PlaceholderAd.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(expressView, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
        expressView.post(this::onShown);
    }

    private void onShown() {
        if (shown || listener == null) return;
        shown = true;
        listener.onAdShow(expressView, INTERACTION_TYPE_LANDING_PAGE);
    }

    private void close() {
        if (popup != null) {
            popup.dismiss();
        } else if (dislike != null) {
            dislike.onShow();
            dislike.onSelected(0, "不感兴趣", false);
        }
    }

    /** Shows a rendered interaction ad as a popup over the activity. */
    public void showInteractionExpressAd(Activity activity) {
        popup = PlaceholderAd.showPopup(activity, expressView, () -> {
            popup = null;
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
    }

    public void destroy() {
        expressView.removeAllViews();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
