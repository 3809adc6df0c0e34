package com.welsatec.fz.ui.main.f_paper

/**
 * Passes the tapped tag to the adapter's listener, and does nothing when no listener is set.
 */
class TagItemClickAction(
    private val tagAdapter: PicDetailActivity.PicDetailAdapter.TagAdapter, private val item: String) : () -> Unit {
    override fun invoke() {
        tagAdapter.listener?.invoke(item)
    }
}
