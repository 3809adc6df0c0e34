/*
 * Opens SearchActivity2 for a tapped keyword and passes it as the "keyword" extra. The intent is
 * built from the view holder's item context but started from the activity.
 */
package com.welsatec.fz.ui.main.f_paper

import android.content.Intent

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.fz.ui.search.SearchActivity2

class SearchKeywordClick(
    private val activity: PicDetailActivity,
    private val holder: BaseViewHolder
) : (String) -> Unit {
    override fun invoke(keyword: String) {
        activity.startActivity(
            Intent(holder.itemView.context, SearchActivity2::class.java)
                .putExtra("keyword", keyword)
        )
    }
}
