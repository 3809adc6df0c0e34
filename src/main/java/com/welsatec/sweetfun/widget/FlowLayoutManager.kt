package com.welsatec.sweetfun.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out like words in a paragraph: left to right, starting a new row when the next item
 * does not fit, with the given gaps between items and between rows. The rows stack and scroll in
 * [orientation], which is RecyclerView.VERTICAL.
 */
class FlowLayoutManager(
    val orientation: Int = RecyclerView.VERTICAL,
    private var horizontalSpacing: Int = 0,
    private var verticalSpacing: Int = 0
) : RecyclerView.LayoutManager() {

    private var scrollOffset = 0
    private var contentHeight = 0

    fun setItemSpacing(horizontalSpacing: Int, verticalSpacing: Int) {
        this.horizontalSpacing = horizontalSpacing
        this.verticalSpacing = verticalSpacing
        requestLayout()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        if (itemCount == 0) {
            scrollOffset = 0
            contentHeight = 0
            return
        }
        val left = paddingLeft
        val right = width - paddingRight
        var x = left
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view)
            val h = getDecoratedMeasuredHeight(view)
            if (x > left && x + w > right) {
                x = left
                y += rowHeight + verticalSpacing
                rowHeight = 0
            }
            layoutDecorated(view, x, y - scrollOffset, x + w, y + h - scrollOffset)
            x += w + horizontalSpacing
            rowHeight = maxOf(rowHeight, h)
        }
        contentHeight = y + rowHeight + paddingBottom
        val maxOffset = maxOf(0, contentHeight - height)
        if (scrollOffset > maxOffset) {
            val back = scrollOffset - maxOffset
            scrollOffset = maxOffset
            offsetChildrenVertical(back)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler,
                                    state: RecyclerView.State): Int {
        val maxOffset = maxOf(0, contentHeight - height)
        val consumed = (scrollOffset + dy).coerceIn(0, maxOffset) - scrollOffset
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = height
}
