/*
 * Toggles the collected state of a GL list item when invoked. The current isCollect value decides
 * between the collect and cancel paths. Each path logs an event, updates the count and notifies
 * reportListener when the item has an id, and updates the icon before the flag is inverted.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import app.tracking.MobEventTracker
import databinding.GlItemBinding

class GlCollectClick(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: GlItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            // Counting and reporting need a non-null id; cateId is asserted non-null and throws if
            // missing, while the icon still updates.
            item.id?.let {
                item.collectNum -= 1
                adapter.reportListener?.invoke(
                    item.wallType,
                    it,
                    item.cateId!!,
                    false
                )
            }
            binding.ivCollect.setImageResource(R.drawable.ic_collect_0)
        } else {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_collect"
            )
            item.id?.let {
                item.collectNum += 1
                adapter.reportListener?.invoke(
                    item.wallType,
                    it,
                    item.cateId!!,
                    true
                )
            }
            binding.ivCollect.setImageResource(R.drawable.ic_collect_1)
        }
        // Flag flipped only after the branch read it; from true the count drops by one and the
        // listener receives false.
        item.isCollect = !item.isCollect
    }
}
