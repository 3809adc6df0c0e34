/*
 * Floating ad widget: it inflates a layout holding an icon, an ad mark and a close button. It
 * exposes setters for the image, the mark and the click listeners, and pins itself to the bottom
 * end of a FrameLayout parent whatever params it is given.
 */
package com.umeng.union.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.union.R;
import com.umeng.union.widget.UMNativeLayout;

public class FloatAdLayout extends UMNativeLayout {
    private ImageView iconView;
    private ImageView markView;
    private ImageView closeView;

    public FloatAdLayout(Context context) {
        super(context);
        this.initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.umeng_fi_layout, this);
        this.closeView = findViewById(R.id.umeng_fi_close);
        // The close view carries this layout under one tag and, once set, its click listener under
        // a second tag, so code holding only the view can reach both.
        this.closeView.setTag(R.id.umeng_fi_tag_cls1, this);
        this.iconView = findViewById(R.id.umeng_fi_img);
        this.markView = findViewById(R.id.umeng_fi_mark);
    }

    public void setAdImage(Bitmap bitmap) {
        this.iconView.setImageBitmap(bitmap);
    }

    public void setAdMarkVisibility(boolean visible) {
        if (this.markView != null) {
            if (visible) {
                this.markView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space, so hiding it does not shift the other views.
                this.markView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setCloseClickListener(OnClickListener listener) {
        if (closeView != null) {
            this.closeView.setTag(R.id.umeng_fi_tag_cls2, listener);
            this.closeView.setOnClickListener(listener);
        }
    }

    public void setIconClickListener(OnClickListener listener) {
        if (this.iconView != null) {
            this.iconView.setOnClickListener(listener);
        }
    }

    // Always anchors to the bottom end corner, ignoring the passed params
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.END|Gravity.BOTTOM;
        // -2 is WRAP_CONTENT; the margins are 2 dp on the right and 80 dp at the bottom.
        layoutParams.setMargins(0, 0, ActivityFilter.dpToPx(2f), ActivityFilter.dpToPx(80f));
        super.setLayoutParams(layoutParams);
    }
}
