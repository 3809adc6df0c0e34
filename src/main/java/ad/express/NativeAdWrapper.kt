/*
 * Requests native ads through NativeUnifiedAD and hands one NativeUnifiedADData at a time to the
 * caller through onLoaded, forwarding exposure, click, status and error events to the other
 * callbacks. loadAd fetches and delivers an ad at once. preload fills a cache keyed by code id,
 * and showAd takes the head of that cache or, when it is empty, loads a batch, stores it and calls
 * itself again. The cache sits in the companion object as a plain HashMap, so every instance
 * shares it.
 */
package ad.express

import android.util.Log
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.ad.logIAdError
import com.welsatec.sweetfun.ad.reportAdDisplay
import com.welsatec.sweetfun.ad.reportAdRequest
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import ad.download.AdDownloadConfirm
import java.util.LinkedList

class NativeAdWrapper(override val adParam: AdParam) : AdWrapper() {
    private val tag = "NativeAdWrapper"
    var onLoaded: ((NativeUnifiedADData)->Unit)? = null
    var onFail: (()->Unit)? = null
    var onExposure: (()->Unit)? = null
    var onClick: ((NativeUnifiedADData)->Unit)? = null
    var onStatusChanged: ((NativeUnifiedADData)->Unit)? = null

    /**
     * This path bypasses the cache and drops every ad after list[0]. An empty result fires neither
     * onLoaded nor onFail.
     */
    fun loadAd() {
        NativeUnifiedAD(FzApp.instance, adParam.adsId, object : NativeADUnifiedListener {
            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                if (list?.isNotEmpty() == true) {
                    val data = list[0]
                    data.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
                    data.setNativeAdEventListener(NativeEventListener(this@NativeAdWrapper, data))
                    onLoaded?.invoke(data)
                }
            }

            override fun onNoAD(error: AdError?) {
                onFail?.invoke()
                logIAdError(error)
            }
        }).loadData(adParam.adCount)
    }

    /**
     * Binds one data item so that its title and description go into the reports. Only loadAd uses
     * this listener; showAd attaches its own anonymous equivalent.
     */
    class NativeEventListener(private val wrapper: NativeAdWrapper, private val data: NativeUnifiedADData) : NativeADEventListener {
        override fun onADStatusChanged() {
            wrapper.onStatusChanged?.invoke(data)
        }

        override fun onADError(error: AdError?) {
            wrapper.onFail?.invoke()
            wrapper.logIAdError(error)
        }

        override fun onADExposed() {
            wrapper.onExposure?.invoke()
            wrapper.adParam.reportAdRequest(data.title, data.desc)
        }

        override fun onADClicked() {
            wrapper.onClick?.invoke(data)
            wrapper.adParam.reportAdDisplay(data.title, data.desc)
        }
    }

    //缓存
    fun preload(advertCodeId: String? = null) {
        // Only the cache key falls back to adsId. The request itself always uses adParam.adsId, so
        // a different advertCodeId changes only where the results are stored.
        val code = advertCodeId ?: adParam.adsId
        NativeUnifiedAD(FzApp.instance, adParam.adsId, object : NativeADUnifiedListener {
            override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                if (list?.isNotEmpty() == true) {
                    // Results are appended to any existing list under the key. For example, two
                    // preloads with adCount 3 can leave up to 6 entries.
                    adCache[code]?.let { cached -> cached.addAll(list)
                    } ?: run { adCache[code] = LinkedList(list) }
                }
            }

            override fun onNoAD(error: AdError?) {
                onFail?.invoke()
                logIAdError(error)
            }
        }).loadData(adParam.adCount)
    }

    fun showAd(advertCodeId: String? = null) {
        val code = advertCodeId ?: adParam.adsId

        val dataList = adCache[code]
        if (dataList?.isNotEmpty() == true) {
            // The head entry is removed only after onLoaded returns, so it is still in the cache
            // while the callback runs.
            val data = dataList.first()
            data.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER)
            data.setNativeAdEventListener(object :
                NativeADEventListener {
                override fun onADExposed() {
                    Log.d(tag, "onADExposed: " )
                    onExposure?.invoke()
                    adParam.reportAdRequest(data.title, data.desc)
                }

                override fun onADClicked() {
                    Log.d(tag, "onADClicked: " )
                    onClick?.invoke(data)
                    adParam.reportAdDisplay(data.title, data.desc)
                }

                // Unlike NativeEventListener.onADError, this handler only logs and does not invoke
                // onFail.
                override fun onADError(adError: AdError?) {
                    logIAdError(adError)
                }

                override fun onADStatusChanged() {
                    onStatusChanged?.invoke(data)
                }
            })
            onLoaded?.invoke(data)
            dataList.removeAt(0)

        } else {
            NativeUnifiedAD(FzApp.instance, adParam.adsId, object : NativeADUnifiedListener {
                override fun onADLoaded(list: MutableList<NativeUnifiedADData>?) {
                    if (list?.isNotEmpty() == true) {
                        Log.d(tag, "onADLoaded: ${list.size}" )
                        // Fresh results replace whatever is stored under the key, and the
                        // recursive call then takes the cached branch. An empty result fires no
                        // callback and causes no recursion.
                        adCache[code] = LinkedList(list)
                        showAd(code)
                    }
                }

                override fun onNoAD(error: AdError?) {
                    Log.d(tag, "onNoAD: " )
                    onFail?.invoke()
                    logIAdError(error)
                }
            }).loadData(adParam.adCount)
        }
    }

    companion object {
        /**
         * Maps a code id to its queue of unused ads; entries are added by preload and by showAd's
         * fallback, and are consumed one at a time from the front by showAd.
         */
        private val adCache = HashMap<String, LinkedList<NativeUnifiedADData>>()
    }
}
