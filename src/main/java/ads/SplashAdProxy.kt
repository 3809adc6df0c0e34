/*
 * Loads a full-screen splash ad and lays it over the activity inside a FrameLayout added to the
 * window's decor view. loadAndShow registers dismiss and skip handlers, then loads with a Pangle
 * network request built from AdUnitIds.AdSlotIds. On success, showSplash attaches the container
 * and shows the ad in it. On dismiss or skip, removeSplash detaches the container and destroys the
 * ad before callback runs. splashContainer is the state these helpers share, so this proxy
 * attaches at most one container at a time.
 */
package ads

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash

class SplashAdProxy(private val activity: Activity, private val unitId: String) {
    private var splashContainer: FrameLayout? = null // 用于展示开屏广告的容器
    /**
     * Adds unitId after a fixed prefix, so log lines from different slots can be told apart.
     */
    private val logTag = "${"TTMediationSDK_"}$unitId"
    var callback: (() -> Unit)? = null

    /**
     * 移除广告容器
     * @param ad 对应广告位的广告对象
     */
    private fun removeSplash(ad: GMSplashAd) {
        // The cast requires the decor view to be a FrameLayout; otherwise it throws
        // ClassCastException.
        val decorView = activity.window.decorView as FrameLayout
        decorView.removeView(splashContainer)
        splashContainer = null

        // The ad is destroyed only after its container is off screen; the object is not used
        // again, because each loadAndShow creates a new one.
        ad.destroy()
    }

    /**
     * 把开屏广告view添加到Activity中
     * @param ad 对应广告位的广告对象
     */
    private fun showSplash(ad: GMSplashAd) {
        val decorView = activity.window.decorView as FrameLayout
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Removes a container left from an earlier show before creating a new one, so repeated
        // shows do not stack overlays.
        splashContainer?.let { decorView.removeView(it);splashContainer = null }
        splashContainer = FrameLayout(activity).apply {
            // An opaque background hides the activity beneath the full-screen container.
            setBackgroundColor(0xFF3399CC.toInt())
        }
        decorView.addView(splashContainer, params)

        ad.showAd(splashContainer)
    }

    fun loadAndShow(){
        val adSlot = GMAdSlotSplash.Builder()
            .setImageAdSize(1080, 1920)
            .setSplashPreLoad(false)
            .setMuted(false)
            .setVolume(1f)
            .setTimeOut(3000)
            .build()
        val splashAd = GMSplashAd(activity, unitId)

        // 开屏广告展示监听器
        splashAd.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdShow() {}

            override fun onAdShowFail(adError: AdError) {}

            override fun onAdClicked() {}

            override fun onAdDismiss() {
                removeSplash(splashAd)
                // Runs after cleanup, so the caller continues with the overlay already removed and
                // the ad destroyed.
                callback?.invoke()
            }

            override fun onAdSkip() {
                removeSplash(splashAd)
                callback?.invoke()
            }
        })
        splashAd.loadAd(
            adSlot,
            PangleNetworkRequestInfo(AdUnitIds.AdSlotIds.appId, AdUnitIds.AdSlotIds.splashSlotId),
            object : GMSplashAdLoadCallback {
                override fun onSplashAdLoadFail(adError: AdError) {
                    // A load failure is only logged; no container is added and callback is never
                    // invoked.
                    Log.e(logTag, adError.message)
                }

                override fun onSplashAdLoadSuccess() {
                    showSplash(splashAd)
                }

                override fun onAdLoadTimeout() {
                    // A load timeout, like a failure, only logs, so the caller gets no callback on
                    // this path either.
                    Log.e(logTag,"超时")
                }
            })
    }
}
