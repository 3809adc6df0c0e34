/*
 * Click action that reports a peripheral_products_click event through the adapter's context. It
 * then shows a toast thanking the user and saying the feature is not finished yet.
 */
package com.welsatec.fz.ui.main.f_paper

import app.tracking.EventTracker

class PeripheralProductsClick(
    private val adapter: PicDetailActivity.PicDetailAdapter,
    private val activity: PicDetailActivity
) : () -> Unit {
    override fun invoke() {
        EventTracker.instance.reportEventFlagged(adapter.adapterContext, false, "peripheral_products_click")
        activity.toast("感谢您的支持，当前功能尚未完成，敬请期待")
    }
}
