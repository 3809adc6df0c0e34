package pager

/**
 * Page events of a list that shows one full-screen item at a time (CustomLayoutManager).
 */
interface OnViewPagerListener {
    /** The list stopped with no page newly selected. */
    fun onPageStop()

    /** [position] settled on screen; [isBottom] when it is the last item. */
    fun onPageSelected(position: Int, isBottom: Boolean)

    /** The page at [position] left the screen, going up ([isNext]) or down. */
    fun onPageRelease(isNext: Boolean, position: Int)
}
