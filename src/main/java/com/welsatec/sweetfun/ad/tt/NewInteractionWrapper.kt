/*
 * Requests a full-screen video ad from the ad SDK and shows it on the given activity once its
 * video has been cached, passing the ad's events to optional callback properties.
 * loadInteractionExpressAd builds the ad request and registers a load listener. That listener
 * stores the loaded ad and attaches an interaction listener; the cache callback then shows the
 * stored ad. Assign the callbacks before calling load, because the SDK events read them when they
 * fire.
 */
package com.welsatec.sweetfun.ad.tt

import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import ad.express.AdParam
import ad.express.AdWrapper
import ad.express.AdSdkHolder
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import app.push.AppContextHolder

class NewInteractionWrapper(override val adParam: AdParam, val activity: FragmentActivity) : AdWrapper() {

    val TAG = "NewInteractionWrapper"

    /**
     * Stays null until onFullScreenVideoAdLoad receives a non-null ad; the cache callback shows
     * the ad only once this has been set.
     */
    private var mttFullVideoAd: TTFullScreenVideoAd? = null

    /**
     * Each callback is optional, and a null one is skipped; they run from inside the SDK listeners
     * below.
     */
    var onAdShow: (() -> Unit)? = null
    var onAdEnd: (() -> Unit)? = null
    var onAdClick: (() -> Unit)? = null
    var onAdFailed: (() -> Unit)? = null

    fun loadInteractionExpressAd() {
        //step2:创建TTAdNative对象,用于调用广告请求接口
        val ttAdNative = AdSdkHolder.getAdManager(adParam.appId).createAdNative(AppContextHolder.instance)

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(adParam.adsId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp
                .setExpressViewAcceptedSize(500f, 500f)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setOrientation(1) //期望视频的播放方向：竖屏
                .setDownloadType(1)
                .build()

        //step5:请求广告，调用新插屏广告异步请求接口，视频缓存完成后展示
        ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            // A failed load reports only through onAdFailed; onAdEnd is not called, so a caller
            // that waits for the end must handle failure as well.
            override fun onError(code: Int, message: String?) {
                Log.d(TAG, "onError code: $code message: $message")
                onAdFailed?.invoke()
            }

            // A null ad is dropped without any callback, so nothing is stored and the later cache
            // callback shows nothing.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                if (ad != null) {
                    mttFullVideoAd = ad
                    mttFullVideoAd!!.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                            Log.d(TAG, "onAdShow: ")
                            onAdShow?.invoke()
                            adParam.reportAdRequest()
                        }

                        override fun onAdVideoBarClick() {
                            Log.d(TAG, "onAdVideoBarClick: ")
                            onAdClick?.invoke()
                            adParam.reportAdDisplay()
                        }

                        // Close and skip can both fire; onAdEnd is cleared after its first call, so it
                        // runs once.
                        override fun onAdClose() {
                            Log.d(TAG, "onAdClose: ")
                            onAdEnd?.invoke()
                            onAdEnd = null
                        }

                        // Completion alone does not end the ad; only close or skip calls onAdEnd.
                        override fun onVideoComplete() {
                            Log.d(TAG, "onVideoComplete: ")
                        }

                        override fun onSkippedVideo() {
                            Log.d(TAG, "onSkippedVideo: ")
                            onAdEnd?.invoke()
                            onAdEnd = null
                        }
                    })
                }
            }

            // This no-argument cache callback does the showing, so the ad appears only after its
            // video has been cached; if no ad was stored, the safe call does nothing.
            override fun onFullScreenVideoCached() {
                Log.d(TAG, "onFullScreenVideoCached: ")
                mttFullVideoAd?.showFullScreenVideoAd(activity)
            }

            // This overload only logs, so showing the ad depends on the no-argument variant being
            // called.
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                Log.d(TAG, "onFullScreenVideoCached: ")
            }
        })
    }

}
