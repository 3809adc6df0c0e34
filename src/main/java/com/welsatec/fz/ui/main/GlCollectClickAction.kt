/*
 * Handles a tap on the collect icon of one item row as a function with no arguments. It logs an
 * analytics event, and when the item has an id it changes the item's local collect count and
 * reports the new state through the adapter's onCollectChanged callback. It then shows the
 * matching icon.
 */
package com.welsatec.fz.ui.main

import app.tracking.MobEventTracker
import databinding.GlItemBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.SourceListResult

class GlCollectClickAction(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: GlItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            //取消收藏
            MobEventTracker.trackEvent(holder.itemView.context, "dynamic_cancel_collect")
            if (item.id != null) {
                item.collectNum--
                adapter.onCollectChanged?.invoke(item.wallType, item.id!!, item.cateId!!, false)
            }
            binding.ivCollect.setImageResource(R.drawable.ic_collect_0)
        } else {
            MobEventTracker.trackEvent(holder.itemView.context, "dynamic_collect")
            if (item.id != null) {
                item.collectNum++
                adapter.onCollectChanged?.invoke(item.wallType, item.id!!, item.cateId!!, true)
            }
            binding.ivCollect.setImageResource(R.drawable.ic_collect_1)
        }
        // Flipped last, so each branch reads the state from before the tap; a collected item with
        // an id and count 5 ends at count 4, icon 0, not collected.
        item.isCollect = !item.isCollect
    }
}
