/*
 * Part of the ad SDK stand-ins (Pangle, GroMore, GDT, Kuaishou, Baidu: ad services, not rebuilt).
 * The plain placeholder ad they all serve: a solid amber view with the word "Ad", in a feed slot or
 * full screen with a close button. SDK callbacks are posted to the main thread, as the SDKs do.
 */
package adplaceholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAd {
    private PlaceholderAd() {
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The ad: taps call onClick; with an onClose, a close mark in its corner calls it. */
    public static FrameLayout view(Context context, Runnable onClick, Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextSize(24);
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xFFFFC107);
        ad.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        ad.setOnClickListener(v -> onClick.run());
        frame.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            close.setPadding(padding, padding / 2, padding, padding / 2);
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF424242);
            close.setOnClickListener(v -> onClose.run());
            frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** Shows the ad full screen over the activity; onClose runs when it is closed or backed out of. */
    public static void showFullScreen(Activity activity, Runnable onShow, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view(activity, onClick, dialog::dismiss));
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        onShow.run();
    }

    /** Shows an ad view as a popup; onClose runs when it is closed or backed out of. */
    public static Dialog showPopup(Activity activity, View adView, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        dialog.setContentView(adView);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
