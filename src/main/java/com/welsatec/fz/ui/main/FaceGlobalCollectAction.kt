/*
 * Toggles a global face item between collected and not collected each time its collect button is
 * tapped. The change is tracked, applied in place to the item's count and flag, passed to
 * onCollectChanged and shown by the button icon.
 */
package com.welsatec.fz.ui.main

import app.tracking.MobEventTracker
import databinding.FaceGlobalItemBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.SourceListResult

class FaceGlobalCollectAction(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: FaceGlobalItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        toggleCollect()
    }

    fun toggleCollect() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            item.id?.let {
                item.collectNum -= 1
                adapter.onCollectChanged?.invoke(
                    item.wallType,
                    it,
                    item.cateId!!,
                    false
                )
            }
            binding.collectButton.setImageResource(R.drawable.ic_collect_0)
        } else {
            MobEventTracker.trackEvent(holder.itemView.context, "dynamic_collect")
            // Collecting raises collectNum, for example from 0 to 1, then reports true with the
            // item's wallType, id and cateId.
            item.id?.let {
                item.collectNum += 1
                adapter.onCollectChanged?.invoke(
                    item.wallType,
                    it,
                    item.cateId!!,
                    true
                )
            }
            binding.collectButton.setImageResource(R.drawable.ic_collect_1)
        }
        // Done after both branches so that the choice above used the old value.
        item.isCollect = !item.isCollect
    }
}
