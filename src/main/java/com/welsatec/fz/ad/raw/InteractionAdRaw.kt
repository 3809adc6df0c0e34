/*
 * Loads and shows one interstitial-style ad through one of three ad SDKs, chosen by
 * adDetail.resource once parseAdCode has succeeded. Callers either run loadAdOnly and later
 * showAd, or call loadAdAndShow, which does both inside the activity's lifecycle scope. Each load
 * method wraps its SDK's callback listener in suspendCoroutine, keeps the loaded ad object in a
 * field and marks success or failure in the shared flags and pending arrays. The show methods read
 * those same array slots, attach the SDK's interaction listener and pass show and close events on
 * to the caller's callbacks.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.push.AppContextHolder
import download.DownloadConfirmHelper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.fz.FzApp
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Slot indices used in the flags and pending arrays are 0 for resource 2, 1 for resource 10 (both
 * the full-screen video and the express variant, picked by fullScreenVideo) and 2 for resource 20.
 * For example, resource 10 with fullScreenVideo false loads through loadExpressAd, which sets
 * flags[1]; showAd then routes to showExpressAd, which reads flags[1].
 */
class InteractionAdRaw(private val adCode: String, private val fragmentActivity: FragmentActivity, private val fullScreenVideo: Boolean) : AdRaw() {

    /**
     * Assigned when loadUnifiedAd builds the request, before any result arrives; showUnifiedAd
     * shows it only once flags[0] is set.
     */
    private var unifiedAd: UnifiedInterstitialAD? = null

    /**
     * Filled only from onFullScreenVideoCached when the SDK passes a non-null ad.
     */
    private var fullScreenAd: TTFullScreenVideoAd? = null

    /**
     * First ad of the list delivered to loadExpressAd; showExpressAd renders it and then shows it.
     */
    private var expressAd: TTNativeExpressAd? = null

    /**
     * First ad of the list delivered to loadKsAd.
     */
    private var ksAd: KsInterstitialAd? = null

    /**
     * Invoked on every exposure event the SDK reports, and never cleared here.
     */
    var onShowCallback: (() -> Unit)? = null

    /**
     * Each close handler invokes this and then sets it to null. If one ad reports more than one
     * close-like event, such as a skip followed by a close, the caller hears only the first.
     */
    var onCloseCallback: (() -> Unit)? = null

    /**
     * Invoked by a show method when the matching pending slot is set, and by loadAdAndShow when
     * nothing was loaded.
     */
    var onFailCallback: (() -> Unit)? = null

    override fun getAdCode(): String {
        return adCode
    }

    override fun getLifecycleOwner(): FragmentActivity {
        return fragmentActivity
    }

    /**
     * Resumes true from onADReceive and false from onNoAD. Exposure and close events later arrive
     * on this same listener object, so showUnifiedAd attaches no listener of its own.
     */
    private suspend fun loadUnifiedAd(): Boolean {
        // The continuation must be resumed exactly once. Only onADReceive and onNoAD resume it,
        // so the call suspends until the ad is received.
        return suspendCoroutine {
            unifiedAd = UnifiedInterstitialAD(
                getLifecycleOwner(),
                conf.adsId,
                object : UnifiedInterstitialADListener {
                    override fun onADExposure() {
                        Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        onShowCallback?.invoke()
                    }

                    override fun onADClicked() {}

                    override fun onADLeftApplication() {}

                    override fun onADClosed() {
                        Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        onCloseCallback?.invoke()
                        onCloseCallback = null
                    }

                    override fun onADOpened() {}

                    override fun onADReceive() {
                        Log.i(TAG, "${adDetail.resourceName()} - 预加载成功")
                        flags[0] = true
                        // Set only after the ad is received, so every download prompt from this ad
                        // goes through the shared confirm helper.
                        unifiedAd?.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER)
                        it.resume(true)
                    }

                    override fun onVideoCached() {}

                    override fun onNoAD(p0: AdError?) {
                        Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - ${p0?.errorCode} ${p0?.errorMsg}")
                        // Slot 0 in pending makes showUnifiedAd fire onFailCallback.
                        pending[0] = true
                        it.resume(false)
                    }

                    override fun onRenderSuccess() {}

                    override fun onRenderFail() {}
                }
            )
            unifiedAd!!.loadAD()
        }
    }

    /**
     * Waits for the video to be cached, not only loaded. onFullScreenVideoAdLoad and the
     * parameterless cached callback are empty, so only onError or onFullScreenVideoCached(ad)
     * resume the coroutine.
     */
    private suspend fun loadFullScreenAd(): Boolean {
        return suspendCoroutine {
            val adSlot = AdSlot.Builder()
                .setCodeId(conf.adsId)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()

            // The request is built with the application object as its context, not the activity.
            val ttAdNative = TTAdSdk.getAdManager().createAdNative(FzApp.getApp())
            ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {

                override fun onError(p0: Int, p1: String?) {
                    Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - $p0 $p1")
                    // The full-screen and express paths share slot 1 for both success and failure.
                    pending[1] = true
                    it.resume(false)
                }

                override fun onFullScreenVideoAdLoad(p0: TTFullScreenVideoAd?) {}

                override fun onFullScreenVideoCached() {}

                override fun onFullScreenVideoCached(p0: TTFullScreenVideoAd?) {
                    // A null ad is handled like a load error: pending[1] is set and false is
                    // returned.
                    if (p0 != null) {
                        Log.i(TAG, "${adDetail.resourceName()} - 预加载成功")
                        flags[1] = true
                        fullScreenAd = p0
                        it.resume(true)
                    } else {
                        Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[1] = true
                        it.resume(false)
                    }
                }
            })
        }
    }

    /**
     * Requests a single interaction express ad with a fixed accepted size of 300 by 300. onError
     * and onNativeExpressAdLoad are the only resume points, and a null or empty list counts as a
     * failure.
     */
    private suspend fun loadExpressAd(): Boolean {
        return suspendCoroutine { outerContinuation ->
            val width = 300f
            val height = 300f
            val slot = AdSlot.Builder()
                .setCodeId(conf.adsId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build()
            val ttAdNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.instance)
            ttAdNative.loadInteractionExpressAd(slot, object : TTAdNative.NativeExpressAdListener {

                override fun onError(p0: Int, p1: String?) {
                    Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - $p0 $p1")
                    pending[1] = true
                    outerContinuation.resume(false)
                }

                override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {
                    if (adList != null && adList.isNotEmpty()) {
                        Log.i(TAG, "${adDetail.resourceName()} - 预加载成功")
                        flags[1] = true
                        // Only the first ad is kept, matching setAdCount(1).
                        expressAd = adList[0]
                        outerContinuation.resume(true)
                    } else {
                        Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[1] = true
                        outerContinuation.resume(false)
                    }
                }
            })
        }
    }

    /**
     * conf.adsId must be a non-null numeric string, because it is parsed as a Long scene id before
     * any request is made.
     */
    private suspend fun loadKsAd(): Boolean {
        return suspendCoroutine {
            val scene = KsScene.Builder(conf.adsId!!.toLong()).build()
            scene.setAdNum(1)
            val loadManager = KsAdSDK.getLoadManager()
            // Without a load manager the coroutine resumes false at once, and
            // return@suspendCoroutine skips the request, so the continuation is resumed only once.
            if (loadManager == null) {
                pending[2] = true
                it.resume(false)
                return@suspendCoroutine
            }
            loadManager.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
                override fun onError(code: Int, msg: String?) {
                    Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                    pending[2] = true
                    it.resume(false)
                }

                override fun onRequestResult(p0: Int) {}

                override fun onInterstitialAdLoad(mutableList: MutableList<KsInterstitialAd>?) {
                    if (mutableList != null && mutableList.isNotEmpty()) {
                        Log.i(TAG, "${adDetail.resourceName()} - 预加载成功")
                        flags[2] = true
                        ksAd = mutableList[0]
                        it.resume(true)
                    } else {
                        Log.e(TAG, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[2] = true
                        it.resume(false)
                    }
                }
            })
        }
    }

    /**
     * The two checks are independent: flags[0] shows the ad and pending[0] fires onFailCallback.
     * With neither slot set, the call does nothing.
     */
    private fun showUnifiedAd() {
        if (flags[0]) {
            unifiedAd?.show(getLifecycleOwner())
        }

        if (pending[0]) {
            onFailCallback?.invoke()
        }
    }

    private fun showFullScreenAd() {
        if (flags[1]) {
            fullScreenAd?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

                override fun onAdShow() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    onShowCallback?.invoke()
                }

                override fun onAdVideoBarClick() {}

                override fun onAdClose() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onVideoComplete() {}

                // A skip counts as a close for the caller.
                override fun onSkippedVideo() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }
            })
            fullScreenAd?.showFullScreenVideoAd(getLifecycleOwner())
        }

        if (pending[1]) {
            onFailCallback?.invoke()
        }
    }

    /**
     * Shares slot 1 with the full-screen path. render() runs first, and the ad is shown only from
     * onRenderSuccess. onRenderFail is empty, so a render failure shows nothing and triggers no
     * callback.
     */
    private fun showExpressAd() {
        if (flags[1]) {
            expressAd?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdDismiss() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onAdClicked(p0: View?, p1: Int) {}

                override fun onAdShow(p0: View?, p1: Int) {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    onShowCallback?.invoke()
                }

                override fun onRenderFail(p0: View?, p1: String?, p2: Int) {}

                override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                    // 渲染成功后再展示广告
                    expressAd?.showInteractionExpressAd(getLifecycleOwner())
                }
            })
            expressAd?.render()
        }

        if (pending[1]) {
            onFailCallback?.invoke()
        }
    }

    /**
     * Both onSkippedAd and onAdClosed end the ad for the caller; onPageDismiss triggers no
     * callback.
     */
    private fun showKsAd() {
        if (flags[2]) {
            ksAd?.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                override fun onAdClicked() {}

                override fun onAdShow() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    onShowCallback?.invoke()
                }

                override fun onVideoPlayError(p0: Int, p1: Int) {}

                override fun onVideoPlayEnd() {}

                override fun onSkippedAd() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onPageDismiss() {}

                override fun onVideoPlayStart() {}

                override fun onAdClosed() {
                    Log.d(TAG, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

            })
            // Shown with a default video play configuration.
            ksAd?.showInterstitialAd(getLifecycleOwner(), KsVideoPlayConfig.Builder().build())
        }

        if (pending[2]) {
            onFailCallback?.invoke()
        }
    }

    /**
     * Returns false without any request when parseAdCode fails or the resource is not 2, 10 or 20.
     * Neither of these early returns sets a pending slot.
     */
    suspend fun loadAdOnly(): Boolean {
        return if (parseAdCode()) {
            when (adDetail.resource) {
                2 -> {
                    loadUnifiedAd()
                }
                10 -> {
                    // fullScreenVideo only matters for resource 10.
                    if (fullScreenVideo) {
                        loadFullScreenAd()
                    } else {
                        loadExpressAd()
                    }
                }
                20 -> {
                    loadKsAd()
                }
                else -> {
                    false
                }
            }
        } else {
            false
        }
    }

    /**
     * Runs in the activity's lifecycleScope, so it is cancelled when the activity is destroyed.
     * Once the ad code has resolved, each show method reads flags and pending for itself; an
     * unresolved ad code goes straight to onFailCallback.
     */
    fun loadAdAndShow() {
        getLifecycleOwner().lifecycleScope.launch {
            // isLoaded is checked only after loadAdOnly returns false, so a false load result
            // still leads to showAd whenever isLoaded is true.
            if (loadAdOnly() || isLoaded) {
                showAd()
            } else {
                onFailCallback?.invoke()
            }
        }
    }

    /**
     * Must follow a load, because each show method acts only on the slots its loader set. A
     * resource other than 2, 10 or 20 matches no branch, so nothing is shown and no callback runs.
     */
    fun showAd() {
        when (adDetail.resource) {
            2 -> showUnifiedAd()
            10 -> {
                if (fullScreenVideo) showFullScreenAd() else showExpressAd()
            }
            20 -> showKsAd()
        }
    }
}
