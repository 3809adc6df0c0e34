/*
 * Builds an ad card in code on top of a DismissableLayout: a rounded grey background, then either
 * one full-height image or an icon beside a title and a one-line description, then a close button
 * and, for interactive material, an ad mark. Because a FrameLayout draws later children on top,
 * the close button and the mark sit over the content. setDismissListener wires one listener to
 * both the close button and the back key, while setContainerClickListener makes the whole card
 * clickable. The ad object supplies the style, icon and texts, and the card only reads them.
 */
package com.umeng.union.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.union.R;
import com.umeng.union.widget.UMNativeLayout;

public class NativeCardView {

    private final AdData3 ad;

    private final DismissableLayout container;

    private final View closeView;

    /**
     * Only stored and returned by getClickListener; no view receives it here, unlike the listener
     * passed to setContainerClickListener.
     */
    private View.OnClickListener clickListener;

    public NativeCardView(Context context, AdData3 ad) {
        this.ad = ad;

        container = new DismissableLayout(context);
        // Clipping is turned off so children may draw past the container's bounds and padding.
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setClickable(true);

        final int radius = ActivityFilter.dpToPx(4f);
        // The anonymous shape sets its own light grey color on the paint and draws a rounded
        // rectangle with a 4 dp corner radius over the drawable's bounds.
        final ShapeDrawable bg = new ShapeDrawable(new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(0xFFEBEBEB);
                RectF rectF = rect();
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        });

        container.setBackgroundDrawable(bg);
        // Elevation and translation Z both use the 4 dp radius in pixels, so the card's z totals 8
        // dp on API 21 and up.
        if (Build.VERSION.SDK_INT >= 21) {
            container.setElevation(radius);
            container.setTranslationZ(radius);
        }

        // In image style the icon bitmap fills the card's height with FIT_XY, so it is stretched
        // to the view's size rather than cropped.
        if (isImageStyle()) {
            ImageView ivImage = new ImageView(context);
            ivImage.setImageDrawable(new RoundedBitmapDrawable(getIcon()));
            ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ivImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(ivImage);
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The 26 dp right padding is wider than the 24 dp close button, which keeps the text
            // clear of it.
            linearLayout.setPadding(ActivityFilter.dpToPx(12f), 0, ActivityFilter.dpToPx(26f), 0);
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setLayoutParams(flParams);
            container.addView(linearLayout);


            ImageView imageView = new ImageView(context);
            final int pix48 = ActivityFilter.dpToPx(48f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pix48, pix48);
            params.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.addView(imageView, params);

            LinearLayout textLayout = new LinearLayout(context);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            params.gravity = Gravity.CENTER_VERTICAL;

            // params now belongs to the text column, so the 12 dp gap is added only when an icon
            // is shown; with no icon the icon view is GONE and the text starts at the padding.
            Bitmap logo = getIcon();
            if (logo != null) {
                imageView.setImageBitmap(logo);
                params.leftMargin = ActivityFilter.dpToPx(12f);
            } else {
                imageView.setVisibility(View.GONE);
            }

            linearLayout.addView(textLayout, params);

            // The title and the description are each limited to one line and cut with an ellipsis
            // at the end.
            TextView tvTitle = new TextView(context);
            tvTitle.setText(ad.getMaterial().getTitle());
            tvTitle.setSingleLine();
            tvTitle.setMaxLines(1);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextColor(0xFF252934);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            textLayout.addView(tvTitle);


            TextView tvDesc = new TextView(context);
            tvDesc.setText(ad.getMaterial().getContent());
            tvDesc.setTextColor(0xFF252934);
            tvDesc.setSingleLine();
            tvDesc.setMaxLines(1);
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);


            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ActivityFilter.dpToPx(4f);
            textLayout.addView(tvDesc, params);
        }


        int pix24 = ActivityFilter.dpToPx(24f);
        int pix10 = ActivityFilter.dpToPx(10f);
        int pix4 = ActivityFilter.dpToPx(4f);

        ImageView ivClose = new ImageView(context);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(pix24, pix24);
        flParams.gravity = Gravity.TOP | Gravity.END;
        ivClose.setImageResource(R.drawable.umeng_union_close);
        ivClose.setScaleType(ImageView.ScaleType.FIT_XY);
        ivClose.setLayoutParams(flParams);
        // Padding of 4 dp left and bottom and 10 dp top and right leaves a 10 by 10 dp glyph
        // pushed away from the top-end corner, while the whole 24 dp box still takes touches.
        ivClose.setPadding(pix4, pix10, pix10, pix4);
        container.addView(ivClose);
        closeView = ivClose;

        // Image style puts a 20 by 10 dp mark at the bottom start; the text style uses another
        // drawable at 24 by 14 dp at the bottom end, with 4 dp right and bottom padding.
        if (ad.getMaterial().isInteractive()) {
            ImageView imageView = new ImageView(context);
            if (isImageStyle()) {
                flParams = new FrameLayout.LayoutParams(ActivityFilter.dpToPx(20f), ActivityFilter.dpToPx(10f));
                flParams.gravity = Gravity.BOTTOM | Gravity.START;
                imageView.setImageResource(R.drawable.umeng_union_mark);
            } else {
                flParams = new FrameLayout.LayoutParams(ActivityFilter.dpToPx(24f), ActivityFilter.dpToPx(14f));
                flParams.gravity = Gravity.BOTTOM | Gravity.END;
                imageView.setImageResource(R.drawable.umeng_union_mark3);
                imageView.setPadding(0, 0, pix4, pix4);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(flParams);
            container.addView(imageView);
        }
    }

    public void setContainerClickListener(View.OnClickListener clickListener) {
        container.setOnClickListener(clickListener);
    }

    /**
     * The same listener handles a close-button click and, through DismissableLayout, a released
     * back key.
     */
    public void setDismissListener(View.OnClickListener dismissListener) {
        container.setDismissListener(dismissListener);
        closeView.setOnClickListener(dismissListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public View getView() {
        return container;
    }

    public AdData2 getAdMaterial() {
        return ad.getMaterial();
    }

    public boolean isImageStyle() {
        return ad.isImageStyle();
    }

    public void setOnStatusListener(UMNativeLayout.OnStatusListener listener) {
        container.setOnStatusListener(listener);
    }

    public UMNativeLayout.OnStatusListener getOnStatusListener() {
        return container.getOnStatusListener();
    }

    /**
     * May return null; the text layout then hides the icon view.
     */
    public Bitmap getIcon() {
        return ad.getIcon();
    }

    public boolean isInteractive() {
        return ad.isInteractive();
    }
}
