/*
 * Toggles whether one list item is collected each time it is invoked as a click handler. It logs a
 * tracking event, and if the item has an id it moves the item's collect count by one and reports
 * the new state through the adapter's reportListener. It then swaps the ivCollect icon and flips
 * isCollect.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import app.tracking.MobEventTracker
import databinding.FaceItemBinding

class FaceCollectClick(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: FaceItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            // Count and report change only when id is non-null, while the icon and flag still
            // toggle; cateId must be non-null here or !! throws.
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
        // The flip comes last so the branch sees the state before the click: true gives count
        // minus one, listener false, flag false.
        item.isCollect = !item.isCollect
    }
}
