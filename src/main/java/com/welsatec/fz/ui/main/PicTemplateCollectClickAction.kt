/*
 * Reacts to a tap on a template row's collect icon as a function with no arguments. It logs an
 * analytics event, and when the item has an id it updates the local count and passes the new
 * collected state to the adapter's onCollectChanged callback. Then it sets the icon to match.
 */
package com.welsatec.fz.ui.main

import app.tracking.MobEventTracker
import databinding.PicTemplateItemBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.SourceListResult

class PicTemplateCollectClickAction(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: PicTemplateItemBinding,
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
        // Must stay after the branch: flipping first would invert the count change, the callback
        // flag and the icon chosen for this tap.
        item.isCollect = !item.isCollect
    }
}
