package com.welsatec.fz.adui

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.tracking.DateUtil
import com.welsatec.fz.FzApp
import com.welsatec.fz.ad.raw.FullVideoAdRaw
import config.AdConfig2
import com.welsatec.fz.config.FzPref
import com.welsatec.sweetfun.utils.isVip
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ForceVideo {

    const val TAG = "ForceAd"

    fun startForce2(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            Log.d(
                TAG,
                "adEnabled: ${AdConfig2.adEnabled() == 1} adVersionEnabled: ${AdConfig2.adVersionEnabled() == 1} noActionEnabled: ${AdConfig2.noActionEnabled() == 1} isMember: ${isVip()} alreadyInitiatePayment: ${FzPref.isAlreadyInitiatePayment()}"
            )
            if (AdConfig2.adEnabled() == 1 && AdConfig2.adVersionEnabled() == 1 && AdConfig2.noActionEnabled() == 1) {
                if (!isVip()) {
                    if (!FzPref.isAlreadyInitiatePayment()) {
                        val currentDate = DateUtil.getCurrentDate()
                        // A new date clears the shown flag, so a closed ad counts only for the day
                        // it was closed on.
                        if (FzPref.getNoActionShowDate() != currentDate) {
                            FzPref.setNoActionAdShow(false)
                            FzPref.setNoActionShowDate(currentDate)
                        }
                        Log.d(TAG, "noActionAdShow: ${FzPref.isNoActionAdShow()}")
                        if (!FzPref.isNoActionAdShow()) {
                            // lifecycleScope cancels this wait if the activity is destroyed, so
                            // nothing loads after that.
                            delay(28 * 1000L)
                            val fullVideoAdRaw = FullVideoAdRaw("tt_stop_qpsp_code", activity)
                            // The flag is set only on close, so a failed load or show lets a later
                            // call retry the same day.
                            fullVideoAdRaw.setOnClosed {
                                FzPref.setNoActionAdShow(true)
                            }
                            fullVideoAdRaw.load()
                            // Showing does not wait for the load to finish; these seconds are its
                            // only head start.
                            delay(7 * 1000L)
                            // Wait until nothing else on screen blocks showing the ad
                            while (FzApp.instance.isFullAdShowing() || FzApp.instance.isActivityStackEmpty() ||
                                FzApp.instance.isBannerShown()
                            ) {
                                delay(1000L)
                            }
                            // Checked again because a payment may have started during the waits.
                            if (!FzPref.isAlreadyInitiatePayment()) {
                                fullVideoAdRaw.show()
                            }
                        }
                    }
                }
            }
        }
    }
}
