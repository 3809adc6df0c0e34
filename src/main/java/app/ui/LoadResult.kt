/*
 * Result of a load: whether it succeeded and whether no more data remains.
 */
package app.ui

data class LoadResult(
    val success: Boolean = true,
    val noMoreData: Boolean = false
)
