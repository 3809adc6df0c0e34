/*
 * Toggles collection of a picture template item on each invocation. The handler branches on
 * isCollect, records a tracking event, and when an id exists updates collectNum and reports to
 * reportListener. It then sets the ivCollect icon and flips isCollect to the new state.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import app.tracking.MobEventTracker
import databinding.PicTemplateItemBinding

class PicTemplateCollectClick(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: PicTemplateItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            MobEventTracker.trackEvent(
                holder.itemView.context,
                "dynamic_cancel_collect"
            )
            // Without an id, the count and report are skipped but the icon and flag still change;
            // a null cateId throws at !!.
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
        // Toggled after the branch; a collected item yields count −1, listener false, icon
        // ic_collect_0, flag false.
        item.isCollect = !item.isCollect
    }
}
