package com.umeng.union.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of a native ad. It tells its status listener when it is attached, detached, shown and
 * hidden, and the listener counts how long the ad has been on screen.
 */
public class UMNativeLayout extends FrameLayout {

    /**
     * Callbacks of one layout. The exposed duration covers every stretch between a resume (or an
     * attach) and the next pause (or detach).
     */
    public abstract static class OnStatusListener {

        private View view;
        private long shownSince = -1L;
        private long shownTotal;

        public void onAttached() {
        }

        public void onDetached() {
        }

        public void onPaused() {
        }

        public void onResumed() {
        }

        /**
         * The layout this listener is set on.
         */
        public View getView() {
            return view;
        }

        public long getExposedDuration() {
            final long since = shownSince;
            return shownTotal + (since < 0 ? 0 : SystemClock.elapsedRealtime() - since);
        }

        private void shown() {
            if (shownSince < 0) {
                shownSince = SystemClock.elapsedRealtime();
            }
        }

        private void hidden() {
            if (shownSince >= 0) {
                shownTotal += SystemClock.elapsedRealtime() - shownSince;
                shownSince = -1L;
            }
        }
    }

    private OnStatusListener onStatusListener;

    public UMNativeLayout(Context context) {
        super(context);
    }

    public UMNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnStatusListener getOnStatusListener() {
        return onStatusListener;
    }

    public void setOnStatusListener(OnStatusListener listener) {
        this.onStatusListener = listener;
        if (listener != null) {
            listener.view = this;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final OnStatusListener listener = onStatusListener;
        if (listener != null) {
            listener.shown();
            listener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final OnStatusListener listener = onStatusListener;
        if (listener != null) {
            listener.hidden();
            listener.onDetached();
        }
    }

    /**
     * The window turns invisible when its activity goes to the background.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        final OnStatusListener listener = onStatusListener;
        if (listener == null || !isAttachedToWindow()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            listener.shown();
            listener.onResumed();
        } else {
            listener.hidden();
            listener.onPaused();
        }
    }
}
