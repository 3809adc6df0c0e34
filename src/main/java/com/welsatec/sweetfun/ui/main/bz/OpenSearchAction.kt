/*
 * Opens SearchActivity2 with the given keyword in the "keyword" extra, building the intent from
 * the holder's item view context but starting it from PicDetailActivity.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.content.Intent
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.ui.search.SearchActivity2

class OpenSearchAction(private val activity: PicDetailActivity, private val holder: BaseViewHolder) : (String) -> Unit {
    override fun invoke(keyword: String) {
        activity.startActivity(
            Intent(
                holder.itemView.context,
                SearchActivity2::class.java
            ).putExtra("keyword", keyword)
        )
    }
}
