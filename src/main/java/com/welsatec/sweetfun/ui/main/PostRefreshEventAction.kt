/*
 * Function object posting a new RefreshCurrent event to the default EventBus per call.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.http.bean.RefreshCurrent
import org.greenrobot.eventbus.EventBus

object PostRefreshEventAction : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(RefreshCurrent())
    }
}
