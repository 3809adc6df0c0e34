/*
 * Forwards the bound tag text to the adapter's onTagClick; nothing happens when that callback is
 * null.
 */
package com.welsatec.fz.ui.main.f_paper

class TagClickAction(
  private val adapter: DynamicDetailActivity.VideoAdapter.TagAdapter,
  private val item: String
) :Function0<Unit> {
  override fun invoke() {
    adapter.onTagClick?.invoke(item)
  }
}
