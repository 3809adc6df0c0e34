/*
 * Loads and shows one rewarded video ad from one of three SDKs, picked by the resource number of
 * the parsed ad code: 2 uses RewardVideoAD, 10 uses TTRewardVideoAd and 20 uses KsRewardVideoAd.
 * Each loader wraps its SDK's callback in suspendCoroutine and keeps the loaded ad in its field.
 * It records success in flags and failure in pending, at slot 0, 1 or 2 for those SDKs. The show
 * methods read the same slots: a set flag shows the ad and routes its events to onExposeCallback
 * and onCloseCallback, and a set pending slot calls onFailCallback. loadAdOnly has to finish
 * before showAd, and loadAdAndShow keeps that order inside the activity's lifecycleScope.
 */
package com.welsatec.fz.ad.raw

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.welsatec.fz.FzApp
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import download.DownloadConfirmHelper
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class RewardVideoAdRaw(
    override val adCode: String,
    override val fragmentActivity: FragmentActivity
) : AdRaw() {

    /**
     * Only the field matching adDetail.resource is ever set. gdtAd is assigned before its load
     * starts, while ttAd and ksAd are assigned only after a successful load.
     */
    private var gdtAd: RewardVideoAD? = null
    private var ttAd: TTRewardVideoAd? = null
    private var ksAd: KsRewardVideoAd? = null

    /**
     * Hooks set by the caller. onExposeCallback stays set after it fires, so it runs on every
     * expose event. onCloseCallback is cleared after its first call, so a skip followed by a close
     * reports only one close.
     */
    var onExposeCallback: (() -> Unit)? = null
    var onCloseCallback: (() -> Unit)? = null
    var onFailCallback: (() -> Unit)? = null

    /**
     * Builds the RewardVideoAD first, then resumes with true on onADLoad or with false on onError.
     * Once a load has succeeded, resumed makes a later onError return early, so the continuation
     * is not resumed twice and pending[0] stays unset.
     */
    private suspend fun loadGdtAd(): Boolean = suspendCoroutine { coro ->
        var resumed = false
        //创建RewardVideoAD
        gdtAd = RewardVideoAD(fragmentActivity, conf.adsId, object : RewardVideoADListener {
            override fun onADLoad() {
                Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                flags[0] = true
                // The download confirm listener is attached only after a successful load.
                gdtAd?.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER)
                resumed = true
                coro.resume(true)
            }

            override fun onVideoCached() {
            }

            override fun onADShow() {
            }

            override fun onADExpose() {
                Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                onExposeCallback?.invoke()
            }

            override fun onReward(map: Map<String?, Any?>?) {
            }

            override fun onADClick() {
            }

            override fun onVideoComplete() {
            }

            override fun onADClose() {
                Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                onCloseCallback?.invoke()
                onCloseCallback = null
            }

            override fun onError(adError: AdError?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - ${adError?.errorCode} ${adError?.errorMsg}")
                if (resumed) return
                resumed = true
                pending[0] = true
                coro.resume(false)
            }
        })
        // loadAD starts the request, and the coroutine stays suspended until one of the listener
        // callbacks above resumes it.
        gdtAd?.loadAD()
    }

    /**
     * Asks TTAdNative for one reward video. An error or a null ad resumes false and sets
     * pending[1]; a non-null ad is stored in ttAd and sets flags[1].
     */
    private suspend fun loadTtAd(): Boolean = suspendCoroutine { coro ->
        val adSlot = AdSlot.Builder()
            .setCodeId(conf.adsId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080,1920)
            /*期望模板渲染的view大小，单位dp*/
            .setExpressViewAcceptedSize(500f,500f)
            .setUserID("")//用户id
            .setMediaExtra("media_extra") //附加参数
            .setOrientation(1) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            .build()
        TTAdSdk.getAdManager().createAdNative(FzApp.context).loadRewardVideoAd(
            adSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                    pending[1] = true
                    coro.resume(false)
                }

                override fun onRewardVideoAdLoad(ttRewardAd: TTRewardVideoAd?) {
                    if (ttRewardAd == null) {
                        Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                        pending[1] = true
                        coro.resume(false)
                    } else {
                        Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                        flags[1] = true
                        ttAd = ttRewardAd
                        coro.resume(true)
                    }
                }

                override fun onRewardVideoCached() {

                }

                override fun onRewardVideoCached(ttRewardAd: TTRewardVideoAd?) {
                }
            })
    }

    /**
     * conf.adsId must be non-null and parse as a Long, because KsScene takes a numeric id.
     * Otherwise !! or toLong throws before any listener is registered.
     */
    private suspend fun loadKsAd(): Boolean = suspendCoroutine { coro ->
        //构建声明场景类
        val scene: KsScene = KsScene.Builder(conf.adsId!!.toLong()).build()
        val loadManager = KsAdSDK.getLoadManager()
        // Without a load manager the method resumes false at once and the SDK is never asked for
        // an ad.
        if (loadManager == null) {
            pending[2] = true
            coro.resume(false)
            return@suspendCoroutine
        }
        loadManager.loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - $code $msg")
                pending[2] = true
                coro.resume(false)
            }

            override fun onRewardVideoAdLoad(list: MutableList<KsRewardVideoAd?>?) {
                if (list == null || list.isEmpty()) {
                    Log.e(tag, "${adDetail.resourceName()} - 预加载失败 - 没有广告")
                    pending[2] = true
                    coro.resume(false)
                } else {
                    Log.i(tag, "${adDetail.resourceName()} - 预加载成功")
                    flags[2] = true
                    // Only the first ad in the list is kept.
                    ksAd = list[0]
                    coro.resume(true)
                }
            }

            override fun onRewardVideoResult(list: MutableList<KsRewardVideoAd>?) {
            }
        })
    }

    /**
     * flags and pending are checked separately, so whichever slot the load set decides between
     * showing and reporting failure. If neither slot is set, nothing happens.
     */
    private fun showGdtAd() {
        if (flags[0]) {
            gdtAd?.showAD(fragmentActivity)
        }
        if (pending[0]) {
            onFailCallback?.invoke()
        }
    }

    private fun showTtAd() {
        if (flags[1]) {
            // The listener is attached just before showRewardVideoAd, so exposure and close events
            // reach this instance's callbacks.
            ttAd?.setRewardAdInteractionListener(object:
                TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    onExposeCallback?.invoke()
                }

                override fun onAdVideoBarClick() {
                }

                override fun onAdClose() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onVideoComplete() {
                }

                override fun onVideoError() {
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                }

                // A skip counts as a close. Because onCloseCallback is cleared here, a later
                // onAdClose finds null and does not report again.
                override fun onSkippedVideo() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                }

            })
            ttAd?.showRewardVideoAd(fragmentActivity)
        }
        if (pending[1]) {
            onFailCallback?.invoke()
        }
    }

    private fun showKsAd() {
        if (flags[2]) {
            ksAd?.setRewardAdInteractionListener(object:
                KsRewardVideoAd.RewardAdInteractionListener {
                override fun onAdClicked() {
                }

                // onPageDismiss and onVideoSkipToEnd share the one onCloseCallback, and whichever
                // fires first clears it.
                override fun onPageDismiss() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onVideoPlayError(code: Int, extra: Int) {
                }

                override fun onVideoPlayEnd() {
                }

                override fun onVideoPlayStart() {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 展示成功")
                    onExposeCallback?.invoke()
                }

                override fun onVideoSkipToEnd(playDuration: Long) {
                    Log.d(tag, "${adDetail.resourceName()} - [广告交互] - 关闭（skip）")
                    onCloseCallback?.invoke()
                    onCloseCallback = null
                }

                override fun onRewardVerify() {
                }

                override fun onExtraRewardVerify(extraRewardType: Int) {
                }

                override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {
                }
            })
            ksAd?.showRewardVideoAd(fragmentActivity, KsVideoPlayConfig.Builder().build())
        }
        if (pending[2]) {
            onFailCallback?.invoke()
        }
    }

    /**
     * Returns false without touching any SDK when parseAdCode fails or the resource is not 2, 10
     * or 20. For example, resource 10 calls loadTtAd and returns its result.
     */
    suspend fun loadAdOnly(): Boolean {
        if (!parseAdCode()) return false
        // 2：优量汇，10：穿山甲，20：快手
        return when (adDetail.resource) {
            2 -> loadGdtAd()
            10 -> loadTtAd()
            20 -> loadKsAd()
            else -> false
        }
    }

    /**
     * Must run after the matching loader has set a slot. For a resource outside 2, 10 and 20,
     * nothing is shown and no callback fires.
     */
    fun showAd() {
        when (adDetail.resource) {
            2 -> showGdtAd()
            10 -> showTtAd()
            20 -> showKsAd()
        }
    }

    /**
     * Once the ad code has resolved, showAd reads flags and pending to decide between showing and
     * failing; an unresolved ad code goes straight to onFailCallback. The coroutine is tied to the
     * activity's lifecycleScope and is cancelled when the activity is destroyed.
     */
    fun loadAdAndShow() {
        fragmentActivity.lifecycleScope.launch {
            // loadAdOnly is called first every time, and isLoaded is read only when it returns
            // false. If either is true, control goes to showAd.
            if (loadAdOnly() || isLoaded) {
                // 加载失败时由 showAd 按状态触发失败回调
                showAd()
            } else {
                // Reached only when loadAdOnly returned false and isLoaded is false, for example
                // when parseAdCode failed.
                onFailCallback?.invoke()
            }
        }
    }
}
