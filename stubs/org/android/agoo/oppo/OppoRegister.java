/*
 * Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo), which no registry serves. Push
 * service, not rebuilt: this device has no OPPO push service, so there is nothing to register with.
 */
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appKey, String appSecret) {
    }
}
