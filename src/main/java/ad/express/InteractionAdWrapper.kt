/*
 * Loads and shows one interstitial-style ad in an Activity through whichever of three ad SDKs
 * adParam.adType names. showAd is the only public entry: it applies an optional 20-second rate
 * limit shared by all instances, then sends control to the com.bytedance express or full-screen
 * video path, the com.qq.e unified interstitial path, or the com.kwad interstitial path. Each path
 * passes SDK events back through the nullable callback properties, which are read when each event
 * fires rather than captured when showAd is called. The express and com.kwad paths keep per-adsId
 * queues of loaded ads in companion maps that every instance shares, so one load of several ads
 * can serve later calls.
 */
package ad.express

import ad.download.AdDownloadConfirm
import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.push.AppContextHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.welsatec.sweetfun.ad.logAdError
import com.welsatec.sweetfun.ad.logIDebug
import com.welsatec.sweetfun.ad.logIErrorNoMSg
import com.welsatec.sweetfun.ad.logErrorWithCode
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.util.AdError
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

/**
 * rateLimited decides whether this instance takes part in the shared minimum gap between shows
 * that showAd enforces; activity is the host that every SDK shows into.
 */
class InteractionAdWrapper(
    override val adParam: AdParam,
    val activity: Activity,
    val rateLimited :Boolean
) : AdWrapper() {
    
    /**
     * Receives the failing view, message and code when an express ad fails to render; the
     * full-screen video path also uses it for load errors, passing a null view.
     */
    var onRenderError: ((View?, String?, Int) -> Unit)? = null
    var onShow: (() -> Unit)? = null
    var onRenderSuccess: (() -> Unit)? = null
    var onClick: (() -> Unit)? = null
    /**
     * Fired on dismiss or close in every path; in the com.kwad path it also fires when the ad is
     * skipped.
     */
    var onClose: (() -> Unit)? = null
    /**
     * Raised on load failures of the express, com.qq.e and com.kwad paths, but not of the
     * full-screen video path, which reports to onRenderError instead.
     */
    var onError: (() -> Unit)? = null

    /**
     * Tag for the Log.d calls in this class; it is separate from the logTag inherited from
     * AdWrapper.
     */
    private val tag = "CInteractionExpressWrap"

    /**
     * Set by the full-screen load callback and read later by the cached callback, so the show step
     * can reach the ad outside the load callback.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null

    /**
     * Holds the current com.qq.e interstitial; each new load closes and destroys the previous one
     * before replacing it.
     */
    private var interstitialAd: UnifiedInterstitialAD? = null

    /**
     * Set through withTag and used only as a prefix on the log line in showAd.
     */
    private var prefix = ""

    companion object {
        /**
         * Queues of loaded but not yet shown express ads, keyed by adsId and shared by all
         * instances, so ads loaded by one wrapper can be shown by another that has the same adsId.
         */
        private val interactionExpressCache = HashMap<String, LinkedList<TTNativeExpressAd>>()
        /**
         * Queues of loaded com.kwad interstitials, keyed by adsId and shared across instances in
         * the same way as the express queues.
         */
        private val interstitialCache = HashMap<String, ArrayList<KsInterstitialAd>>()

        /**
         * Time in milliseconds of the last rate-limited show, shared by every instance and exposed
         * to Java as static accessors; only rate-limited instances write it.
         */
        @JvmStatic
        var lastShowTime = 0L
    }

    /**
     * Returns this so the call can be chained, e.g. InteractionAdWrapper(p, a,
     * true).withTag("home").showAd(w, h).
     */
    fun withTag(tag: String): InteractionAdWrapper {
        prefix = tag
        return this
    }

    /**
     * Serves from the cache first. With an empty queue it requests adCount ads sized width by
     * height, stores them, and calls itself again, which then takes the cached branch. For
     * example, adCount 3 loads three ads: the recursive call shows the first and two stay queued
     * for later calls with the same adsId.
     */
    private fun loadExpressAd(adParam: AdParam, width: Float, height: Float) {
        val adsId = adParam.adsId
        val appId = adParam.appId
        val adList = interactionExpressCache[adParam.adsId]
        if (adList.isNullOrEmpty()) {
            Log.d(tag, "loadInteractionExpressAd $appId 无缓存: ")
            val adSlot = AdSlot.Builder()
                .setCodeId(adsId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adParam.adCount) //请求广告数量
                .setExpressViewAcceptedSize(
                    width,
                    height
                ) //期望模板广告view的size
                .build()

            // codeId selects which SDK manager creates the loader, and the loader is built from
            // the application context held by AppContextHolder rather than from the activity.
            val adNative = AdSdkHolder.getAdManager(adParam.codeId).createAdNative(AppContextHolder.instance)
            adNative.loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    logIErrorNoMSg(code, message)
                    onError?.invoke()
                }

                override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
                    // A null or empty result ends here, without storing anything or invoking a
                    // callback.
                    if (list.isNullOrEmpty()) return
                    logIDebug(list.size)
                    // Stores a fresh LinkedList copy, so removing shown ads does not touch the
                    // SDK's own list.
                    interactionExpressCache[adParam.adsId] = LinkedList(list)
                    loadExpressAd(adParam, width, height)
                }
            })


        } else {
            Log.d(tag, "loadInteractionExpressAd $appId 加载缓存: ")
            // The head is read first and removed only after render(), so the listener is bound
            // before rendering starts; the ad leaves the queue whatever the later render outcome.
            val ttNativeExpressAd = adList.first()
            bindExpressListener(ttNativeExpressAd, adParam, activity)
            ttNativeExpressAd.render()
            adList.removeAt(0)
        }
    }

    /**
     * Applies fixed video settings before loading: auto-play starts muted and the detail page
     * plays with sound, while the policy value is passed through as given.
     */
    private fun configureVideoOption(adManager: UnifiedInterstitialAD) {
        adManager.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(false)
                .build()
        )
    }

    /**
     * Wires the express ad's events to this wrapper's callbacks; the ad is shown only from
     * onRenderSuccess, so an ad whose render fails is never displayed.
     */
    private fun bindExpressListener(
        ttNativeExpressAd: TTNativeExpressAd,
        adParam: AdParam,
        activity: Activity
    ) {
        ttNativeExpressAd.setExpressInteractionListener(object :
            TTNativeExpressAd.AdInteractionListener {
            override fun onAdDismiss() {
                onClose?.invoke()
            }

            override fun onAdClicked(p0: View?, p1: Int) {
                onClick?.invoke()
                // Clicks are reported through reportAdDisplay and shows through reportAdRequest,
                // the same pairing every path in this class uses.
                adParam.reportAdDisplay()
            }

            override fun onAdShow(p0: View?, p1: Int) {
                onShow?.invoke()
                adParam.reportAdRequest()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                logIErrorNoMSg(code, msg)
                onRenderError?.invoke(view, msg, code)
            }

            override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                onRenderSuccess?.invoke()
                ttNativeExpressAd.showInteractionExpressAd(activity)
            }
        })

    }

    /**
     * Creates a new com.qq.e interstitial on every call, with no cache; the ad shows itself from
     * onADReceive as soon as it has loaded.
     */
    private fun loadUnifiedInterstitial(adParam: AdParam, activity: Activity) {
        interstitialAd?.let {
            // The previous interstitial is closed and destroyed first, so each wrapper holds at
            // most one.
            it.close()
            it.destroy()
        }
        interstitialAd = null

        interstitialAd = UnifiedInterstitialAD(
            activity, adParam.adsId,
            object : UnifiedInterstitialADListener {
                override fun onADLeftApplication() {

                }

                override fun onADExposure() {
                    // 广告曝光
                    Log.d(tag, "onADExposure: ")
                    onShow?.invoke()
                    adParam.reportAdRequest()
                }

                override fun onADClicked() {
                    // 广告点击
                    Log.d(tag, "onADClicked: ")
                    onClick?.invoke()
                    adParam.reportAdDisplay()
                }


                override fun onADClosed() {
                    // 广告关闭
                    onClose?.invoke()
                }

                override fun onADReceive() {
                    // 广告加载成功
                    if (interstitialAd?.adPatternType == 2) {
                        // 注册视频广告相关事件
                        interstitialAd?.setMediaListener(object : UnifiedInterstitialMediaListener {
                            override fun onVideoInit() {
                                Log.d(tag, "onVideoInit: ")
                            }

                            override fun onVideoLoading() {
                                Log.d(tag, "onVideoLoading: ")
                            }

                            override fun onVideoReady(readyTimeMillis: Long) {
                                Log.d(tag, "onVideoReady: ")
                            }

                            override fun onVideoStart() {
                                Log.d(tag, "onVideoStart: ")
                            }

                            override fun onVideoPause() {
                                Log.d(tag, "onVideoPause: ")
                            }

                            /**
                             * 视频播放完成
                             */
                            override fun onVideoComplete() {
                                Log.d(tag, "onVideoComplete: ")
                            }

                            override fun onVideoError(error: AdError?) {
                                Log.d(tag, "onVideoError: ")
                            }

                            override fun onVideoPageOpen() {
                                Log.d(tag, "onVideoPageOpen: ")
                            }

                            override fun onVideoPageClose() {
                                Log.d(tag, "onVideoPageClose: ")
                            }
                        })
                    }
                    // Download confirmation goes through the shared AdDownloadConfirm listener,
                    // which is set just before the ad is shown.
                    interstitialAd?.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                    interstitialAd?.show()
                }

                override fun onRenderSuccess() {

                }

                override fun onRenderFail() {

                }

                override fun onADOpened() {

                }

                // On no ad or a load failure the error is logged and onError is raised;
                // interstitialAd stays set until the next load replaces it.
                override fun onNoAD(e: AdError?) {
                    logAdError(e)
                    onError?.invoke()
                }

                override fun onVideoCached() {

                }
            })
        // The !! cannot fail because the field was assigned just above, and the video options are
        // applied before loadAD starts the request.
        configureVideoOption(interstitialAd!!)
        interstitialAd?.loadAD()

    }

    /**
     * Uses the same cache-then-recurse scheme as loadExpressAd, but reads this instance's adParam
     * and activity; adsId must parse as a Long for the scene, otherwise toLong throws
     * NumberFormatException.
     */
    private fun loadKsInterstitial() {
        // An empty adsId returns here, before toLong would be called on it.
        if (TextUtils.isEmpty(adParam.adsId)) return

        val interstitialAdList = interstitialCache[adParam.adsId]
        if (interstitialAdList.isNullOrEmpty()) {
            Log.d(tag, "loadInteractionExpressAd ${adParam.appId} 无缓存: ")
            val interstitialScene = KsScene.Builder(adParam.adsId.toLong()).build()
            val adNum = adParam.adCount
            interstitialScene.adNum = adNum
            // With a null load manager, the ?. skips the request and no callback fires.
            KsAdSDK.getLoadManager()?.loadInterstitialAd(
                interstitialScene,
                object : KsLoadManager.InterstitialAdListener {
                    override fun onError(code: Int, message: String?) {
                        logErrorWithCode(code, message)
                        onError?.invoke()
                    }

                    override fun onRequestResult(adNumber: Int) {
                        Log.d(tag, "onRequestResult adNumber: $adNumber")
                    }

                    override fun onInterstitialAdLoad(ads: MutableList<KsInterstitialAd>?) {
                        if (!ads.isNullOrEmpty()) {
                            // Copies the SDK list into a new ArrayList so the queue can be
                            // shortened with removeAt.
                            val toList = ArrayList<KsInterstitialAd>()
                            toList.addAll(ads)
                            interstitialCache[adParam.adsId] = toList
                            val list = interstitialCache[adParam.adsId]
                            Log.d(tag, "onInterstitialAdLoad: ${list?.size}")
                            // The recursive call now finds a non-empty queue and shows its first
                            // ad.
                            loadKsInterstitial()
                        } else {
                            // An empty result is logged with code 250 and does not invoke onError.
                            logErrorWithCode(250, "妈的没广告？")
                        }
                    }

                })
        } else {
            Log.d(tag, "loadInteractionExpressAd ${adParam.appId} 加载缓存: ")
            // 展示缓存的插屏广告
            val interstitialAd = interstitialAdList.first()
            val config = KsVideoPlayConfig.Builder().build()
            interstitialAd.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
                override fun onAdClicked() {
                    adParam.reportAdDisplay()
                }

                override fun onAdShow() {
                    adParam.reportAdRequest()
                }

                override fun onPageDismiss() {

                }

                override fun onVideoPlayStart() {
                }

                override fun onVideoPlayEnd() {

                }

                override fun onVideoPlayError(p0: Int, p1: Int) {

                }

                // A skip is treated the same as a close.
                override fun onSkippedAd() {
                    onClose?.invoke()
                }

                override fun onAdClosed() {
                    onClose?.invoke()
                }

            })
            interstitialAd.showInterstitialAd(activity, config)
            // The ad is removed right after the show call, so each cached ad is shown at most
            // once.
            interstitialAdList.removeAt(0)
        }
    }

    /**
     * Full-screen video path with no cache: each call loads into fullScreenVideoAd, and display
     * waits for the no-argument cached callback.
     */
    private fun loadFullScreenVideo(adParam: AdParam) {
        val adSlot = AdSlot.Builder()
            .setCodeId(adParam.adsId) //广告位id
            .setExpressViewAcceptedSize(500f, 500f)
            .setSupportDeepLink(true)
            .setAdCount(adParam.adCount) //请求广告数量
            .setOrientation(1) //期望视频的播放方向
            .build()
        val adNative = AdSdkHolder.getAdManager(adParam.codeId).createAdNative(AppContextHolder.instance)
        adNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String?) {
                logIErrorNoMSg(code, message)
                // Load errors go to onRenderError with a null view, not to onError.
                onRenderError?.invoke(null, message, code)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                // The result is stored even when null, which clears the previous ad, so the cached
                // callback then shows nothing.
                fullScreenVideoAd = ad
                if (null != ad) {
                    ad.setFullScreenVideoAdInteractionListener(object :
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                            onShow?.invoke()
                            adParam.reportAdRequest()
                        }

                        override fun onAdVideoBarClick() {
                            onClick?.invoke()
                            adParam.reportAdDisplay()
                        }

                        override fun onAdClose() {
                            onClose?.invoke()
                        }

                        override fun onVideoComplete() {
                        }

                        override fun onSkippedVideo() {
                        }
                    })
                }
            }

            // The video is shown here, once it is cached, so the ad stored by the load callback is
            // the one played.
            override fun onFullScreenVideoCached() {
                onRenderSuccess?.invoke() // 视频加载成功
                fullScreenVideoAd?.showFullScreenVideoAd(activity)
            }

            // This overload takes the ad as an argument and does nothing; showing is left to the
            // no-argument overload above.
            override fun onFullScreenVideoCached(p0: TTFullScreenVideoAd?) {

            }
        })
    }

    /**
     * Width and height matter only to the express path, and fullScreen chooses between express and
     * video when adType equals AD_TYPE_CSJ; a null fullScreen or an unmatched adType does nothing.
     */
    fun showAd(width: Float, height: Float, fullScreen: Boolean? = false) {
        Log.d(
            tag,
            "$prefix 广告源: ${adParam.adType} 广告code: ${adParam.appId} 广告id: ${adParam.adsId}"
        )

        val curren = System.currentTimeMillis()
        // Example: with lastShowTime 100000 and now 115000 the gap is 15000, so the call is
        // skipped; at 120001 the gap exceeds 20000 and the show goes ahead. A gap of exactly 20000
        // is still rejected. Instances with rateLimited false skip the check and never update the
        // time.
        if (!rateLimited || (curren - lastShowTime) > 20000L) { // 限频时两次展示至少间隔20秒
            // The time is recorded when a show is attempted, before any load succeeds, so a failed
            // load still starts the 20-second wait.
            if (rateLimited) lastShowTime = System.currentTimeMillis()
            when (adParam.adType) {
                AD_TYPE_CSJ -> {
                    fullScreen?.let {
                        if (it) loadFullScreenVideo(adParam)
                        else loadExpressAd(adParam, width, height)
                    }
                }
                AD_TYPE_GDT -> {
                    loadUnifiedInterstitial(adParam, activity)
                }
                AD_TYPE_KUAI_SHOU -> {
                    loadKsInterstitial()
                }
            }
        }

    }

}
