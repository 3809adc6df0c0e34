/*
 * Receives Meizu push messages and hands each one unchanged to the parent receiver.
 */
package com.welsatec.fz.push

import android.content.Context
import android.content.Intent
import org.android.agoo.mezu.MeizuPushReceiver

class MeizuReceiver : MeizuPushReceiver() {
    override fun onMessage(context: Context?, intent: Intent?) {
        super.onMessage(context, intent)
    }
}
