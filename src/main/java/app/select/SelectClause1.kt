/*
 * A select clause that passes one value of type Q to its block.
 */
package app.select

import kotlinx.coroutines.z1_2

interface SelectClause1<out Q> {
    @z1_2
    fun <R> registerOn(select: SelectInstance<R>, block: suspend (Q) -> R)
}
