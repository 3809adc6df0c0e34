package com.umeng.union.internal;

/**
 * Marks an activity of the SDK itself (click hop, landing page, download dialogs): no ad is shown
 * automatically over it.
 */
public interface AdSuppressedActivity {
}
