/*
 * A select clause that gives no value, registered on a select instance.
 */
package app.select

import kotlinx.coroutines.z1_2

interface SelectClause0 {
    @z1_2
    fun <R> registerOn(select: SelectInstance<R>, block: suspend () -> R)
}
