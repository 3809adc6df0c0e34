/*
 * Loads one native or splash ad from one of three ad SDKs and places its view in a FrameLayout
 * supplied by the caller. loadAdOnly resolves the ad code through the base class, then picks a
 * loader by adDetail.resource. Each loader wraps its SDK callback in a suspending call that
 * resumes with true or false. It records the outcome at that SDK's slot in the shared flags array
 * (success) or pending array (failure). showAd reads the same slot to either attach the stored ad
 * or fire failCallback, so it must follow a load; loadAdAndShow runs both in order on the
 * activity's lifecycleScope, and showCallback and closeCallback are forwarded from each SDK's
 * interaction events.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.push.AppContextHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import download.DownloadConfirmLister
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * Slots used in flags and pending are 0 for the NativeExpressAD path, 1 for the TTNativeExpressAd
 * path and 2 for the KsSplashScreenAd path. width is passed to each SDK's size setting.
 */
class NativeExpressAdRaw(
    override val adCode: String,
    private val fragmentActivity: FragmentActivity,
    val width: Float
) : AdRaw() {

    /**
     * Loaded ads are kept here from the load step for the show step. Each is written only by its
     * own loader on success, so an older value stays in place if a later load fails.
     */
    private var splashAd: KsSplashScreenAd? = null
    private var expressView: NativeExpressADView? = null
    private var ttExpressAd: TTNativeExpressAd? = null

    /**
     * 广告打开回调
     */
    var showCallback: (() -> Unit)? = null

    /**
     * 广告关闭回调
     */
    var closeCallback: (() -> Unit)? = null

    /**
     * 广告失败回调
     */
    var failCallback: (() -> Unit)? = null

    /**
     * The activity is the context for NativeExpressAD and the splash view, and its lifecycleScope
     * runs loadAdAndShow.
     */
    override val lifecycleOwner: FragmentActivity
        get() = fragmentActivity

    /**
     * 预加载广告
     */
    private suspend fun loadSplashAd(): Boolean = suspendCoroutine { continuation ->
        val loadManager = KsAdSDK.getLoadManager()
        // Without a load manager no request can be made, so the failure is recorded and the
        // coroutine resumed at once; otherwise the caller would stay suspended forever.
        if (loadManager == null) {
            Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - loadManager null")
            pending[2] = true
            continuation.resume(false)
            return@suspendCoroutine
        }
        // adsId must be present and numeric. A null value or a failed toLong throws here, before
        // any listener is registered and before either flags or pending is set.
        val scene = KsScene.Builder(conf.adsId!!.toLong()).build()
        loadManager?.loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {

            /**
             * 请求结果。 没啥用
             */
            override fun onRequestResult(code: Int) {}

            /**
             * 请求失败回调
             */
            override fun onError(code: Int, msg: String) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                pending[2] = true
                continuation.resume(false)
            }

            /**
             * 广告加载成功回调
             */
            override fun onSplashScreenAdLoad(splashScreenAd: KsSplashScreenAd?) {
                // A success callback carrying a null ad counts as a failure, so it marks pending
                // rather than flags.
                if (splashScreenAd != null) {
                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    flags[2] = true
                    splashAd = splashScreenAd
                    continuation.resume(true)
                } else {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                    pending[2] = true
                    continuation.resume(false)
                }
            }
        })
    }

    /**
     * Width is truncated to whole pixels (359.7 becomes 359), and the height is left to
     * ADSize.AUTO_HEIGHT. This listener stays attached to the loaded view, so exposure and close
     * events that arrive after showExpressAd also land here.
     */
    private suspend fun loadExpressAd(): Boolean = suspendCoroutine { continuation ->
        val adSize = ADSize(width.toInt(), ADSize.AUTO_HEIGHT)
        NativeExpressAD(
            lifecycleOwner,
            adSize, conf.adsId, object : NativeExpressAD.NativeExpressADListener {

                /**
                 * 加载成功
                 */
                override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
                    // Only the first view in the list is kept; any others are dropped.
                    if (!adList.isNullOrEmpty()) {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        flags[0] = true
                        expressView = adList[0]
                        continuation.resume(true)
                    } else {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[0] = true
                        continuation.resume(false)
                    }
                }

                /**
                 * 广告加载失败
                 *
                 * @param adError 错误信息。
                 */
                override fun onNoAD(adError: AdError?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - ${adError?.errorCode} ${adError?.errorMsg}")
                    pending[0] = true
                    continuation.resume(false)
                }

                /**
                 * 广告展示
                 */
                override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    // showCallback is not cleared, so it fires again on every exposure report.
                    showCallback?.invoke()
                }

                /**
                 * 渲染成功，设置下载确认监听
                 */
                override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {
                    // The download confirmation listener is set per rendered view, once render()
                    // called from showExpressAd succeeds.
                    nativeExpressADView?.setDownloadConfirmListener(DownloadConfirmLister.DOWNLOAD_CONFIRM_LISTENER)
                }

                /**
                 * 广告点击。 没啥用
                 */
                override fun onADClicked(nativeExpressADView: NativeExpressADView?) {}

                /**
                 * 广告关闭
                 */
                override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeCallback?.invoke()
                    // Clearing the callback after calling it makes the close notification one-shot
                    // even if the SDK reports close more than once.
                    closeCallback = null
                }

                /**
                 * 广告离开当前应用(如打开其它应用)。 没啥用
                 */
                override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {}

                /**
                 * 渲染失败。 没啥用
                 */
                override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {}

            }
        ).apply {
            // Video ads start muted both in the inline view and on the detail page.
            VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .setDetailPageMuted(true)
                .build().run {
                    setVideoOption(this)
                }
        }.run {
            // This starts the request for one ad. The listener above resumes the coroutine on
            // either outcome.
            loadAD(1)
        }
    }

    /**
     * The ad native is created with the application context from AppContextHolder rather than the
     * activity, and the slot asks for a single ad marked as a preload.
     */
    private suspend fun loadTtAd(): Boolean = suspendCoroutine { continuation ->
        val adSlot = AdSlot.Builder()
            .setCodeId(conf.adsId)  // 广告位Id
            .setSupportDeepLink(true)  // 设置是否支持DeepLink
            .setAdCount(1)  // 设置请求广告数量
            .setExpressViewAcceptedSize(width, 0f)  // 设置模板渲染View大小
            .setAdLoadType(TTAdLoadType.PRELOAD)  // 预加载标识
            .build()
        // 创建AdNative对象，用于加载广告
        val adNative = TTAdSdk.getAdManager().createAdNative(AppContextHolder.instance)
        // 进行广告加载
        adNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $message")
                pending[1] = true
                continuation.resume(false)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (!ads.isNullOrEmpty()) {
                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    flags[1] = true
                    // Only the first ad is kept. Rendering waits until showTtAd runs.
                    ttExpressAd = ads[0]
                    continuation.resume(true)
                } else {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                    pending[1] = true
                    continuation.resume(false)
                }
            }
        })
    }

    /**
     * The flags and pending checks are independent rather than either/or. If a slot has both set,
     * for example a success followed by a failed reload, the ad is shown and failCallback also
     * fires. If neither is set, nothing happens.
     */
    private fun showSplashAd(adContainerLayout: FrameLayout) {
        if (flags[2]) {
            val view = splashAd?.getView(lifecycleOwner, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                /**
                 * 广告点击。 没啥用
                 */
                override fun onAdClicked() {}

                /**
                 * 广告展示出错回调
                 */
                override fun onAdShowError(code: Int, message: String?) {}

                /**
                 * 广告展示开始回调
                 */
                override fun onAdShowStart() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    showCallback?.invoke()
                }

                override fun onAdShowEnd() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                /**
                 * 广告跳过回调
                 */
                override fun onSkippedAd() {
                    // onAdShowEnd and onSkippedAd can both end a show, but each clears
                    // closeCallback after calling it, so only the first of them reaches the
                    // caller.
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    closeCallback?.invoke()
                    closeCallback = null
                }

                /**
                 * 广告下载弹框展示回调。 没啥用
                 */
                override fun onDownloadTipsDialogShow() {}

                /**
                 * 广告下载弹框关闭回调。 没啥用
                 */
                override fun onDownloadTipsDialogDismiss() {}

                /**
                 * 广告下载弹框取消回调。 没啥用
                 */
                override fun onDownloadTipsDialogCancel() {}
            })
            // Clearing the container first means repeated shows leave only one ad view in it.
            adContainerLayout.removeAllViews()
            adContainerLayout.addView(view)
        }
        if (pending[2]) {
            failCallback?.invoke()
        }
    }

    private fun showExpressAd(adContainerLayout: FrameLayout) {
        if (flags[0]) {
            adContainerLayout.removeAllViews()
            adContainerLayout.addView(expressView)
            // The view is attached before render(). A successful render then reaches
            // onRenderSuccess in the load listener, which sets the download confirmation.
            expressView?.render()
        }
        if (pending[0]) {
            failCallback?.invoke()
        }
    }

    private fun showTtAd(adContainerLayout: FrameLayout) {
        if (flags[1]) {
            // 设置广告的交互回调
            ttExpressAd?.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {

                override fun onAdClicked(view: View?, type: Int) {}

                override fun onAdShow(view: View?, type: Int) {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    showCallback?.invoke()
                }

                override fun onRenderFail(view: View?, message: String?, code: Int) {}

                // The container is swapped only after rendering succeeds, so the old content stays
                // visible until then. A render failure leaves the container unchanged and does not
                // call failCallback.
                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    adContainerLayout.removeAllViews()
                    adContainerLayout.addView(view)
                }
            })
            // 渲染广告
            ttExpressAd?.render()
        }
        if (pending[1]) {
            failCallback?.invoke()
        }
    }

    /**
     * 加载广告并展示
     */
    fun loadAdAndShow(container: FrameLayout) {
        // Runs in the activity's lifecycle scope, so it is cancelled when the activity is
        // destroyed. showAd runs even when loading fails, so failCallback can fire; an unresolved
        // ad code goes straight to failCallback.
        lifecycleOwner.lifecycleScope.launch {
            // The || short-circuits only from the left, so loadAdOnly always runs first. isLoaded
            // from the base class decides whether to show only when this load returns false.
            if (loadAdOnly() || isLoaded) {
                showAd(container)
            } else {
                failCallback?.invoke()
            }
        }
    }

    /**
     * 仅加载广告
     */
    suspend fun loadAdOnly(): Boolean {
        // An ad code that parseAdCode rejects returns false without touching flags or pending, so
        // a later showAd fires nothing for it.
        if (parseAdCode().not()) {
            return false
        }
        // Any resource value other than the three listed loads nothing and returns false.
        val isSuc = when (adDetail.resource) {
            2 -> loadExpressAd()
            10 -> loadTtAd()
            20 -> loadSplashAd()
            else -> false
        }
        return isSuc
    }

    /**
     * 仅展示广告
     */
    fun showAd(container: FrameLayout) {
        // This dispatches on the same resource value as loadAdOnly, so it reads the slot that the
        // load wrote. Unmatched values do nothing, not even failCallback.
        when (adDetail.resource) {
            2 -> showExpressAd(container)
            10 -> showTtAd(container)
            20 -> showSplashAd(container)
        }
    }
}
