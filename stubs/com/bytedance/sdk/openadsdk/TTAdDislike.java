/*
 * Stand-in for Pangle's TTAdDislike (ad service, not rebuilt): the "not interested" callback of an
 * express ad; the placeholder's close mark picks the one reason.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
