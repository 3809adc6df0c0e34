/*
 * Shows ads on whichever activity is currently on top. The startNoActionCountDown method waits 20
 * seconds and then shows a full-screen video ad, and showCancelAd shows an interaction ad at once.
 * countDownJob keeps the running countdown so that a new call can cancel it and start over.
 */
package com.welsatec.fz

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.welsatec.fz.ad.raw.FullVideoAdRaw
import com.welsatec.fz.ad.raw.InteractionAdRaw
import config.AdConfig2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.push.WsLog

object AdHelper {
    var countDownJob: Job? = null

    // 无操作倒计时结束后展示全屏视频广告
    fun startNoActionCountDown() {
        // The countdown starts only when the mode is 1; any other mode does nothing.
        if (AdConfig2.countDownMode() == 1) {
            countDownJob?.cancel()
            countDownJob = GlobalScope.launch {
                // It logs 20 down to 1 with a one-second delay after each, so the ad loads about
                // 20 seconds later. If no activity is on top at that point, nothing is shown.
                for (i in 20 downTo 0) {
                    if (i == 0) {
                        // The top activity is cast to FragmentActivity, and the cast throws if it
                        // is some other kind of activity.
                        FzApp.instance.topActivity?.let {
                            FullVideoAdRaw(
                                "tt_stop_qpsp_code02",
                                it as FragmentActivity
                            ).loadAdAndShow()
                        }
                        break
                    } else {
                        Log.i(WsLog.tag, "当前剩余：${i}秒")
                        delay(1000)
                    }
                }
            }
        }
    }

    fun showCancelAd() {
        FzApp.instance.topActivity?.let {
            InteractionAdRaw(
                "tt_cancel_cp_code",
                it as FragmentActivity,
                true
            ).loadAdAndShow()
        }
    }
}
