/*
 * Base item binder that builds every row by inflating the layout a subclass returns into a plain
 * BaseViewHolder.
 */
package app.adapter2

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LayoutItemBinder<T> : BaseItemBinder<T, BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.getItemView(getLayoutId()))
    }

    /**
     * Queried on each view holder creation.
     */
    @LayoutRes
    abstract fun getLayoutId(): Int
}
