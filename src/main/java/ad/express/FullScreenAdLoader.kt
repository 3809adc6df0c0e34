/*
 * Wraps three ad SDKs behind one full-screen ad interface and picks one by adParam.adType. loadAd
 * requests an ad and shows it as soon as the SDK delivers it. preloadAd only requests: it stores
 * the returned ad in gdtAd, ttVideoAd or ksVideoAd and sets that SDK's bit in pendingFlags. showAd
 * then plays the stored ad if its bit is set, otherwise it calls fallbackCallback, and in both
 * cases it clears all bits. The callback properties are read only when an SDK event fires, so they
 * can be assigned before or after a request.
 */
package ad.express

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.welsatec.sweetfun.ad.logIDebug
import com.welsatec.sweetfun.ad.logIDebugAgain
import com.welsatec.sweetfun.ad.logIDebugOnceMore
import com.welsatec.sweetfun.ad.logIAdError
import com.welsatec.sweetfun.ad.logIErrorNoMSg
import com.welsatec.sweetfun.ad.logErrorWithCode
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import ad.download.AdDownloadConfirm

/**
 * One instance serves one adParam. preloadAd must run before showAd, or showAd has nothing to
 * play. Because showAd zeroes pendingFlags, each preload feeds at most one successful showAd call.
 */
class FullScreenAdLoader(override val adParam: AdParam, val tag: String? = null) : AdWrapper(){
    companion object {
        @JvmStatic
        var lastShowTime = 0L
    }


    /**
     * 已经拉取好的广告
     */
    private var pendingFlags = 0

    /**
     * 成功加载的回调
     */
    var loadedCallback : (() -> Unit) ? = null
    /**
     * 曝光的回调
     */
    var exposureCallback : (() -> Unit) ? = null

    /**
     * 跳过的回调
     */
    var skipCallback : (() -> Unit) ? = null

    /**
     * 关闭的回调
     */
    var closeCallback : (() -> Unit) ? = null

    /**
     * 异常的回调
     */
    var errorCallback : (() -> Unit) ? = null

    /**
     * 广告缓存中暂未加载，其他系统接管
     */
    var fallbackCallback : (() -> Unit) ? = null

    /**
     * 广点通广告
     */
    private var gdtAd: UnifiedInterstitialAD? = null
    /**
     * 穿山甲广告
     */
    private var ttVideoAd: TTFullScreenVideoAd? = null
    /**
     * 快手
     */
    private var ksVideoAd: KsFullScreenVideoAd? = null


    /**
     * Requests one ad from the SDK chosen by adParam.adType and shows it as soon as it arrives. It
     * never touches pendingFlags or the stored ad fields, so a later showAd cannot replay this ad.
     * An adType matching none of the three branches does nothing and fires no callback.
     */
    fun loadAd(activity: Activity) {
        when (adParam.adType){
            // 穿山甲
            AD_TYPE_CSJ -> {
                // Builds the request for slot adsId with an express size of 500 by 500 and
                // orientation 1. Unlike preloadAd, no image size is set here.
                val adSlot = AdSlot.Builder()
                    //广告位id
                    .setCodeId(adParam.adsId)
                    //设置是否支持 DeepLink
                    .setSupportDeepLink(true)
                    //设置返回的模板内容的期望尺寸
                    .setExpressViewAcceptedSize(500f, 500f)
                    //设置广告请求的方向，1代表竖版广告
                    .setOrientation(1)
                    .build()
                // The manager is looked up by adParam.codeId, while the slot uses adParam.adsId.
                // The loader is built on the application instance, and the Activity is used only
                // later to show the ad.
                val ttAdNative = AdSdkHolder.getAdManager(adParam.codeId).createAdNative(FzApp.instance)
                ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                    // A load failure reaches the caller through errorCallback first, then the code
                    // and message are logged.
                    override fun onError(code: Int, message: String?) {
                        errorCallback?.invoke()
                        logIErrorNoMSg(code,message)
                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    }

                    // The interaction listener is attached before showFullScreenVideoAd so that
                    // onAdShow and onAdClose are not missed, and loadedCallback runs between the
                    // two. If ad is null, both safe calls are skipped but loadedCallback still
                    // fires.
                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        ad?.setFullScreenVideoAdInteractionListener(object :
                            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            // Exposure fires exposureCallback and then adParam.reportAdRequest.
                            override fun onAdShow() {
                                exposureCallback?.invoke()
                                adParam.reportAdRequest()
                            }

                            // A video bar click calls adParam.reportAdDisplay.
                            override fun onAdVideoBarClick() {
                                adParam.reportAdDisplay()
                            }

                            // Closing notifies the caller and then stamps the shared lastShowTime.
                            override fun onAdClose() {
                                closeCallback?.invoke()

                                lastShowTime = System.currentTimeMillis()
                            }

                            override fun onVideoComplete() {
                            }

                            // Skipping fires only skipCallback. A close event still follows
                            // separately through onAdClose.
                            override fun onSkippedVideo() {
                                skipCallback?.invoke()
                            }
                        })
                        loadedCallback?.invoke()
                        ad?.showFullScreenVideoAd(activity)

                    }

                    override fun onFullScreenVideoCached() {
                    }

                })
            }

            // 广点通
            AD_TYPE_GDT -> {
                // Declared first as a nullable var so that the listener built in the next
                // statement can refer back to the ad. By the time onADReceive runs, the assignment
                // has completed.
                var interstitialAd: UnifiedInterstitialAD? = null
                interstitialAd = UnifiedInterstitialAD(activity, adParam.adsId, object : UnifiedInterstitialADListener{
                    override fun onADReceive() {
                        // This path shows the ad on onADReceive, whereas preloadAd waits for
                        // onVideoCached before marking its ad ready.
                        loadedCallback?.invoke()

                        interstitialAd?.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                        interstitialAd?.showFullScreenAD(activity)
                    }

                    override fun onVideoCached() {
                    }

                    // No ad available: errorCallback fires and the AdError is logged.
                    override fun onNoAD(error: AdError?) {
                        errorCallback?.invoke()
                        logIAdError(error)
                    }

                    override fun onADOpened() {

                    }

                    // Exposure calls reportAdRequest before exposureCallback, which is the reverse
                    // of the order used in the TTFullScreenVideoAd branch.
                    override fun onADExposure() {
                        adParam.reportAdRequest()
                        exposureCallback?.invoke()
                    }

                    override fun onADClicked() {
                        adParam.reportAdDisplay()
                    }

                    override fun onADLeftApplication() {
                    }

                    override fun onADClosed() {
                        closeCallback?.invoke()

                        lastShowTime = System.currentTimeMillis()
                    }

                    override fun onRenderSuccess() {
                    }

                    override fun onRenderFail() {
                    }

                })
                // Starts the request. From here on, the listener above drives everything.
                interstitialAd.loadFullScreenAD()
            }
            // 快手
            AD_TYPE_KUAI_SHOU -> {
                // adsId must be numeric here, because String.toLong throws NumberFormatException
                // otherwise, before any request is sent.
                val scene = KsScene.Builder(adParam.adsId.toLong()) // 此处自定义了场景ID
                    .build()
                // If getLoadManager returns null, the safe call skips the request and no callback
                // of any kind fires.
                KsAdSDK.getLoadManager()?.loadFullScreenVideoAd(scene, object :
                    KsLoadManager.FullScreenVideoAdListener {
                    // Unlike the other two branches, this one logs before invoking errorCallback.
                    override fun onError(code: Int, message: String?) {
                        logErrorWithCode(code, message)
                        errorCallback?.invoke()
                    }

                    override fun onFullScreenVideoResult(adList: MutableList<KsFullScreenVideoAd>?) {

                    }

                    // Only the first ad in the list is used. On a non-empty list the ad is shown
                    // without calling loadedCallback.
                    override fun onFullScreenVideoAdLoad(adList: MutableList<KsFullScreenVideoAd>?) {
                        if (adList != null && adList.isNotEmpty()) {
                            adList[0].setFullScreenVideoAdInteractionListener(object :
                                KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                                override fun onAdClicked() {
                                    adParam.reportAdDisplay()
                                }

                                override fun onPageDismiss() {
                                    closeCallback?.invoke()

                                    lastShowTime = System.currentTimeMillis()
                                }

                                override fun onVideoPlayError(code: Int, extra: Int) {

                                }

                                override fun onVideoPlayEnd() {
                                }

                                // The start of video playback is treated as exposure, so
                                // exposureCallback and reportAdRequest fire here.
                                override fun onVideoPlayStart() {
                                    exposureCallback?.invoke()
                                    adParam.reportAdRequest()
                                }

                                override fun onSkippedVideo() {
                                    skipCallback?.invoke()
                                }

                            })
                            val ksVideoPlayConfig = KsVideoPlayConfig.Builder()
                                .build()
                            adList[0].showFullScreenVideoAd(activity, ksVideoPlayConfig)
                        } else {
                            // A null or empty list only logs with code 250. Neither errorCallback
                            // nor loadedCallback runs on this path.
                            logErrorWithCode(250,"妈的没广告？")
                        }
                    }
                })
            }

        }

    }

    /**
     * 预加载广告，但不展示
     */
    fun preloadAd(activity: Activity) {
        // Clears every readiness bit before the new request. Until the new ad arrives, showAd
        // takes the fallback path even if an older ad object is still held.
        pendingFlags = 0
        when (adParam.adType){
            // 穿山甲
            AD_TYPE_CSJ -> {
                // Same request as in loadAd, plus an image size of 1080 by 1920.
                val adSlot = AdSlot.Builder()
                    //广告位id
                    .setCodeId(adParam.adsId)
                    //设置是否支持 DeepLink
                    .setSupportDeepLink(true)

                    //设置图片的期望尺寸
                    .setImageAcceptedSize(1080,1920)

                    //设置返回的模板内容的期望尺寸
                    .setExpressViewAcceptedSize(500f, 500f)
                    //设置广告请求的方向，1代表竖版广告
                    .setOrientation(1)
                    .build()
                val ttAdNative =AdSdkHolder.getAdManager(adParam.codeId).createAdNative(FzApp.instance)
                ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                    // Preload failures are only logged. The caller finds out through
                    // fallbackCallback when showAd later sees bit 2 unset.
                    override fun onError(code: Int, message: String?) {
                        logIErrorNoMSg(code,message)
                    }

                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {

                    }

                    // Sets bit 2 and keeps the ad for showAd. For example, pendingFlags 0 becomes
                    // 0 or 2 = 2, and an existing value 2 stays 2.
                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        pendingFlags = pendingFlags or 2
                        logIDebugAgain()
                        ttVideoAd = ad
                        // Events from this listener arrive only after showAd plays ttVideoAd. They
                        // reuse the same callbacks and the same lastShowTime stamping as loadAd.
                        ttVideoAd?.setFullScreenVideoAdInteractionListener(object :
                            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                            override fun onAdShow() {
                                exposureCallback?.invoke()
                                adParam.reportAdRequest()
                            }

                            override fun onAdVideoBarClick() {
                                adParam.reportAdDisplay()
                            }

                            override fun onAdClose() {
                                closeCallback?.invoke()

                                lastShowTime = System.currentTimeMillis()
                            }

                            override fun onVideoComplete() {
                            }

                            override fun onSkippedVideo() {
                                skipCallback?.invoke()
                            }
                        })
                    }

                    override fun onFullScreenVideoCached() {
                    }

                })
            }

            // 广点通
            AD_TYPE_GDT -> {
                // Stored in gdtAd so that both the listener and showAd can reach the ad.
                // onADReceive only attaches the download-confirm listener and does not mark the ad
                // ready.
                gdtAd = UnifiedInterstitialAD(activity, adParam.adsId, object : UnifiedInterstitialADListener{
                    override fun onADReceive() {
                        gdtAd?.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                    }

                    // Bit 1 is set only once the video is cached, not on receipt, so showAd plays
                    // only a cached ad.
                    override fun onVideoCached() {
                        pendingFlags = pendingFlags or 1
                        logIDebugOnceMore()
                    }

                    // A failed request is logged, and bit 1 stays clear, so showAd will fall back.
                    override fun onNoAD(error: AdError?) {
                        logIAdError(error)
                    }

                    override fun onADOpened() {

                    }

                    override fun onADExposure() {
                        adParam.reportAdRequest()
                        exposureCallback?.invoke()
                    }

                    override fun onADClicked() {
                        adParam.reportAdDisplay()
                    }

                    override fun onADLeftApplication() {
                    }

                    override fun onADClosed() {
                        closeCallback?.invoke()

                        lastShowTime = System.currentTimeMillis()
                    }

                    override fun onRenderSuccess() {
                    }

                    override fun onRenderFail() {
                    }

                })
                // The safe call covers the type of gdtAd. The assignment just above has already
                // set it.
                gdtAd?.loadFullScreenAD()
            }

            // 快手
            AD_TYPE_KUAI_SHOU -> {
                // The same numeric requirement on adsId applies here as in loadAd.
                val scene = KsScene.Builder(adParam.adsId.toLong()) // 此处自定义了场景ID
                    .build()
                KsAdSDK.getLoadManager()?.loadFullScreenVideoAd(scene, object :
                    KsLoadManager.FullScreenVideoAdListener {
                    // Only logged. The missing bit 4 is what signals the failure, later, in
                    // showAd.
                    override fun onError(code: Int, message: String?) {
                        logErrorWithCode(code, message)
                    }

                    override fun onFullScreenVideoResult(adList: MutableList<KsFullScreenVideoAd>?) {

                    }

                    // Keeps the first ad in ksVideoAd and sets bit 4. A null or empty list leaves
                    // the bit clear and only logs.
                    override fun onFullScreenVideoAdLoad(adList: MutableList<KsFullScreenVideoAd>?) {
                        if (adList != null && adList.isNotEmpty()) {
                            logIDebug()
                            pendingFlags = pendingFlags or 4
                            ksVideoAd = adList[0]
                            ksVideoAd?.setFullScreenVideoAdInteractionListener(object :
                                KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                                override fun onAdClicked() {
                                    adParam.reportAdDisplay()
                                }

                                override fun onPageDismiss() {
                                    closeCallback?.invoke()

                                    lastShowTime = System.currentTimeMillis()
                                }

                                override fun onVideoPlayError(code: Int, extra: Int) {

                                }

                                override fun onVideoPlayEnd() {
                                }

                                override fun onVideoPlayStart() {
                                    exposureCallback?.invoke()
                                    adParam.reportAdRequest()
                                }

                                override fun onSkippedVideo() {
                                    skipCallback?.invoke()
                                }

                            })
                        } else {
                            logErrorWithCode(250, "妈的没广告？")
                        }
                    }
                })
            }
        }
    }

    /**
     * Plays the stored ad for adParam.adType if its bit is set, otherwise hands off through
     * fallbackCallback. For example, after a CSJ preload pendingFlags is 2, and 2 and 2 equals 2,
     * so ttVideoAd is shown and the flags drop to 0. A second showAd then finds 0 and calls
     * fallbackCallback.
     */
    fun showAd(activity: Activity) {
        when(adParam.adType) {
            // 广点通
            AD_TYPE_GDT -> {
                // Bit 1 is set only by onVideoCached in preloadAd.
                if ((pendingFlags and 1) == 1) {
                    //有预先加载的广告
                    gdtAd?.showFullScreenAD(activity)
                } else {
                    fallbackCallback?.invoke()
                }
            }
            // 穿山甲
            AD_TYPE_CSJ -> {
                if ((pendingFlags and 2) == 2) {
                    //有预先加载的广告
                    ttVideoAd?.showFullScreenVideoAd(activity)
                } else {
                    fallbackCallback?.invoke()
                }
            }
            // 快手
            AD_TYPE_KUAI_SHOU -> {
                // Bit 4 is set only after a non-empty list in preloadAd. The play config is built
                // fresh for each show with the builder's defaults.
                if ((pendingFlags and 4) == 4) {
                    //有预先加载的广告
                    val ksVideoPlayConfig = KsVideoPlayConfig.Builder()
                        .build()
                    ksVideoAd?.showFullScreenVideoAd(activity,ksVideoPlayConfig)
                } else {
                    fallbackCallback?.invoke()
                }
            }
        }
        // The reset runs for every adType, including one that matches no branch, so each preload
        // is consumed by at most one show attempt.
        pendingFlags = 0
    }

    /**
     * Returns true as soon as any of bits 1, 2 or 4 is set, for example 4 after a Kuai Shou
     * preload. It returns false again after showAd or at the start of a new preloadAd.
     */
    fun hasPendingFlags(): Boolean {
        return pendingFlags > 0
    }

}
