/*
 * Opens the search screen with the clicked text as the "keyword" extra, building the intent from
 * the view holder's item context and starting it from the activity.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.content.Intent
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welsatec.sweetfun.ui.search.SearchActivity2

internal class PicDetailSearchKeywordClick(
    private val activity: PicDetailActivity,
    private val holder: BaseViewHolder,
) : (String) -> Unit {
    override fun invoke(str: String) {
        activity.startActivity(Intent(holder.itemView.context, SearchActivity2::class.java).putExtra("keyword", str))
    }
}
