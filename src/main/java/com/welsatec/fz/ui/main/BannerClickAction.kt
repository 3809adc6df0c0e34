/*
 * Forwards a banner tap to the adapter's onItemAction callback with this item; nothing happens
 * when that callback is unset.
 */
package com.welsatec.fz.ui.main

import com.welsatec.fz.http.bean.SourceListResult

class BannerClickAction(private val adapter: SourceItemAdapter, private val data: SourceListResult) : () -> Unit {
    override fun invoke() {
        adapter.onItemAction?.invoke(data)
    }
}
