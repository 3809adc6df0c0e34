/*
 * Schedules one full-screen ad per day for users who are not members and have not started a
 * payment, on a coroutine held in job. The ad is loaded after a delay, then shown once no other
 * full-screen ad is up and an activity is on top. FzPref keeps the day's date and whether the ad
 * was closed, so the daily limit holds across calls.
 */
package com.welsatec.sweetfun.ad

import ad.express.FullScreenAdLoader
import analytics.agg.DateUtils
import android.util.Log
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.AdConfig
import com.welsatec.sweetfun.utils.isVip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object Force {

    const val TAG = "ForceAd"

    /**
     * Holds the single pending run; start() cancels any earlier one before launching.
     */
    private var job: Job? = null

    /**
     * Shows the full-screen ad of adCode once a day, seconds after the start: it is loaded 7 s
     * before and shown as soon as nothing else covers the screen. stop() cancels the wait.
     */
    fun start(seconds: Long, adCode: String) {
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            Log.d(
                TAG,
                "adEnabled: ${isGeneralSwitchOn()} adVersionEnabled: ${isAdVersionSwitchOn()} noActionEnabled: ${isNoActionSwitchOn()} isMember: ${isVip()} alreadyInitiatePayment: ${FzPref.isAlreadyInitiatePayment}"
            )
            // All three switches must be on, or nothing is scheduled.
            if (isGeneralSwitchOn() && isAdVersionSwitchOn() && isNoActionSwitchOn()) {
                if (!isVip()) {
                    if (!FzPref.isAlreadyInitiatePayment) {
                        val currentDate = DateUtils.getYearMonthDay()
                        // On a new day the shown flag is cleared, so the once-per-day check below
                        // starts fresh.
                        if (FzPref.noActionShowDate != currentDate) {
                            FzPref.isNoActionAdShow = false
                            FzPref.noActionShowDate = currentDate
                        }
                        Log.d(TAG, "noActionAdShow: ${FzPref.isNoActionAdShow}")
                        if (!FzPref.isNoActionAdShow) {
                            // stop() cancels this wait, so nothing loads after that.
                            delay((seconds - 7) * 1000L)
                            // Turns the callback of toAdConfig into a suspension; suspendCoroutine
                            // is not cancellable, hence the isActive check next.
                            val adConfig = suspendCoroutine<AdConfig?> { c -> adCode.toAdConfig { c.resume(it) } }
                            val activity = FzApp.instance.getTopActivity()
                            if (!isActive || adConfig == null || activity == null) return@launch
                            val loader = FullScreenAdLoader(adConfig.toAdInfo())
                            // The day counts as used only when the ad is closed, not when it
                            // loads.
                            loader.closeCallback = {
                                FzPref.isNoActionAdShow = true
                            }
                            loader.preloadAd(activity)
                            delay(7 * 1000L)
                            // Wait until nothing else on screen blocks showing the ad
                            while (FzApp.instance.isFullAdShowing() || FzApp.instance.getTopActivity() == null) {
                                delay(1000L)
                            }
                            // Payment may have started during the waits, so it is checked again.
                            if (!FzPref.isAlreadyInitiatePayment) {
                                loader.showAd(FzApp.instance.getTopActivity()!!)
                            }
                        }
                    }
                }
            }
        }
    }

    fun stop() {
        job?.cancel()
    }
}
