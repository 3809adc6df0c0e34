/*
 * Stand-in for Umeng's vivo push channel (org.android.agoo.vivo), which no registry serves. Push
 * service, not rebuilt: this device has no vivo push service, so there is nothing to register with.
 */
package org.android.agoo.vivo;

import android.content.Context;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}
