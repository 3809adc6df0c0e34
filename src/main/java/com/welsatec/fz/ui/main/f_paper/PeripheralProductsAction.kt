/*
 * On invoke, reports a peripheral_products_click event using the adapter's context, then shows a
 * fixed toast through the activity.
 */
package com.welsatec.fz.ui.main.f_paper

import app.tracking.EventTracker

class PeripheralProductsAction(
  private val adapter: DynamicDetailActivity.VideoAdapter,
  private val activity: DynamicDetailActivity
) :Function0<Unit> {
  override fun invoke() {
    EventTracker.instance.reportEventFlagged(
      adapter.context,
      false,
      "peripheral_products_click"
    )
    activity.toast("感谢您的支持，当前功能尚未完成，敬请期待")
  }
}
