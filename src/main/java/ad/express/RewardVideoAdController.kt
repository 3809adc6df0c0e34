/*
 * Loads and shows rewarded video ads from the SDK that adParam.adType selects, and relays each
 * SDK's events to the optional callback properties. loadAd fetches an ad and shows it as soon as
 * it arrives. cacheAd fetches an ad ahead of time for the AD_TYPE_GDT and AD_TYPE_CSJ types only,
 * keeps it in a field and sets a bit in readyFlags; isReady and showAd read those bits later. The
 * SDK listeners read the callbacks only when events fire, so callbacks set before loading are the
 * ones used. On every path, exposure calls reportAdRequest and a click calls reportAdDisplay.
 */
package ad.express

import ad.download.AdDownloadConfirm
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.welsatec.sweetfun.ad.logIDebugAgain
import com.welsatec.sweetfun.ad.logIAdError
import com.welsatec.sweetfun.ad.logIErrorNoMSg
import com.welsatec.sweetfun.ad.logErrorWithCode
import com.welsatec.sweetfun.ad.logIDebug
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * adParam supplies the SDK type (adType), the ad slot id passed to each SDK (adsId) and the key
 * for AdSdkHolder (codeId).
 */
class RewardVideoAdController(override val adParam: AdParam, val placementId: String? = null) : AdWrapper() {
    var onLoadCallback: (() -> Unit)? = null//Callback of loading
    var onErrorCallback: (() -> Unit)? = null//Callback of error
    var onCloseCallback: (() -> Unit)? = null//Callback of close
    var onRewardCallback: (() -> Unit)? = null//Callback of reward
    var onExposeCallback: (() -> Unit)? = null//Callback of exposure
    var onUnavailableCallback: (() -> Unit)? = null//Callback of unavailability

    /**
     * Bit mask filled by cacheAd: 0x1 means the AD_TYPE_GDT video has finished caching and 0x2
     * means the AD_TYPE_CSJ ad has loaded; 0 means nothing is waiting to be shown.
     */
    private var readyFlags = 0
    /**
     * These two fields hold the ads built by cacheAd until showAd uses them; a later cacheAd
     * replaces them.
     */
    private var gdtRewardAd: RewardVideoAD? = null
    private var ttRewardAd: TTRewardVideoAd? = null


    /** Load advertisement and show directly */
    fun loadAd(activity: Activity) {
        // Any adType other than the three handled here matches no branch, so nothing loads and no
        // callback fires.
        when (adParam.adType) {
            AD_TYPE_GDT -> {
                // The listener object is built as a constructor argument, before the constructor
                // returns. Declaring ad first as a nullable var lets onADLoad reach the finished
                // instance once it has been assigned.
                var ad: RewardVideoAD? = null
                ad =
                    RewardVideoAD(activity,
                        adParam.adsId,
                        object : RewardVideoADListener {
                            override fun onADLoad() {
                                // onLoadCallback fires before the ad is shown, and it fires even
                                // if the show then fails.
                                onLoadCallback?.invoke()
                                ad?.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                                ad?.showAD(activity)
                            }

                            override fun onError(error: AdError?) {
                                onErrorCallback?.invoke()
                                logIAdError(error)
                            }

                            override fun onVideoCached() {
                            }

                            override fun onADShow() {
                            }

                            // Exposure is reported through reportAdRequest, and the same pairing
                            // is used on every SDK path below.
                            override fun onADExpose() {
                                adParam.reportAdRequest()
                                onExposeCallback?.invoke()
                            }

                            override fun onReward(extras: MutableMap<String, Any>?) {
                                onRewardCallback?.invoke()
                            }

                            override fun onADClick() {
                                adParam.reportAdDisplay()
                            }

                            override fun onVideoComplete() {
                            }

                            override fun onADClose() {
                                onCloseCallback?.invoke()
                            }
                        })
                ad.loadAD()
            }

            //bytedance
            AD_TYPE_CSJ -> {
                // The slot asks for a 1080x1920 image, a 500x500 express view and orientation 1,
                // with an empty user id and a fixed media-extra string.
                val adSlot = AdSlot.Builder()
                    .setCodeId(adParam.adsId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setUserID("")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(1) //期望视频的播放方向
                    .build()

                // The ad manager is looked up by codeId but the slot uses adsId. The native loader
                // is built on the application instance, while showing uses the activity passed in.
                AdSdkHolder.getAdManager(adParam.codeId).createAdNative(FzApp.instance)
                    .loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                        override fun onError(i: Int, s: String?) {
                            onErrorCallback?.invoke()
                            logIErrorNoMSg(i, s)
                        }

                        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                            // If ad is null, onLoadCallback still fires, but no listener is
                            // attached and nothing is shown.
                            onLoadCallback?.invoke()
                            ad?.setRewardAdInteractionListener(object :
                                TTRewardVideoAd.RewardAdInteractionListener {
                                override fun onAdShow() {
                                    adParam.reportAdRequest()
                                    onExposeCallback?.invoke()
                                }

                                override fun onAdVideoBarClick() {
                                    adParam.reportAdDisplay()
                                }

                                override fun onAdClose() {
                                    onCloseCallback?.invoke()
                                }

                                override fun onVideoComplete() {
                                }

                                override fun onVideoError() {
                                }

                                override fun onRewardVerify(
                                    rewardVerify: Boolean,
                                    rewardAmount: Int,
                                    rewardName: String?,
                                    errorCode: Int,
                                    errorMsg: String?
                                ) {
                                    // The reward goes to the caller only when the SDK reports
                                    // rewardVerify as true; onRewardArrived below takes no action.
                                    if (rewardVerify) {
                                        onRewardCallback?.invoke()
                                    }
                                }

                                override fun onRewardArrived(
                                    isRewardValid: Boolean,
                                    rewardType: Int,
                                    extraInfo: Bundle?
                                ) {
                                }

                                override fun onSkippedVideo() {
                                }
                            })
                            // Shows at once from the load callback, with no cached-video check.
                            ad?.showRewardVideoAd(activity)
                        }

                        // Neither cached overload takes action here, because the ad is already
                        // shown on load.
                        override fun onRewardVideoCached() {}
                        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}
                    })
            }

            //kuaishou
            AD_TYPE_KUAI_SHOU -> {
                // An empty slot id returns without calling any callback, so the caller gets
                // neither load nor error.
                if (TextUtils.isEmpty(adParam.adsId)) {
                    return
                }
                // The slot id must be numeric, because toLong throws NumberFormatException on any
                // other text.
                val scene = KsScene.Builder(adParam.adsId.toLong()).build()
                // If the SDK has no load manager, this also returns silently without calling any
                // callback.
                val manager = KsAdSDK.getLoadManager() ?: return
                manager.loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {
                    override fun onError(code: Int, msg: String?) {
                        onErrorCallback?.invoke()
                        logIErrorNoMSg(code, msg)
                    }

                    override fun onRewardVideoResult(adList: MutableList<KsRewardVideoAd>?) {

                    }

                    override fun onRewardVideoAdLoad(adList: MutableList<KsRewardVideoAd>?) {
                        // A null or empty list is logged as code 250 and ends here after
                        // onErrorCallback.
                        if (adList.isNullOrEmpty()) {
                            onErrorCallback?.invoke()
                            logErrorWithCode(250, "妈的没广告？")
                            return
                        }
                        // Only the first ad in the list is used, and any others are ignored.
                        val rewardVideoAd = adList[0]
                        rewardVideoAd.setRewardAdInteractionListener(object:
                            KsRewardVideoAd.RewardAdInteractionListener {
                            override fun onPageDismiss() {
                                onCloseCallback?.invoke()
                            }

                            override fun onAdClicked() {
                                adParam.reportAdDisplay()
                            }

                            override fun onVideoSkipToEnd(position: Long) {

                            }

                            // Playback start counts as exposure on this path.
                            override fun onVideoPlayStart() {
                                adParam.reportAdRequest()
                                onExposeCallback?.invoke()
                            }

                            override fun onVideoPlayEnd() {

                            }

                            override fun onExtraRewardVerify(type: Int) {

                            }

                            override fun onRewardStepVerify(taskType: Int, status: Int) {

                            }

                            // A playback error calls onErrorCallback even though onLoadCallback is
                            // never invoked on this path.
                            override fun onVideoPlayError(code: Int, extra: Int) {
                                onErrorCallback?.invoke()
                            }

                            override fun onRewardVerify() {

                            }

                        })
                        // The second argument is the playback configuration; null is passed here.
                        rewardVideoAd.showRewardVideoAd(activity, null)
                    }

                })

            }
        }
    }


    fun cacheAd(activity: Activity) {
        // Clearing the mask first means an earlier cached ad stops counting as ready while the new
        // request is pending.
        readyFlags = 0
        when (adParam.adType) {
            AD_TYPE_GDT -> {
                gdtRewardAd =
                    RewardVideoAD(activity,
                        adParam.adsId,
                        object : RewardVideoADListener {
                            override fun onADLoad() {
                            }

                            // Errors during caching are only logged; onErrorCallback does not
                            // fire, so callers find out through isReady or onUnavailableCallback.
                            override fun onError(error: AdError?) {
                                logIAdError(error)
                            }

                            override fun onVideoCached() {
                                // The ad counts as ready only once its video is cached, not at
                                // onADLoad. For example, readyFlags goes from 0 to 0x1 here.
                                readyFlags = readyFlags or 0x1
                                logIDebugAgain()
                            }

                            override fun onADShow() {
                            }

                            // These listener bodies outlive cacheAd and fire while showAd displays
                            // the ad, so the callbacks in effect at that moment are the ones
                            // called.
                            override fun onADExpose() {
                                adParam.reportAdRequest()
                                onExposeCallback?.invoke()
                            }

                            override fun onReward(extras: MutableMap<String, Any>?) {
                                onRewardCallback?.invoke()
                            }

                            override fun onADClick() {
                                adParam.reportAdDisplay()
                            }

                            override fun onVideoComplete() {
                            }

                            override fun onADClose() {
                                onCloseCallback?.invoke()
                            }
                        })
                gdtRewardAd?.loadAD()
            }

            //bytedance
            AD_TYPE_CSJ -> {
                val adSlot = AdSlot.Builder()
                    .setCodeId(adParam.adsId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setUserID("")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(1) //期望视频的播放方向
                    .build()

                AdSdkHolder.getAdManager(adParam.codeId).createAdNative(FzApp.instance).loadRewardVideoAd(adSlot,
                    object : TTAdNative.RewardVideoAdListener {
                        override fun onError(i: Int, s: String?) {
                            logIErrorNoMSg(i, s)
                        }

                        override fun onRewardVideoAdLoad(ad2: TTRewardVideoAd?) {
                            // For this SDK the ad counts as ready on load; the cached callbacks
                            // below are not used. For example, readyFlags goes from 0 to 0x2.
                            readyFlags = readyFlags or 0x2
                            logIDebug()
                            // The ad is kept so that showAd can display it later with the listener
                            // attached below.
                            ttRewardAd = ad2
                            ttRewardAd?.setRewardAdInteractionListener(object :
                                TTRewardVideoAd.RewardAdInteractionListener {
                                override fun onAdShow() {
                                    adParam.reportAdRequest()
                                    onExposeCallback?.invoke()
                                }

                                override fun onAdVideoBarClick() {
                                    adParam.reportAdDisplay()
                                }

                                override fun onAdClose() {
                                    onCloseCallback?.invoke()
                                }

                                override fun onVideoComplete() {
                                }

                                override fun onVideoError() {
                                }

                                override fun onRewardVerify(
                                    rewardVerify: Boolean,
                                    rewardAmount: Int,
                                    rewardName: String?,
                                    errorCode: Int,
                                    errorMsg: String?
                                ) {
                                    if (rewardVerify) {
                                        onRewardCallback?.invoke()
                                    }
                                }

                                override fun onRewardArrived(
                                    isRewardValid: Boolean,
                                    rewardType: Int,
                                    extraInfo: Bundle?
                                ) {
                                }

                                override fun onSkippedVideo() {
                                }
                            })
                        }

                        override fun onRewardVideoCached() {}
                        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}
                    })
            }
        }
    }


    /** Return whether an ad has been preloaded */
    fun isReady(): Boolean {
        // This is true if any bit is set, whichever SDK set it. showAd then checks the bit that
        // matches adType.
        return readyFlags > 0
    }

    /** Show advertisement */
    fun showAd(activity: Activity) {
        when (adParam.adType) {
            AD_TYPE_GDT -> {
                // An infix and binds tighter than ==, so this reads as (readyFlags and 0x1) ==
                // 0x1. For example, readyFlags 0x2 gives 0 here and falls through to unavailable.
                if (readyFlags and 0x1 == 0x1) {
                    gdtRewardAd?.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                    gdtRewardAd?.showAD(activity)
                } else {
                    // onUnavailableCallback is the only signal a caller gets when nothing is
                    // cached for this type.
                    onUnavailableCallback?.invoke()
                }
            }

            AD_TYPE_CSJ -> {
                // Tests only the 0x2 bit set by the AD_TYPE_CSJ load callback in cacheAd.
                if (readyFlags and 0x2 == 0x2) {
                    ttRewardAd?.showRewardVideoAd(activity)
                } else {
                    onUnavailableCallback?.invoke()
                }
            }
        }
        // The mask is cleared after every call, whether or not an ad was shown, and also for
        // unhandled types. Each cacheAd therefore serves at most one showAd, and isReady returns
        // false until the next cacheAd succeeds.
        readyFlags = 0
    }
}
