/*
 * Handles a notification click whose data comes as flat intent extras rather than a JSON body.
 * onCreate first records a click event with the agent manager. It closes at once when the intent
 * has no extras, and otherwise calls push. push copies extras into a MiPushExtra, choosing which
 * media fields to copy by mediaType. It opens MultiMediaPushActivity only for type "1" when
 * goActivity names that class.
 */
package com.welsatec.fz.push

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.sweetfun.push.bean.MiPushExtra
import com.welsatec.fz.ui.base.BaseActivity
import databinding.ActivityOnlinePushBinding

class OnlinePushActivity : BaseActivity() {

    override val binding by lazy { ActivityOnlinePushBinding.inflate(LayoutInflater.from(this)) }

    private fun push(intent: Intent) {
        // Extras cannot be null here when push is called from onCreate, because onCreate returns
        // early without them.
        val bundle = intent.extras
        if (bundle != null) {
            try {
                val pushType = bundle.getString("type")
                val goActivity = bundle.getString("goActivity")

                Log.d(TAG, "goActivity: " + goActivity)
                val pushAlisa = MiPushExtra()
                pushAlisa.type = pushType
                // If type is null or "2", nothing further happens and this activity stays on
                // screen.
                if (pushType != null) {
                    Log.d(TAG, "pushType: $pushType")
                    when (pushType) {
                        "1" -> {
                            pushAlisa.categoryId = bundle.getString("categoryId")
                            pushAlisa.picId = bundle.getString("picId")
                            pushAlisa.mediaType = bundle.getString("mediaType")
                            pushAlisa.thumbUrl = bundle.getString("thumbUrl")
                            // "picture" adds the detail and original image URLs, and "video" adds
                            // the cover, thumbnail video and video URLs. Any other mediaType keeps
                            // only categoryId, picId, mediaType and thumbUrl.
                            if (bundle.getString("mediaType") == "picture") {
                                pushAlisa.detailUrl = bundle.getString("detailUrl")
                                pushAlisa.oriImage = bundle.getString("oriImage")
                            } else if (bundle.getString("mediaType") == "video") {
                                pushAlisa.coverUrl = bundle.getString("coverUrl")
                                pushAlisa.thumbVideoUrl = bundle.getString("thumbVideoUrl")
                                pushAlisa.videoUrl = bundle.getString("videoUrl")
                            }
                            Log.d(
                                TAG,
                                "simpleName: " + MultiMediaPushActivity::class.java.simpleName
                            )
                            // The match uses contains, so a fully qualified name ending in
                            // MultiMediaPushActivity also matches. With no match, the screen
                            // neither navigates nor finishes.
                            if (goActivity != null && goActivity.contains(MultiMediaPushActivity::class.java.simpleName)) {
                                val intent = Intent(this, MultiMediaPushActivity::class.java)
                                intent.putExtra("miPushExtra", pushAlisa)
                                startActivity(intent)
                                finish()
                            }
                        }

                        "2" -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure while reading or copying the extras finishes the screen.
                e.printStackTrace()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The event is cached before the extras check, so it is recorded even for intents that
        // close at once.
        AggAgentManager.instance.cacheEvent("onNotificationClickStart")
        if (intent == null || intent.extras == null) {
            finish()
            return
        }
        push(intent)
    }
}
