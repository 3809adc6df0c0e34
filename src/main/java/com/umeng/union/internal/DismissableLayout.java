/*
 * Ad container that turns a released back key into a dismiss callback, so a listener set through
 * setDismissListener gets the same call as a close-button click.
 */
package com.umeng.union.internal;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.union.widget.UMNativeLayout;

public class DismissableLayout extends UMNativeLayout {
    public DismissableLayout(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private View.OnClickListener dismissListener;

    /**
     * Tri-state result: true when a back-key release was handed to the listener, and null when the
     * event is not a back release, so normal dispatch continues.
     */
    private Boolean handleBackKey(KeyEvent event) {
        if (event == null) {
            return null;
        }
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            View.OnClickListener listener = this.dismissListener;
            if (listener != null) {
                listener.onClick(this);
                return true;
            }
            return false;
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a dismiss listener every key event goes through normal dispatch.
        if (dismissListener != null) {
            Boolean result = handleBackKey(event);
            if (result != null) {
                return result;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public UMNativeLayout.OnStatusListener getOnStatusListener() {
        return super.getOnStatusListener();
    }

    public void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }
}
