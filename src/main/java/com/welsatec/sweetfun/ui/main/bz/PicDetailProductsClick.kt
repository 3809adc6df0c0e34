/*
 * Click action for peripheral products: it logs an analytics event with the adapter's context and
 * shows a toast saying the feature is not finished yet.
 */
package com.welsatec.sweetfun.ui.main.bz

import app.tracking.MobEventTracker

internal class PicDetailProductsClick(
    private val adapter: PicDetailActivity.PicDetailAdapter,
    private val activity: PicDetailActivity,
) : () -> Unit {
    override fun invoke() {
        MobEventTracker.logEvent(adapter.context, false, "peripheral_products_click")
        activity.toast("感谢您的支持，当前功能尚未完成，敬请期待")
    }
}
