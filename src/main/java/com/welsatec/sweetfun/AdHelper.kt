/*
 * Shows ads on the current top activity. restartNoActionCountDown, only while the no-action switch
 * is on, replaces any running countdown with a 20-second coroutine that loads a full-screen ad
 * when it ends. showCpAd shows an interaction ad at once. Both look up their ad config through a
 * toAdConfig callback and do nothing if there is no top activity or no ad info.
 */
package com.welsatec.sweetfun

import ad.express.FullScreenAdLoader
import ad.express.InteractionAdWrapper
import android.app.Activity
import android.util.Log
import com.welsatec.sweetfun.ad.isNoActionSwitchOn
import com.welsatec.sweetfun.ad.toAdConfig
import com.welsatec.sweetfun.ad.toAdInfo
import app.push.WsLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdHelper {

    /**
     * Holds the pending countdown so that the next restart can cancel it.
     */
    var noActionJob: Job? = null

    /** 重新开始无行为倒计时，倒计时结束后展示广告 **/
    fun restartNoActionCountDown(){
        Log.d(WsLog.tag, "广告模式 无行为广告开关状态: ${isNoActionSwitchOn()}")
        if (isNoActionSwitchOn()){
            // Cancelling first makes each call reset the timer instead of starting a second
            // countdown.
            noActionJob?.cancel()
            noActionJob = GlobalScope.launch {
                var  time = 20
                while (true) {
                    // The check runs after 20 one-second ticks (20 down to 0), so the ad comes
                    // about 20 seconds after the last restart.
                    if (time == 0) {
                        // With no top activity the loop simply ends, and no ad is shown.
                        val activity: Activity = FzApp.instance.getTopActivity() ?: break

                        "tt_stop_qpsp_code02".toAdConfig { config ->
                            val pc = config?.toAdInfo() ?: return@toAdConfig
                            FullScreenAdLoader(pc).loadAd(activity)
                        }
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
        val activity: Activity = FzApp.instance.getTopActivity() ?: return
        "tt_cancel_cp_code".toAdConfig {
            val pc = it?.toAdInfo() ?: return@toAdConfig
            InteractionAdWrapper(pc, activity, false).showAd(300f, 0f, true)
        }
    }
}
