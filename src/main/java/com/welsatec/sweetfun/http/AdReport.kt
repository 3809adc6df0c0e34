package com.welsatec.sweetfun.http

import android.util.Log
import app.push.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private val adsApi by lazy { AdsApi.create(AppContextHolder.instance) }

/**
 * Sends one ad log (type 0 requested, 1 shown) to the ad statistics server in the background; a
 * failure is only logged.
 */
fun reportAd(positionID: String?, placeID: Int, adverID: String?, sourceID: Int, type: Int,
             title: String?, desc: String?, adSdkVer: String?) {
    GlobalScope.launch(Dispatchers.IO) {
        try {
            adsApi.reportAds(positionID, placeID, adverID, sourceID, type, title, desc, adSdkVer)
        } catch (e: Exception) {
            Log.d("reportAd", "report failed: ${e.message}")
        }
    }
}
