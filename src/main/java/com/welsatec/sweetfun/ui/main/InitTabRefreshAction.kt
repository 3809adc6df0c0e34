/*
 * Each call posts a new RefreshCurrent event; only subscribers registered at that moment receive
 * it.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.http.bean.RefreshCurrent
import org.greenrobot.eventbus.EventBus

/** 发送刷新当前 Tab 的事件。 */
object InitTabRefreshAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(RefreshCurrent())
    }
}
