/*
 * Acts on a tap on a puzzle row's collect icon as a function with no arguments. It logs an
 * analytics event, and if the item has an id it changes the collect count and sends the new state
 * through the adapter's onCollectChanged callback. Then it sets the matching icon.
 */
package com.welsatec.fz.ui.main

import app.tracking.MobEventTracker
import databinding.PuzzleItemBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.SourceListResult

class PuzzleCollectClickAction(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: PuzzleItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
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
        // Flipped last, so each branch sees the state from before the tap; two taps in a row
        // restore both the count and the icon.
        item.isCollect = !item.isCollect
    }
}
