/*
 * Toggles the favourite state of one avatar list item on each call, acting as its click handler.
 * It logs a tracking event, moves collectNum by one, tells the adapter's reportListener the new
 * state and swaps the icon.
 */
package com.welsatec.sweetfun.ui.main

import app.tracking.MobEventTracker
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.bean.SourceListResult
import databinding.AvatarItemBinding

/**
 * 头像列表item收藏逻辑
 */
class AvatarCollectAction(
    private val item: SourceListResult,
    private val holder: SourceItemAdapter.BindingViewHolder,
    private val binding: AvatarItemBinding,
    private val adapter: SourceItemAdapter
) : () -> Unit {
    override fun invoke() {
        if (item.isCollect) {
            //取消收藏
            MobEventTracker.trackEvent(holder.itemView.context, "dynamic_cancel_collect")
            // With a null id the count and listener are skipped but the icon and flag still
            // change; cateId must be non-null whenever id is.
            item.id?.let { id ->
                item.collectNum--
                adapter.reportListener?.invoke(
                    item.wallType,
                    id,
                    item.cateId!!,
                    false
                )
            }
            binding.ivCollect.setImageResource(R.drawable.ic_collect_0)
        } else {
            MobEventTracker.trackEvent(holder.itemView.context, "dynamic_collect")
            item.id?.let { id ->
                item.collectNum++
                adapter.reportListener?.invoke(
                    item.wallType,
                    id,
                    item.cateId!!,
                    true
                )
            }
            binding.ivCollect.setImageResource(R.drawable.ic_collect_1)
        }
        // Flipped last because both branches read the old value.
        item.isCollect = !item.isCollect
    }
}
