package app.adapter2

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.util.ViewInflater
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Inflates a fixed layout into a plain BaseViewHolder. Subclasses only supply the layout id and
 * the binding.
 */
abstract class LayoutItemBinder<T> : BaseItemBinder<T, BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(ViewInflater.inflate(parent, getLayoutId()))
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
}
