/*
 * Loads and shows a full-screen ad for one ad code through one of three ad SDKs, picked by the
 * resolved resource value: a unified interstitial, a TTAdSdk full-screen video, or a KsAdSDK
 * full-screen video. Each loader wraps its SDK's asynchronous callbacks in suspendCoroutine. On
 * success it keeps the ad in its own field and marks the shared flags entry at that network's
 * index (0, 1 or 2); on failure it marks the pending entry at that index. The show methods read
 * those same entries, so a load must come first; loadAdAndShow runs both in that order. Callers
 * hear about display, closing and failure through three nullable callbacks.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.welsatec.fz.FzApp
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import download.DownloadConfirmHelper
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 全屏广告条
 */
class FullVideoAdRaw(
    override val adCode: String,
    private val activity: FragmentActivity
) : AdRaw() {
    // 展示成功
    var showCallback: (() -> Unit)? = null

    // 关闭
    var closeCallback: (() -> Unit)? = null

    // 加载失败
    var failCallback: (() -> Unit)? = null

    /**
     * The activity is the context for the interstitial constructor and for every show call, while
     * the TT load uses the application object instead.
     */
    override val lifecycleOwner: FragmentActivity
        get() = activity

    /**
     * The TT and KS holders are set only when an ad is cached, but the interstitial holder is set
     * as soon as loading starts, before any result arrives.
     */
    private var interstitialAd: UnifiedInterstitialAD? = null
    private var ttVideoAd: TTFullScreenVideoAd? = null
    private var ksVideoAd: KsFullScreenVideoAd? = null

    // Whether the last load resolved the ad code to a config.
    private var adParsed = false

    /**
     * Suspends until the SDK reports either a cached video (true) or no ad (false); onADReceive
     * does not resume, so the caller waits until the video is cached.
     */
    private suspend fun loadInterstitialAd() = suspendCoroutine<Boolean> { cont ->
        interstitialAd = UnifiedInterstitialAD(
            lifecycleOwner,
            conf.adsId,
            object : UnifiedInterstitialADListener {
                override fun onADReceive() {
                }

                override fun onVideoCached() {
                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    // Index 0 of flags and pending belongs to this network, and showInterstitialAd
                    // reads the same entries.
                    flags[0] = true
                    interstitialAd?.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER)
                    cont.resume(true)
                }

                override fun onNoAD(e: AdError?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - ${e?.errorCode} ${e?.errorMsg}")
                    pending[0] = true
                    cont.resume(false)
                }

                override fun onADOpened() {
                }

                override fun onADExposure() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    showCallback?.invoke()
                }

                override fun onADClicked() {
                }

                override fun onADLeftApplication() {
                }

                override fun onADClosed() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeCallback?.invoke()
                    // Clearing after the call makes closeCallback fire once per assignment; a
                    // later close event finds null and does nothing until the caller sets a new
                    // one.
                    closeCallback = null
                }

                override fun onRenderSuccess() {
                }

                override fun onRenderFail() {
                }
            }
        )
        // This call only starts the request; the listener above is what resumes the coroutine.
        interstitialAd?.loadFullScreenAD()
    }

    private suspend fun loadTtVideoAd() = suspendCoroutine<Boolean> { cont ->
        val slot = AdSlot.Builder()
            .setCodeId(conf.adsId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(500f, 500f)
            .setOrientation(1)
            .build()
        // Unlike the other two loaders, this request is built from the application object rather
        // than the activity.
        TTAdSdk.getAdManager().createAdNative(FzApp.app)
            .loadFullScreenVideoAd(slot, object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(errCode: Int, errMsg: String?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $errCode $errMsg")
                    pending[1] = true
                    cont.resume(false)
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                }

                // Only this cached callback resumes, and onFullScreenVideoAdLoad is ignored, so
                // showing waits until the video is cached; a null ad counts as a failure at index
                // 1.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    if (ad != null) {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        flags[1] = true
                        ttVideoAd = ad
                        cont.resume(true)
                    } else {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[1] = true
                        cont.resume(false)
                    }
                }

                override fun onFullScreenVideoCached() {
                }
            })
    }

    /**
     * A null adsId throws at !!, and a non-numeric one throws at toLong, before any flag or
     * pending entry is touched.
     */
    private suspend fun loadKsVideoAd() = suspendCoroutine<Boolean> { cont ->
        val scene = KsScene.Builder(conf.adsId!!.toLong()).build()
        val loadManager = KsAdSDK.getLoadManager()
        // Without a load manager the request can't start, so the failure is recorded and the
        // coroutine is resumed at once instead of staying suspended.
        if (loadManager == null) {
            pending[2] = true
            cont.resume(false)
            return@suspendCoroutine
        }
        loadManager.loadFullScreenVideoAd(
            scene,
            object : KsLoadManager.FullScreenVideoAdListener {
                override fun onError(errCode: Int, errMsg: String?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $errCode $errMsg")
                    pending[2] = true
                    cont.resume(false)
                }

                override fun onFullScreenVideoAdLoad(ad: MutableList<KsFullScreenVideoAd>?) {
                    if (!ad.isNullOrEmpty()) {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        flags[2] = true
                        // Only the first ad of the returned list is kept; any others are dropped.
                        ksVideoAd = ad[0]
                        cont.resume(true)
                    } else {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[2] = true
                        cont.resume(false)
                    }
                }

                override fun onFullScreenVideoResult(p0: MutableList<KsFullScreenVideoAd>?) {
                }
            }
        )
    }

    /**
     * The two checks are not exclusive and neither entry is reset here, so the outcome depends on
     * which entries earlier loads have set.
     */
    private fun showInterstitialAd() {
        if (flags[0]) {
            interstitialAd?.showFullScreenAD(lifecycleOwner)
        }
        if (pending[0]) {
            failCallback?.invoke()
        }
    }

    private fun showTtVideoAd() {
        if (flags[1]) {
            // The listener reads showCallback and closeCallback when each event fires, not when it
            // is attached, so callbacks set after this call still apply.
            ttVideoAd?.setFullScreenVideoAdInteractionListener(
                object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        showCallback?.invoke()
                    }

                    override fun onAdVideoBarClick() {
                    }

                    override fun onAdClose() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        closeCallback?.invoke()
                        closeCallback = null
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onSkippedVideo() {
                        // A skip counts as a close. If both skip and close fire, only the first
                        // reaches closeCallback, because it is cleared after the call.
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                        closeCallback?.invoke()
                        closeCallback = null
                    }
                }
            )
            ttVideoAd?.showFullScreenVideoAd(lifecycleOwner)
        }
        if (pending[1]) {
            failCallback?.invoke()
        }
    }

    private fun showKsVideoAd() {
        if (flags[2]) {
            ksVideoAd?.setFullScreenVideoAdInteractionListener(
                object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdClicked() {
                    }

                    override fun onPageDismiss() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                        closeCallback?.invoke()
                        closeCallback = null
                    }

                    override fun onVideoPlayError(p0: Int, p1: Int) {
                    }

                    override fun onVideoPlayEnd() {
                    }

                    // For this network, the show callback fires when video playback starts rather
                    // than on an exposure event.
                    override fun onVideoPlayStart() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                        showCallback?.invoke()
                    }

                    override fun onSkippedVideo() {
                        Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                        closeCallback?.invoke()
                        closeCallback = null
                    }
                }
            )
            val config = KsVideoPlayConfig.Builder().build()
            ksVideoAd?.showFullScreenVideoAd(
                lifecycleOwner,
                config
            )
        }
        if (pending[2]) {
            failCallback?.invoke()
        }
    }

    /**
     * 只加载广告
     */
    suspend fun loadAdOnly(): Boolean {
        // The result is stored so that loadAdAndShow can tell an unresolved ad code from a load
        // that failed.
        adParsed = parseAdCode()
        if (!adParsed) {
            return false
        }
        // Resource 2 goes to the interstitial loader, 10 to TTAdSdk and 20 to KsAdSDK; any other
        // value returns false without loading.
        return when (adDetail.resource) {
            2 -> {
                loadInterstitialAd()
            }

            10 -> {
                loadTtVideoAd()
            }

            20 -> {
                loadKsVideoAd()
            }

            else -> false
        }
    }

    /**
     * 展示广告-和加载无关
     */
    fun showAd() {
        // Uses the same resource mapping as loadAdOnly and relies on adDetail from an earlier
        // parse; an unmatched value does nothing, not even failCallback.
        when (adDetail.resource) {
            2 -> {
                showInterstitialAd()
            }

            10 -> {
                showTtVideoAd()
            }

            20 -> {
                showKsVideoAd()
            }
        }
    }

    /**
     * 加载广告+展示
     */
    fun loadAdAndShow() {
        // Runs in the activity's lifecycle scope, so the work stops if the activity is destroyed.
        // showAd runs after loading ends if the ad code resolved, and the flags decide between
        // showing and failCallback. An unresolved ad code goes straight to failCallback.
        lifecycleOwner.lifecycleScope.launch {
            // loadAdOnly runs before adParsed is read, so the value is from this load. Example:
            // resource 10 hits onError, so the load returns false but adParsed is true. showAd
            // then runs, and showTtVideoAd finds pending[1] set and invokes failCallback. A parsed
            // resource other than 2, 10 or 20 also reaches showAd, where no branch matches and no
            // callback fires.
            if (loadAdOnly() || adParsed) {
                showAd()
            } else {
                failCallback?.invoke()
            }
        }
    }
}
