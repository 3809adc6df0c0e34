/*
 * Plays an entrance effect on a view: it hides the view and jumps it up by its measured height in
 * one millisecond. It then slides the view back down while fading it in over 500 ms.
 */
package com.umeng.union.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class AnimationHelper {
    public static void slideIn(final View view) {
        view.setAlpha(0.f);
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int height = view.getMeasuredHeight() * -1;

        view.animate().translationX(0).translationY(height).setDuration(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                try {
                    // Clearing the listener stops the end of this second animation from starting
                    // the slide again.
                    view.animate().translationX(0).translationY(0).alpha(1).setDuration(500).setListener(null);
                } catch (Throwable er) {
                }
            }
        });
    }
}
