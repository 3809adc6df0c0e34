/*
 * Logs a peripheral_products_click event with the adapter's context, then shows a toast saying the
 * feature is not finished.
 */
package com.welsatec.sweetfun.ui.main.bz

import app.tracking.MobEventTracker

class PeripheralProductsClick(
    private val adapter: PicDetailActivity.PicDetailAdapter,
    private val activity: PicDetailActivity
) : () -> Unit {
    override fun invoke() {
        MobEventTracker.logEvent(adapter.context, false, "peripheral_products_click")
        activity.toast("感谢您的支持，当前功能尚未完成，敬请期待")
    }
}
