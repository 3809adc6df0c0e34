/*
 * Receives Meizu push broadcasts through MeizuPushReceiver; onMessage only passes each message on
 * to the parent class.
 */
package com.welsatec.sweetfun.push

import android.content.Context
import android.content.Intent
import org.android.agoo.mezu.MeizuPushReceiver

/**
 * 魅族推送：自定义的receiver，继承MeizuPushReceiver
 */
class MeizuReceiver : MeizuPushReceiver() {

    override fun onMessage(context: Context?, intent: Intent?) {
        super.onMessage(context, intent)

    }
}
