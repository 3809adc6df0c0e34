/*
 * Passes this item's tag string to the adapter's onTagClick callback, if one is set.
 */
package com.welsatec.sweetfun.ui.main.bz

class TagItemClick(
    private val tagAdapter: PicDetailActivity.PicDetailAdapter.TagAdapter,
    private val item: String
) : () -> Unit {
    override fun invoke() {
        tagAdapter.onTagClick?.invoke(item)
    }
}
