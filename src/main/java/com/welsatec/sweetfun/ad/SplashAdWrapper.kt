package com.welsatec.sweetfun.ad

import ad.express.AD_TYPE_CSJ
import ad.express.AD_TYPE_GDT
import ad.express.AD_TYPE_KUAI_SHOU
import ad.express.AdParam
import ad.express.AdSdkHolder
import ad.express.AdWrapper
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One splash ad of the network adParam.adType names (2, 10 or 20) in the host's container. A
 * Pangle splash runs the host's countdown (onTick each second, setCountdown(0) skips); the others
 * count down themselves. onFinish runs once when the ad ends, onLoadFail when none can be shown.
 */
class SplashAdWrapper(
    override val adParam: AdParam,
    private val host: Fragment,
    val scene: String
) : AdWrapper() {

    private var onLoadFail: (() -> Unit)? = null
    private var onFinish: (() -> Unit)? = null
    private var onShow: (() -> Unit)? = null
    private var onClick: (() -> Unit)? = null
    private var onTick: ((Long) -> Unit)? = null

    private var countdown = 5L
    private var countdownJob: Job? = null
    private var finished = false

    fun setOnLoadFail(block: () -> Unit) { onLoadFail = block }
    fun setOnFinish(block: () -> Unit) { onFinish = block }
    fun setOnShow(block: () -> Unit) { onShow = block }
    fun setOnClick(block: () -> Unit) { onClick = block }
    fun setOnTick(block: (Long) -> Unit) { onTick = block }

    fun setCountdown(seconds: Long) {
        countdown = seconds
    }

    fun show(activity: Activity, skipView: TextView, container: FrameLayout) {
        when (adParam.adType) {
            AD_TYPE_CSJ -> showTt(activity, container)
            AD_TYPE_GDT -> showGdt(activity, skipView, container)
            AD_TYPE_KUAI_SHOU -> showKs(activity, container)
            else -> onLoadFail?.invoke()
        }
    }

    private fun shown() {
        onShow?.invoke()
        adParam.reportAdRequest()
    }

    private fun clicked() {
        onClick?.invoke()
        adParam.reportAdDisplay()
    }

    private fun finish() {
        if (finished) return
        finished = true
        countdownJob?.cancel()
        onFinish?.invoke()
    }

    private fun showTt(activity: Activity, container: FrameLayout) {
        val slot = AdSlot.Builder()
            .setCodeId(adParam.adsId)
            .setImageAcceptedSize(1080, 1920)
            .build()
        AdSdkHolder.getAdManager(adParam.codeId).createAdNative(activity)
            .loadSplashAd(slot, object : TTAdNative.SplashAdListener {
                override fun onError(code: Int, message: String?) {
                    logIErrorNoMSg(code, message)
                    onLoadFail?.invoke()
                }

                override fun onTimeout() {
                    logSplashTimeout()
                    onLoadFail?.invoke()
                }

                override fun onSplashAdLoad(ad: TTSplashAd) {
                    logIDebug()
                    ad.setNotAllowSdkCountdown()
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) = clicked()

                        override fun onAdShow(view: View?, type: Int) {
                            shown()
                            startCountdown()
                        }

                        override fun onAdSkip() = finish()

                        override fun onAdTimeOver() = finish()
                    })
                    container.removeAllViews()
                    container.addView(ad.splashView)
                }
            }, 3500)
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = host.lifecycleScope.launch {
            while (countdown > 0) {
                onTick?.invoke(countdown)
                delay(1000L)
                countdown--
            }
            finish()
        }
    }

    private fun showGdt(activity: Activity, skipView: TextView, container: FrameLayout) {
        SplashAD(activity, skipView, adParam.adsId, object : SplashADListener {
            override fun onADDismissed() = finish()

            override fun onNoAD(error: AdError?) {
                logAdError(error)
                onLoadFail?.invoke()
            }

            override fun onADPresent() {}

            override fun onADClicked() = clicked()

            override fun onADTick(millisUntilFinished: Long) {
                onTick?.invoke(millisUntilFinished / 1000)
            }

            override fun onADExposure() = shown()

            override fun onADLoaded(expireTimestamp: Long) = logDebug()
        }, 3500).fetchAndShowIn(container)
    }

    private fun showKs(activity: Activity, container: FrameLayout) {
        val manager = KsAdSDK.getLoadManager()
        if (manager == null) {
            onLoadFail?.invoke()
            return
        }
        manager.loadSplashScreenAd(KsScene.Builder(adParam.adsId.toLong()).build(), object : KsLoadManager.SplashScreenAdListener {
            override fun onError(code: Int, msg: String?) {
                logErrorWithCode(code, msg)
                onLoadFail?.invoke()
            }

            override fun onRequestResult(adNumber: Int) {}

            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd) {
                logDebug()
                val view = ad.getView(activity, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                    override fun onAdClicked() = clicked()

                    override fun onAdShowError(code: Int, extra: String?) {
                        logErrorWithCode(code, extra)
                        onLoadFail?.invoke()
                    }

                    override fun onAdShowEnd() = finish()

                    override fun onAdShowStart() = shown()

                    override fun onSkippedAd() = finish()

                    override fun onDownloadTipsDialogShow() {}

                    override fun onDownloadTipsDialogDismiss() {}

                    override fun onDownloadTipsDialogCancel() {}
                })
                container.removeAllViews()
                container.addView(view)
            }
        })
    }
}
