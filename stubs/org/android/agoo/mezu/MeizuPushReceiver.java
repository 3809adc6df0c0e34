/*
 * Stand-in for Umeng's Meizu push channel receiver (org.android.agoo.mezu), which no registry
 * serves. Push service, not rebuilt: a Meizu push broadcast is handed to onMessage, which the
 * program overrides; nothing is forwarded to a push server.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, intent);
    }

    public void onMessage(Context context, Intent intent) {
    }
}
