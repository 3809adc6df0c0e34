/*
 * Stand-in for GDT's GDTAdSdk (ad service, not rebuilt): init succeeds; there is nothing to set up.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
