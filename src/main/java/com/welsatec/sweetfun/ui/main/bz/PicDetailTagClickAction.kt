/*
 * Click action bound to one tag string that forwards it to the adapter's onTagClick callback;
 * nothing happens while that callback is null.
 */
package com.welsatec.sweetfun.ui.main.bz

internal class PicDetailTagClickAction(
    private val adapter: PicDetailActivity.PicDetailAdapter.TagAdapter,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        adapter.onTagClick?.invoke(item)
    }
}
