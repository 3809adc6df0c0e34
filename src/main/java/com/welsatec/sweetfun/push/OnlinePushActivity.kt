/*
 * Routes a notification tap that arrives while push is online. onCreate first reports a
 * notification-click start to AdjustHelper when either AppEnterConfig flag is set. It then hands
 * the intent to push(), which copies the flat string extras into a MiPushExtra and opens
 * MultiMediaPushActivity. Only two paths reach finish() after that: the type "1" route with a
 * matching goActivity, and a thrown exception. An intent without extras finishes at once.
 */
package com.welsatec.sweetfun.push

import adjust.AdjustHelper
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.push.bean.MiPushExtra
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.databinding.ActivityOnlinePushBinding

/**
 * 推送在线时，由通知拉起的页面
 */
class OnlinePushActivity : BaseActivity() {

    /**
     * Inflated once on first access; the binding override returns this same instance every time.
     */
    private val onlinePushBinding by lazy { ActivityOnlinePushBinding.inflate(LayoutInflater.from(this)) }

    override val binding get() = onlinePushBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
            Log.d("adjust_log", "onNotificationClickStart")
            AdjustHelper.onNotificationClickStart(this)
        }
        if (intent != null && intent.extras != null) {
            val myIntent = intent
            push(myIntent)
        } else {
            finish()
        }
    }


    private fun push(myIntent: Intent) {
        val bundle = myIntent.extras
        if (bundle == null) return
        try {
            val pushType = bundle.getString("type")
            val goActivity = bundle.getString("goActivity")
            Log.d(TAG, "goActivity: $goActivity")
            val miPushExtra = MiPushExtra()
            miPushExtra.type = pushType
            if (pushType != null) {
                Log.d(TAG, "pushType: $pushType")
                when (pushType) {
                    "1" -> {
                        miPushExtra.categoryId = bundle.getString("categoryId")
                        miPushExtra.picId = bundle.getString("picId")
                        miPushExtra.mediaType = bundle.getString("mediaType")
                        miPushExtra.thumbUrl = bundle.getString("thumbUrl")
                        // mediaType decides which extra URLs are copied. "picture" adds detailUrl
                        // and oriImage, "video" adds coverUrl, thumbVideoUrl and videoUrl, and any
                        // other value keeps only the four shared fields.
                        if (bundle.getString("mediaType") == "picture") {
                            miPushExtra.detailUrl = bundle.getString("detailUrl")
                            miPushExtra.oriImage = bundle.getString("oriImage")
                        } else if (bundle.getString("mediaType") == "video") {
                            miPushExtra.coverUrl = bundle.getString("coverUrl")
                            miPushExtra.thumbVideoUrl = bundle.getString("thumbVideoUrl")
                            miPushExtra.videoUrl = bundle.getString("videoUrl")
                        }
                        Log.d(TAG, "simpleName: " + MultiMediaPushActivity::class.java.simpleName)
                        goActivity?.let {
                            // This is a substring match, so both "a.b.MultiMediaPushActivity" and
                            // the bare simple name open the page; any other value skips the
                            // navigation.
                            if (it.contains(MultiMediaPushActivity::class.java.simpleName)) {
                                val intent = Intent(this, MultiMediaPushActivity::class.java)
                                intent.putExtra("miPushExtra", miPushExtra)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                    "2" -> {
                        //运营位
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }
}
