/*
 * Logs a click event for the peripheral products entry, then shows a fixed toast; nothing else
 * happens.
 */
package com.welsatec.sweetfun.ui.main.bz

import app.tracking.MobEventTracker

class PeripheralProductsAction(
    private val adapter: DynamicDetailActivity.VideoAdapter,
    private val activity: DynamicDetailActivity,
) : () -> Unit {
    override fun invoke() {
        MobEventTracker.logEvent(adapter.context, false, "peripheral_products_click")
        activity.toast("感谢您的支持，当前功能尚未完成，敬请期待")
    }
}
