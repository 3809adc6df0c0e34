/*
 * Callbacks for overall change state with a count, resets, and per-index item changes.
 */
package app.listener

interface ChangeListener {
    fun onStateChanged(isChanged: Boolean, num: Int)

    fun onReset()
    fun onItemChanged(index: Int, value: Boolean)
}
