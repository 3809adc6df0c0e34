/*
 * Click handler for a banner entry that passes its SourceListResult to the adapter's
 * itemClickListener, and does nothing when no listener is set.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.http.bean.SourceListResult

/**
 * banner item点击回调
 */
class BannerClickAction(
    private val adapter: SourceItemAdapter,
    private val data: SourceListResult
) : () -> Unit {
    override fun invoke() {
        adapter.itemClickListener?.invoke(data)
    }
}
