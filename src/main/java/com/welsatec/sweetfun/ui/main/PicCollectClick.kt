/*
 * Click handler that toggles collection of a picture item. It tracks the click and, given an id,
 * moves collectNum by one and passes wallType, id, cateId and the new state to the adapter's
 * reportListener. It then shows the matching ivCollect drawable and inverts isCollect.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import app.tracking.MobEventTracker
import databinding.PicItemBinding

class PicCollectClick(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: PicItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            // The id guard skips counting and reporting only, so the icon and flag toggle even
            // without an id; cateId!! throws on null.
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
        // Inverting last keeps the branch keyed on the pre-click state; e.g. false → +1, listener
        // true, then flag true.
        item.isCollect = !item.isCollect
    }
}
