/*
 * Handles a collect click on a global face item. The handler reads isCollect to pick a direction,
 * logs a tracking event, adjusts collectNum and calls the adapter's reportListener when an id
 * exists, sets the ivCollect drawable, and finally inverts isCollect.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import app.tracking.MobEventTracker
import databinding.FaceGlobalItemBinding

class FaceGlobalCollectClick(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: FaceGlobalItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            // Without an id nothing is counted or reported, though the icon and flag below still
            // change; a null cateId makes !! throw.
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
        // Inverted after the branch so each click alternates; e.g. false → count +1, listener
        // true, icon ic_collect_1, flag true.
        item.isCollect = !item.isCollect
    }
}
