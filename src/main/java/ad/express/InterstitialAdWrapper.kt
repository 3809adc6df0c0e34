/*
 * Loads and shows one interstitial ad from one of three ad SDKs, chosen by adParam.adType, and
 * passes its events to three optional callbacks. Each branch starts an asynchronous load. On
 * success, the first returned ad gets a nested listener that holds this wrapper, so exposure,
 * click and close events reach onExposure, onClose and the report helpers on adParam. Load errors
 * and empty results invoke onFail and are logged through helper functions. An adType that matches
 * none of the three constants does nothing and fires no callback.
 */
package ad.express

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.logIAdError
import com.welsatec.sweetfun.ad.logIErrorNoMSg
import com.welsatec.sweetfun.ad.logErrorWithCode
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import ad.download.AdDownloadConfirm

class InterstitialAdWrapper(override val adParam: AdParam) : AdWrapper() {
    /**
     * The callbacks are read only when SDK events arrive, so set them before calling showAd; a
     * callback left null means that event is silently dropped.
     */
    var onExposure: (()->Unit)? = null
    var onClose: (()->Unit)? = null
    var onFail: (() -> Unit)? = null

    fun showAd(activity: Activity) {
        when (adParam.adType) {
            AD_TYPE_CSJ -> {
                // The accepted express size is passed as width 300 and height 0. adCount is
                // forwarded even though only list[0] is ever used below.
                val param = AdSlot.Builder()
                    .setCodeId(adParam.adsId)
                    .setSupportDeepLink(true)
                    .setAdCount(adParam.adCount)
                    .setExpressViewAcceptedSize(300f, 0f)
                    .build()
                // The loader is created from the application instance. The activity is kept only
                // so TtExpressListener can show the ad after rendering.
                val adNativeLoader = AdSdkHolder.getAdManager(adParam.appId).createAdNative(FzApp.instance)
                adNativeLoader.loadInteractionExpressAd(param, object : TTAdNative.NativeExpressAdListener {
                    override fun onError(code: Int, msg: String?) {
                        onFail?.invoke()
                        logIErrorNoMSg(code, msg)
                    }

                    override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>?) {
                        // A null or empty list is reported to callers through onFail.
                        if (list?.isNotEmpty() == true) {
                            val ad = list[0]
                            // render() is asynchronous, so showing the ad is deferred to
                            // TtExpressListener.onRenderSuccess with the captured activity.
                            ad.setExpressInteractionListener(TtExpressListener(this@InterstitialAdWrapper, ad, activity))
                            ad.render()
                        } else {
                            onFail?.invoke()
                        }
                    }
                })
            }
            AD_TYPE_GDT -> {
                val listener = UnifiedListener(this)
                // The listener must exist before the ad because the constructor takes it, and its
                // lateinit ad field is filled before loadAD so that onADReceive can call show().
                val ad = UnifiedInterstitialAD(activity, adParam.adsId, listener)
                listener.ad = ad
                ad.loadAD()
            }
            AD_TYPE_KUAI_SHOU -> {
                // adsId must parse as a Long; a non-numeric id throws NumberFormatException here,
                // before any request is made.
                val scene = KsScene.Builder(adParam.adsId.toLong()).build()
                // If getLoadManager returns null, the safe call skips the load entirely and no
                // callback, not even onFail, ever fires.
                KsAdSDK.getLoadManager()?.loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
                    override fun onError(code: Int, msg: String?) {
                        logErrorWithCode(code, msg)
                        onFail?.invoke()
                    }

                    override fun onRequestResult(adNumber: Int) {}

                    override fun onInterstitialAdLoad(list: MutableList<KsInterstitialAd>?) {
                        if (list?.isNotEmpty() == true) {
                            val ad = list[0]
                            val config = KsVideoPlayConfig.Builder().build()
                            ad.setAdInteractionListener(KsListener(this@InterstitialAdWrapper))
                            // Unlike the other two branches, this ad is shown as soon as it loads,
                            // using a default play config.
                            ad.showInterstitialAd(activity, config)
                        } else {
                            // An empty result is logged under code 250 and onFail is invoked.
                            logErrorWithCode(250, "妈的没广告？")
                            onFail?.invoke()
                        }
                    }
                })

            }
        }
    }

    /**
     * This listener reports exposure and calls wrapper.onExposure.
     */
    class KsListener(private val wrapper: InterstitialAdWrapper) : KsInterstitialAd.AdInteractionListener {
        override fun onAdClicked() {
            wrapper.adParam.reportAdDisplay()
        }

        /**
         * Exposure triggers reportAdRequest and a click triggers reportAdDisplay, the same pairing
         * the other two listeners use.
         */
        override fun onAdShow() {
            wrapper.onExposure?.invoke()
            wrapper.adParam.reportAdRequest()
        }

        override fun onAdClosed() {
            wrapper.onClose?.invoke()
        }

        override fun onPageDismiss() {
        }

        override fun onVideoPlayError(code: Int, extra: Int) {
        }

        /**
         * A skip is treated like a close, so onClose can fire from both onSkippedAd and onAdClosed
         * for the same ad.
         */
        override fun onSkippedAd() {
            wrapper.onClose?.invoke()
        }

        override fun onVideoPlayEnd() {}

        override fun onVideoPlayStart() {}
    }

    /**
     * Keeps the ad and the activity so the render callback can show this particular ad once
     * rendering completes.
     */
    class TtExpressListener(private val wrapper: InterstitialAdWrapper, private val ad: TTNativeExpressAd,
                            private val activity: Activity
    ) : TTNativeExpressAd.AdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            wrapper.adParam.reportAdDisplay()
        }

        override fun onAdShow(view: View?, type: Int) {
            wrapper.onExposure?.invoke()
            wrapper.adParam.reportAdRequest()
        }

        override fun onAdDismiss() {
            wrapper.onClose?.invoke()
        }

        /**
         * The ad is shown only after rendering succeeds. A render failure shows nothing and fires
         * onFail.
         */
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            ad.showInteractionExpressAd(activity)
        }

        override fun onRenderFail(view: View?, msg: String, code: Int) {
            wrapper.onFail?.invoke()
        }
    }

    class UnifiedListener(private val wrapper: InterstitialAdWrapper) : UnifiedInterstitialADListener {
        lateinit var ad: UnifiedInterstitialAD
        override fun onRenderFail() {
        }

        override fun onVideoCached() {
        }

        override fun onRenderSuccess() {
        }

        /**
         * The ad is shown as soon as it is received, after the shared download-confirm listener is
         * attached; the render callbacks above stay empty.
         */
        override fun onADReceive() {
            ad.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
            ad.show()
        }

        override fun onNoAD(error: AdError) {
            wrapper.onFail?.invoke()
            wrapper.logIAdError(error)
        }

        override fun onADLeftApplication() {}

        override fun onADExposure() {
            wrapper.onExposure?.invoke()
            wrapper.adParam.reportAdRequest()
        }

        override fun onADOpened() {
        }

        override fun onADClicked() {
            wrapper.adParam.reportAdDisplay()
        }

        override fun onADClosed() {
            wrapper.onClose?.invoke()
        }
    }
}
