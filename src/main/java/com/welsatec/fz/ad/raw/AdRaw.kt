/*
 * Base for ad loaders that turn their adCode into an AdConfig detail and its first switch entry.
 * The subclass supplies the code and a lifecycle owner, whose scope the lookup runs in; adDetail
 * and conf stay unset until parseAdCode succeeds, and isLoaded records the outcome.
 */
package com.welsatec.fz.ad.raw

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welsatec.fz.ad.labelFromConfig
import com.welsatec.fz.http.AdConfig
import com.welsatec.fz.http.adCodeToAdConfig

abstract class AdRaw {
    companion object {
        const val STATE_IDLE : Int = 0;
        const val STATE_LOADING : Int = 1;
        const val STATE_READY : Int = 2;
    }
    /**
     * Being lateinit, reading this before a successful parseAdCode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adDetail: AdConfig.DetailBean
    lateinit var conf: AdConfig.DetailBean.CommonSwitchBean
    abstract val adCode : String
    var isLoaded : Boolean = false
    var flags = BooleanArray(3) {false}
    var pending = BooleanArray(3) {false}
    var tag : String = "[${javaClass.simpleName}]"
    abstract val lifecycleOwner: LifecycleOwner

    // Resolves the ad code into its config and keeps the first switch entry as the active one.
    suspend fun parseAdCode(): Boolean {
        val adConf = adCode.adCodeToAdConfig(lifecycleOwner.lifecycleScope)
        if (adConf == null) {
            Log.e(tag, "${adCode.labelFromConfig()} - 数据错误")
            isLoaded = false
            return false
        }
        adDetail = adConf.detail!!
        // A null detail or commonSwitch throws here, and an empty list throws on get(0), so
        // isLoaded stays as it was.
        conf = adDetail.commonSwitch?.get(0)!!
        Log.i(tag, "${adDetail.resourceName()} [开始请求广告] - adsId: ${conf.adsId}")
        isLoaded = true
        return true
    }

}
