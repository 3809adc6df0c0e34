/*
 * Click handler that toggles collection of a puzzle item. It logs the collect or cancel event, and
 * when the item has an id it adjusts collectNum and notifies the adapter's reportListener with the
 * new state. It then updates the ivCollect image and finally inverts isCollect.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import app.tracking.MobEventTracker
import databinding.PuzzleItemBinding

class PuzzleCollectClick(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: PuzzleItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            // The id check guards the count and report only; the icon and flag toggle anyway, and
            // cateId!! throws if it is null.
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
        // Kept last so the branch reads the old state; e.g. false → count +1, listener true, flag
        // becomes true.
        item.isCollect = !item.isCollect
    }
}
