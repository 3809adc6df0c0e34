/*
 * Passes the tag to the adapter's current onTagClick; nothing happens when it is unset.
 */
package com.welsatec.sweetfun.ui.main.bz

class TagClickAction(
    private val adapter: DynamicDetailActivity.VideoAdapter.TagAdapter,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        adapter.onTagClick?.invoke(item)
    }
}
