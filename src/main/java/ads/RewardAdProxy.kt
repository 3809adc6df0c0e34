/*
 * Loads a rewarded video through the com.bytedance.msdk mediation SDK and shows it once
 * onRewardVideoAdLoad reports it loaded. loadAndShow creates a fresh GMRewardAd and a muted slot
 * request with a fixed reward name, a reward amount of 3 and a fixed user ID. It registers the
 * listener before loading. The callback fires only after a reward is verified.
 */
package ads

import android.app.Activity
import android.util.Log

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

class RewardAdProxy(private val activity: Activity, private val unitId: String) {
    /**
     * Invoked only from onRewardVerify when rewardVerify() is true. A failed verification, a load
     * failure or a show failure leaves it uninvoked.
     */
    var callback: (() -> Unit)? = null
    private val logTag = "RewardProxy"

    fun loadAndShow() {
        // Local per call, so repeated loadAndShow calls create independent ads rather than reusing
        // one.
        val mRewardVideoAd = GMRewardAd(activity, unitId)

        // 构建激励视频广告请求参数
        val adSlot: GMAdSlotRewardVideo = GMAdSlotRewardVideo.Builder()
            // 静音设置
            .setMuted(true)
            .setVolume(0f)
            // 分别设置广点通、百度的广告位具体参数
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())

            // 设置 rewardName 、 rewardAmount 、 userID
            .setRewardName("金币")
            .setRewardAmount(3)
            .setUserID("user123")
            // 广告方向
            .setOrientation(1)
            .build()

        // 设置激励视频广告展示过程中的监听器
        mRewardVideoAd.setRewardAdListener(object : GMRewardedAdListener {
            override fun onRewardedAdShow() {
            }

            override fun onRewardedAdShowFail(adError: AdError) {
            }

            override fun onRewardClick() {
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                // This check gates the callback, so showing, skipping or closing the video never
                // grants the reward on its own.
                if (rewardItem.rewardVerify()) {
                    callback?.invoke()
                }
            }

            override fun onSkippedVideo() {
            }

            override fun onVideoComplete() {
            }

            override fun onRewardedAdClosed() {
            }

            override fun onVideoError() {
            }

        })
        // 加载广告，加载完成后立即展示
        mRewardVideoAd.loadAd(adSlot, object : GMRewardedAdLoadCallback {
            override fun onRewardVideoLoadFail(adError: AdError) {
                // A load failure is only logged; no video is shown and callback is not invoked.
                Log.e(logTag,adError.message)
            }

            override fun onRewardVideoCached() {

            }

            override fun onRewardVideoAdLoad() {
                // Display is tied to this load event rather than to onRewardVideoCached, which
                // does nothing.
                mRewardVideoAd.showRewardAd(activity)
            }

        })

    }
}
