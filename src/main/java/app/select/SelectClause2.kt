/*
 * A select clause that takes a parameter P and gives its block a Q.
 */
package app.select

import kotlinx.coroutines.z1_2

interface SelectClause2<in P, out Q> {
    @z1_2
    fun <R> registerOn(select: SelectInstance<R>, param: P, block: suspend (Q) -> R)
}
