/*
 * Function object that adds one to AppEnterConfig.homePopTimes, then runs
 * MainActivity.runInteractionAd.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.config.AppEnterConfig

// 首页弹窗次数 +1，并加载插屏广告
class IncrementEnterCountAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        AppEnterConfig.homePopTimes += 1
        MainActivity.runInteractionAd(activity)
    }
}
