/*
 * Runs when the collect icon of a picture row is tapped, taking no arguments. It logs an analytics
 * event, and for an item with an id it adjusts the collect count and tells the adapter's
 * onCollectChanged callback the new state. It then swaps the icon between its two drawables.
 */
package com.welsatec.fz.ui.main

import app.tracking.MobEventTracker
import databinding.PicItemBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.SourceListResult

class PicCollectClickAction(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: PicItemBinding,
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
        // Toggled after the branch, so the next tap takes the opposite path; an uncollected item
        // with an id and count 0 ends at count 1, icon 1, collected.
        item.isCollect = !item.isCollect
    }
}
