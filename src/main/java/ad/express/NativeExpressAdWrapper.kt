/*
 * Loads template feed ads from two ad SDKs into a caller-supplied FrameLayout, keeping preloaded
 * ads in caches keyed by ad id. loadAd picks the source from adParam.adType and calls loadTtAd or
 * loadGdtAd. Each of these either requests a batch of adCount ads, stores it and calls itself
 * again, or takes the first cached ad, binds listeners and renders it into the container. The
 * caches sit in the companion object, so all wrapper instances share them. Results reach the
 * caller only through the nullable callback properties, which are read when each SDK event
 * arrives.
 */
package ad.express

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.constants.AdPatternType
import com.qq.e.comm.util.AdError
import ad.download.AdDownloadConfirm
import app.push.AppContextHolder
import java.util.HashMap
import java.util.LinkedList

/**
 * 信息流广告（gdt和穿山甲）
 * @ClassName: 	NativeExpressAdWrapper
 * @Description: 支持预加载
 */
class NativeExpressAdWrapper(
    val context: Context,
    val activity: Activity
) {
    val logTag = "CNativeExpressAdWrapper"
    /**
     * Set through withTag; it appears only in the log line at the start of loadTtAd.
     */
    private var tag = ""

    // 广告缓存
    companion object {
        /**
         * Per-adsId queues of ads that were fetched but not yet shown. A new batch for an adsId
         * replaces its whole list, and any ad still left in the old list is dropped.
         */
        private val templateAdCache = HashMap<String, LinkedList<TTNativeExpressAd>>()
        private val nativeAdCache = HashMap<String, LinkedList<NativeExpressADView>>()
    }

    /**
     * The view this wrapper last showed from the gdt cache, kept so it can be destroyed before the
     * next cached view replaces it.
     */
    private var gdtAdView: NativeExpressADView? = null
    // 视频控制
    private var preloadVideo = true

    /**
     * Fired on the csj render success, just before the view is attached.
     */
    var onPreloadCallback: (() -> Unit)? = null
    var onRenderFailCallback: ((view: View?, message: String?, code: Int) -> Unit)? = null
    var onErrorCallback: (() -> Unit)? = null
    var onExposureCallback: (() -> Unit)? = null
    var onClickCallback: (() -> Unit)? = null
    var onCloseCallback: (() -> Unit)? = null

    /**
     * Dislike handler for csj ads. Only a selected reason has an effect: it empties the layout and
     * fires onCloseCallback. onShow and onCancel do nothing.
     */
    class DislikeListener(
        private val layout: FrameLayout,
        private val wrapper: NativeExpressAdWrapper
    ) : TTAdDislike.DislikeInteractionCallback {

        override fun onShow() {
        }

        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            layout.removeAllViews()
            wrapper.onCloseCallback?.invoke()
        }

        override fun onCancel() {
        }
    }


    /**
     * Binds the dislike dialog to this wrapper's activity, while the ad itself was loaded with the
     * application context.
     */
    private fun bindDislike(ad: TTNativeExpressAd, layout: FrameLayout) {
        ad.setDislikeCallback(this.activity, DislikeListener(layout, this))
    }

    /**
     * Binds one cached csj ad to a container. This runs each time an ad is taken from the cache,
     * before render(). The render result arrives through this listener, and only then is the view
     * swapped into the container.
     */
    private fun bindTtListener(
        nativeAd: TTNativeExpressAd,
        adParam: AdParam,
        container: FrameLayout
    ) {
        nativeAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                Log.d(logTag, "onRenderSuccess: ")
                onPreloadCallback?.invoke()
                container.removeAllViews()
                container.addView(view)
            }

            override fun onAdShow(view: View?, type: Int) {
                Log.d(logTag, adParam.appId + " onAdShow: ")
                onExposureCallback?.invoke()
                // On the exposure event this reports a request, and on the click event below it
                // reports a display, each through AdParam's reporting extensions.
                adParam.reportAdRequest()
            }

            override fun onAdClicked(view: View?, type: Int) {
                Log.d(logTag, adParam.appId + " onAdClicked: ")
                onClickCallback?.invoke()
                adParam.reportAdDisplay()
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                Log.d(logTag, "onRenderFail code: $code message: $msg")
                // The render-fail callback is forwarded as-is. The container is left unchanged,
                // and the used ad is already gone from the cache.
                onRenderFailCallback?.invoke(view, msg, code)
            }

        })
        bindDislike(nativeAd, container)
    }

    /**
     * 加载穿山甲信息流广告
     */
    private fun loadTtAd(
        adParam: AdParam,
        expressWidth: Float,
        expressHeight: Float,
        container: FrameLayout
    ) {
        Log.d(
            logTag,
            "$tag 广告code: ${adParam.appId} 广告id: ${adParam.adsId}"
        )
        // With the global switch off, no ad is loaded or shown and no callback fires.
        if (!isGeneralSwitchOn()) {
            return
        }
        // 检查缓存
        val list = templateAdCache[adParam.adsId]
        // Example: with adCount 3 and an empty cache, one request fills the cache with 3 ads and
        // the recursive call shows the first. The next two calls for the same adsId render from
        // the cache without a request, and the fourth call requests again.
        if (list == null || list.isEmpty()) {
            Log.d(logTag, adParam.appId + " 无缓存: ")
            val slot = AdSlot.Builder()
                .setCodeId(adParam.adsId)
                .setSupportDeepLink(true)
                .setAdCount(adParam.adCount)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(640, 320)
                .build()
            val adNativeLoader =
                AdSdkHolder.getAdManager(adParam.codeId).createAdNative(AppContextHolder.instance)
            adNativeLoader.loadNativeExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.d(logTag, "onError code: $code message: $message")
                    onErrorCallback?.invoke()
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // A null or empty batch returns quietly, so neither onErrorCallback nor any
                    // other callback fires.
                    if (ads == null || ads.isEmpty()) return
                    Log.d(logTag, "onNativeExpressAdLoad: ")
                    templateAdCache.put(adParam.adsId, LinkedList(ads))
                    // Recursing after the cache is filled sends fresh and cached ads through the
                    // same display path in the else branch.
                    loadTtAd(adParam, expressWidth, expressHeight, container)
                }
            })
        } else {
            Log.d(logTag, adParam.appId + " 加载缓存: ")
            val nativeAd = list.first()
            bindTtListener(nativeAd, adParam, container)
            nativeAd.render()
            // The entry is removed whatever the render outcome, so the next call takes the next
            // ad.
            list.removeAt(0)
        }
    }

    /**
     * 加载广点通信息流广告
     */
    private fun loadGdtAd(
        adParam: AdParam,
        expressWidth: Float,
        container: FrameLayout
    ) {
        // For this source, expressHeight is not passed in: the size uses the width truncated to
        // Int and an automatic height.
        if (!isGeneralSwitchOn()) {
            return
        }
        // 检查缓存
        val list = nativeAdCache[adParam.adsId]
        // As with csj, a load fills the cache and recurses. Here the batch comes from
        // NativeExpressAD.loadAD, and this listener object stays with each view that batch
        // produced.
        if (list == null || list.isEmpty()) {
            val nativeExpressAD = NativeExpressAD(
                context,
                ADSize(expressWidth.toInt(), ADSize.AUTO_HEIGHT),
                adParam.adsId,
                object : NativeExpressAD.NativeExpressADListener {
                    override fun onADClicked(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onADClicked " + view?.boundData?.title + " " + view?.boundData?.desc)
                        onClickCallback?.invoke()
                        adParam.reportAdDisplay(view?.boundData?.title, view?.boundData?.desc)
                    }

                    override fun onADLoaded(ads: MutableList<NativeExpressADView>?) {
                        Log.d(logTag, "gdt onADLoaded")
                        if (ads == null || ads.isEmpty()) return
                        nativeAdCache.put(adParam.adsId, LinkedList(ads))
                        loadGdtAd(adParam, expressWidth, container)
                    }

                    override fun onADClosed(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onADClosed")
                        // The close callback fires only when the container still holds a view, so
                        // closing an ad that is already gone is a no-op.
                        if (container.childCount > 0) {
                            container.removeAllViews()
                            onCloseCallback?.invoke()
                        }
                    }

                    override fun onADExposure(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onADExposure " + view?.boundData?.title + " " + view?.boundData?.desc)
                        onExposureCallback?.invoke()
                        adParam.reportAdRequest(view?.boundData?.title, view?.boundData?.desc)
                    }

                    override fun onADLeftApplication(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onADLeftApplication")
                    }

                    // No-fill from this source logs and invokes onErrorCallback, like the other
                    // source's onError.
                    override fun onNoAD(error: AdError?) {
                        Log.d(logTag,  "gdt onNoAD errorCode："
                                + error?.errorCode + " errorMsg："
                                + error?.errorMsg)
                        onErrorCallback?.invoke()
                    }

                    // Render success and failure are only logged for this source, and no caller
                    // callback fires for them.
                    override fun onRenderFail(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onRenderFail")
                    }

                    override fun onRenderSuccess(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onRenderSuccess")
                    }
                })
            // Video ads play muted in the feed and on the detail page.
            val videoOption = VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .build()
            nativeExpressAD.setVideoOption(videoOption)

            nativeExpressAD.loadAD(adParam.adCount)
        } else {
            Log.d(logTag, adParam.appId + " 加载缓存: ")
            // 显示新广告前销毁旧对象
            gdtAdView?.destroy()
            // A container hidden by the caller is made visible again before the new ad goes in.
            // The csj path does not do this.
            if (container.visibility != View.VISIBLE) {
                container.visibility = View.VISIBLE
            }
            // 移除其他广告
            if (container.childCount > 0) {
                container.removeAllViews()
            }

            val adView = list.removeAt(0)
            gdtAdView = adView
            // Downloads started from this ad go through the shared confirmation listener.
            adView.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
            Log.d(logTag, "loadGDTNativeExpressAd adPatternType: " + adView.boundData.adPatternType)
            // 广告类型
            if (adView.boundData.adPatternType == AdPatternType.NATIVE_VIDEO) {
                adView.setMediaListener(object : NativeExpressMediaListener {
                    override fun onVideoInit(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoInit")
                    }

                    override fun onVideoLoading(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoLoading")
                    }

                    override fun onVideoReady(view: NativeExpressADView?, duration: Long) {
                        Log.d(logTag, "gdt onVideoReady")
                    }

                    override fun onVideoStart(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoStart")
                    }

                    override fun onVideoPause(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoPause")
                    }

                    override fun onVideoComplete(view: NativeExpressADView?) {
                    }

                    override fun onVideoError(view: NativeExpressADView?, error: AdError?) {
                        Log.d(logTag, "gdt onVideoError")
                    }

                    override fun onVideoPageOpen(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoPageOpen")
                    }

                    override fun onVideoPageClose(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoPageClose")
                    }

                    override fun onVideoCached(view: NativeExpressADView?) {
                        Log.d(logTag, "gdt onVideoCached isPreloadVideo: $preloadVideo")
                        // For video ads with preloading on, attaching and render are deferred
                        // until the video is cached. The ad is taken off the cache when chosen.
                        if (preloadVideo) {
                            if (container.childCount > 0) {
                                container.removeAllViews()
                            }
                            // adView is the view captured when the ad was taken from the cache, so
                            // a late cache event still attaches that same view. It replaces
                            // whatever the container shows by then.
                            container.addView(adView)
                            adView.render()
                            Log.d(logTag, "onVideoCached render: ")
                        }
                    }
                })
                // When preloading is on, the view is not attached here. It appears only when
                // onVideoCached fires.
                if (preloadVideo) {
                    adView.preloadVideo()
                }
            } else {
                preloadVideo = false
            }
            // Non-video ads, and video ads once preloading is off, are attached and rendered
            // immediately.
            if (!preloadVideo) {
                container.addView(adView)
                adView.render()
            }
        }
    }

    /**
     * 加载信息流广告
     * @param adParam 广告参数
     * @param expressWidth 期望模板广告view的宽
     * @param expressHeight 期望模板广告view的高
     * @param container 容器
     */
    fun loadAd(
        adParam: AdParam,
        expressWidth: Float,
        expressHeight: Float,
        container: FrameLayout
    ) {
        Log.d(
            logTag,
            "广告源：" + adParam.adType + " 广告code: " + adParam.appId
                    + " 广告id: " + adParam.adsId
                    + " expressWidth: " + expressWidth + " expressHeight: " + expressHeight
        )
        // 2: 广点通, 10: 穿山甲
        when (adParam.adType) {
            // Any adType matching neither constant falls through, so nothing is loaded and no
            // callback fires.
            AD_TYPE_GDT -> {
                loadGdtAd(adParam, expressWidth, container)
            }
            AD_TYPE_CSJ -> {
                loadTtAd(adParam, expressWidth, expressHeight, container)
            }
        }
    }

    /**
     * Returns the same instance, so it can be chained after construction before loadAd.
     */
    fun withTag(tag: String): NativeExpressAdWrapper {
        this.tag = tag
        return this
    }
}
