/*
 * Multi-item adapter for section lists. The init block registers the header layout under
 * SECTION_HEADER_VIEW. Both bind overloads send header rows straight to convert or
 * convertWithPayloads, using the item at the adapter position minus headerLayoutCount. Rows of
 * other view types fall through to the superclass binding, and the header type is also reported as
 * a fixed view type.
 */
package app.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.SectionEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Quick section adapter
 *
 */
abstract class SectionQuickAdapter<T : SectionEntity, VH : BaseViewHolder>
    @JvmOverloads constructor(
        @LayoutRes private val sectionHeadResId: Int,
        data: MutableList<T>? = null
    ) : BaseMultiItemQuickAdapter<T, VH>(data) {

    init {
        // Different type
        addItemType(SECTION_HEADER_VIEW, sectionHeadResId)
    }

    /**
     * Also registers [layoutResId] through [setSectionHeadLayout]
     */
    constructor(
        @LayoutRes sectionHeadResId: Int, @LayoutRes layoutResId: Int, data: MutableList<T>? = null
    ) : this(sectionHeadResId, data) {
        setSectionHeadLayout(layoutResId)
    }

    fun setSectionHeadLayout(@LayoutRes layoutResId: Int) {
        addItemType(-100, layoutResId)
    }

    override fun isFixedViewType(viewType: Int): Boolean {
        return super.isFixedViewType(viewType) || viewType == SECTION_HEADER_VIEW
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == SECTION_HEADER_VIEW) {
            // Header rows skip the superclass binding and go straight to convert. The item index
            // is the adapter position minus headerLayoutCount.
            convert(holder, getItem(position - headerLayoutCount))
            return
        }
        super.onBindViewHolder(holder, position)
    }

    abstract override fun convert(helper: VH, item: T)

    /**
     * Default is a no-op; override it to apply partial updates to header rows.
     */
    protected open fun convertWithPayloads(helper: VH, item: T, payloads: MutableList<Any>) {}

    /**
     * With no payloads this falls back to the full bind above. A header row with payloads goes to
     * convertWithPayloads, so by default a partial update leaves the header's views as they were.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (holder.itemViewType == SECTION_HEADER_VIEW) {
                convertWithPayloads(holder, getItem(position - headerLayoutCount), payloads)
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    companion object {

        /**
         * View type for section header rows, registered in init and checked in both bind overloads
         * and in isFixedViewType.
         */
        const val SECTION_HEADER_VIEW = -99
    }
}
