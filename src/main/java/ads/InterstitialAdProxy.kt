/*
 * Loads one interstitial ad through the com.bytedance.msdk mediation SDK and shows it as soon as
 * loading succeeds. Each loadAndShow call builds a new ad object and slot request, registers a
 * show listener, then starts loading; the load callback then calls showAd on the same activity.
 */
package ads

import android.app.Activity
import android.util.Log

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

class InterstitialAdProxy(private val activity: Activity, private val unitId: String) {

    private val logTag = "InterstitialProxy"  // 日志标签

    /**
     * Runs from onInterstitialShow, when the ad appears, not when it closes. Set it before calling
     * loadAndShow.
     */
    var callback: (() -> Unit)? = null

    /**
     * The ad is a local created per call, so each call starts an independent request and this
     * proxy keeps no handle to it.
     */
    fun loadAndShow() {
        // 创建一个插屏广告实例并传递 Activity 和广告 ID
        val mInterstitialAd = GMInterstitialAd(activity, unitId)

        // 创建广告请求参数
        val adSlot = GMAdSlotInterstitial.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setImageAdSize(300, 0)
            .build()
        // 设置展示广告过程中的监听器
        mInterstitialAd.setAdInterstitialListener(object : GMInterstitialAdListener {
            override fun onInterstitialAdClick() {

            }

            override fun onInterstitialShow() {
                // 插屏广告展示
                callback?.invoke()
            }

            override fun onInterstitialShowFail(adError: AdError) {

            }

            override fun onInterstitialClosed() {

            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }
        })
        // 加载广告，加载完成后立即展示
        mInterstitialAd.loadAd(adSlot, object :GMInterstitialAdLoadCallback {
            override fun onInterstitialLoad() {
                // Showing starts only after a successful load, so a failed load never reaches
                // onInterstitialShow.
                mInterstitialAd.showAd(activity)
            }

            override fun onInterstitialLoadFail(adError: AdError) {
                // A load failure is only logged under logTag; nothing is shown and callback is not
                // invoked.
                Log.e(logTag,adError.message)
            }

        })

    }


}
