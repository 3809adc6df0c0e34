/*
 * Callback contract for multi-select state, refresh requests and category selection toggles.
 */
package app.callback

interface StateListener {
    /**
     * 多选状态监听
     */
    fun onSelectionChanged(state: Boolean, selected: Int)

    /**
     * 刷新数据
     */
    fun onRefresh()

    /**
     * 分类选中或取消
     */
    fun onItemChanged(position: Int, selected: Boolean)
}
