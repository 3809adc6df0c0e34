/*
 * Opens the search screen with the chosen keyword in the "keyword" extra, building the intent from
 * the item view's context and starting it from the activity.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.content.Intent
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.ui.search.SearchActivity2

class KeywordSearchAction(
    private val activity: DynamicDetailActivity,
    private val holder: BaseViewHolder,
) : (String) -> Unit {
    override fun invoke(keyword: String) {
        activity.startActivity(
            Intent(holder.itemView.context, SearchActivity2::class.java)
                .putExtra("keyword", keyword)
        )
    }
}
