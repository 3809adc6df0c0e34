/*
 * Handles a Umeng notification click delivered to this activity. onCreate shows the layout and
 * reports the app start to the push agent. onMessage then reads the "body" extra and parses it as
 * MiPushInfo JSON. From the type in its extra, it opens MultiMediaPushActivity for "1" or
 * MainActivity for "2", tagging each intent with this class's simple name under "from". Parsing
 * and navigation run inside runOnUiThread, and the activity then closes itself.
 */
package com.welsatec.sweetfun.push

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.gson.GsonBuilder
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.push.bean.MiPushInfo
import com.welsatec.sweetfun.ui.main.MainActivity
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotifyClickActivity
import com.google.gson.reflect.TypeToken

/**
 * 离线推送页面
 */
class OfflinePushActivity : UmengNotifyClickActivity() {
    private val TAG = "OfflinePushActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mipush_aisle)
        val mPushAgent = PushAgent.getInstance(this)
        mPushAgent.onAppStart()
    }

    /**
     * Called by UmengNotifyClickActivity with the click intent; a null intent leaves the page open
     * and untouched.
     */
    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        if (intent != null) {
            try {
                val bundle = intent.extras
                if (bundle != null) {
                    Log.d(TAG, "bundle: $bundle")
                }
                //获取自定义参数
                if (intent.getStringExtra("body") != null) {
                    val body = intent.getStringExtra("body")
                    Log.d(TAG, "body--------++++++++++: $body")
                    // The page finishes when the parsed body is non-null or cannot be parsed. A null extra, or a
                    // type other than "1" or "2", closes it without navigating.
                    runOnUiThread {
                        try {
                        val gson = GsonBuilder()
                        val build = gson.create()
                        // TypeToken supplies the MiPushInfo type that Gson needs to parse
                        // the JSON.
                        val info = build.fromJson<MiPushInfo>(body, object : TypeToken<MiPushInfo>() {}.type)
                        if (info.body != null) {
                            if (info.extra != null) {
                                Log.d(TAG, "onMessage: ${info.extra}")
                                when (info.extra?.type) {
                                    "1" -> {
                                        //多媒体资源
                                        val intent = Intent(this, MultiMediaPushActivity::class.java)
                                        // MultiMediaPushActivity gets the parsed extra under the
                                        // "miPushExtra" key, the same key OnlinePushActivity uses.
                                        intent.putExtra("miPushExtra", info.extra)
                                        intent.putExtra("from", OfflinePushActivity::class.java.simpleName)
                                        startActivity(intent)
                                    }
                                    "2" -> {
                                        //定时运营位
                                        val intent = Intent(this, MainActivity::class.java)
                                        intent.putExtra("type", "2") //type用于标识跳转类型
                                        intent.putExtra("from", OfflinePushActivity::class.java.simpleName)
                                        startActivity(intent)
                                    }
                                }
                            }
                            finish()
                        }
                        } catch (e: Exception) {
                            finish()
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures while reading the extras before the UI-thread block is posted;
                // errors inside that block are caught by its own handler.
                finish()
            }
        }
    }
}
