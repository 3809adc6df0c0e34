package com.welsatec.sweetfun

import adview.FullScreenVideoAd
import adview.InterstitialAd
import android.app.Activity
import android.util.Log
import com.welsatec.sweetfun.ad.isNoActionAdEnabled
import com.welsatec.sweetfun.ad.loadAdConfig
import com.welsatec.sweetfun.ad.toAdParams
import app.push.WsLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdHelper {

    var noActionJob: Job? = null

    /** 重新开始无行为倒计时，倒计时结束后展示广告 **/
    fun restartNoActionCountDown(){
        Log.d(WsLog.tag, "广告模式 无行为广告开关状态: ${isNoActionAdEnabled()}")
        if (isNoActionAdEnabled()){
            // Cancelling the previous job keeps a single countdown running, so every call starts
            // the full 20 seconds over.
            noActionJob?.cancel()
            noActionJob = GlobalScope.launch {
                var  time = 20
                while (true) {
                    if (time == 0) {
                        // With no current activity the countdown ends without an ad and does not
                        // restart by itself.
                        val activity: Activity = FzApp.instance.currentActivity() ?: break

                        "tt_stop_qpsp_code02".loadAdConfig { config ->
                            val pc = config?.toAdParams() ?: return@loadAdConfig
                            FullScreenVideoAd(pc).show(activity)
                        }
                        // Exits after requesting the ad once; if config or params are null, no ad
                        // is shown.
                        break
                    }
                    Log.i(WsLog.tag, "当前剩余：$time"+"秒")
                    delay(1000L)
                    time--
                }
            }
        }

    }
    /**
     * 展示 cp 广告
     */
    fun showCpAd(){
        val activity: Activity = FzApp.instance.currentActivity() ?: return
        "tt_cancel_cp_code".loadAdConfig {
            val pc = it?.toAdParams() ?: return@loadAdConfig
            InterstitialAd(pc, activity, false).show(300f, 0f, true)
        }
    }
}
