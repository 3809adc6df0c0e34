/*
 * Opens when a push notification is clicked and turns the message's JSON body into a navigation
 * step. onCreate shows a layout and reports the app start to the push agent. The parent class then
 * delivers the click intent to onMessage. The body is parsed into MiPushInfo on the UI thread, and
 * the extra's type picks the target: "1" opens MultiMediaPushActivity with that extra, and "2"
 * opens MainActivity with type "2". Once a parsed message with a non-null body is found, the
 * screen finishes whether or not a target matched.
 */
package com.welsatec.fz.push

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.gson.GsonBuilder
import com.welsatec.fz.R
import com.welsatec.sweetfun.push.bean.MiPushExtra
import com.welsatec.sweetfun.push.bean.MiPushInfo
import com.welsatec.fz.ui.main.MainActivity
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotifyClickActivity
import typeinfo.TypeHolder

class OfflinePushActivity : UmengNotifyClickActivity() {

    private val TAG = "OfflinePushActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mipush_aisle)
        // The app start is reported to the push agent each time this screen is created.
        PushAgent.getInstance(this).onAppStart()
    }

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        if (intent == null) return
        try {
            val bundle = intent.extras
            if (bundle != null) Log.d(TAG, "bundle: $bundle")
            // Only the string extra "body" drives navigation; the full bundle is just logged.
            if (intent.getStringExtra("body") != null) {
                val body = intent.getStringExtra("body")
                Log.d(TAG, "body--------++++++++++: $body")

                runOnUiThread() {
                    // An anonymous TypeHolder subclass supplies the type for Gson. A parse
                    // exception finishes the screen and returns from the lambda, not from
                    // onMessage.
                    val miPushInfo = try {
                        GsonBuilder().create()
                            .fromJson<MiPushInfo>(body, object : TypeHolder<MiPushInfo>() {}.type)
                    } catch (e: Exception) {
                        finish()
                        return@runOnUiThread
                    }
                    // When the body is missing or parses to null, finish is not reached and this
                    // screen stays open. A body that cannot be parsed closes it.
                    if (miPushInfo != null && miPushInfo.body != null) {
                        val pushAlisa = miPushInfo.extra
                        if (pushAlisa != null) {
                            //跳转到相应的activity里面
                            Log.d(TAG, "onMessage: $pushAlisa")
                            when (pushAlisa.type) {
                                "1" -> {
                                    // This local intent shadows the parameter. "from" tells the
                                    // target screen that it was opened from here.
                                    val intent = Intent(this, MultiMediaPushActivity::class.java)
                                    intent.putExtra("miPushExtra", miPushInfo.extra)
                                    intent.putExtra(
                                        "from",
                                        OfflinePushActivity::class.java.simpleName
                                    )
                                    startActivity(intent)
                                }

                                "2" -> {
                                    val intent = Intent(this, MainActivity::class.java)
                                    intent.putExtra("type", "2")
                                    intent.putExtra(
                                        "from",
                                        OfflinePushActivity::class.java.simpleName
                                    )
                                    startActivity(intent)
                                }
                            }
                        }
                        finish()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while reading the extras finishes the screen.
            finish()
        }
    }

}
