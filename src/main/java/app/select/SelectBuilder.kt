/*
 * Declares how select clauses and a timeout are registered, each paired with the block that runs
 * when it is selected.
 */
package app.select

import kotlinx.coroutines.t1_2

interface SelectBuilder<in R> {
    fun <Q> registerClause1(clause: SelectClause1<Q>, block: suspend (Q) -> R)
    /**
     * Registers a clause whose parameter is nullable by passing null as that parameter.
     */
    fun <P, Q> registerClause2(clause: SelectClause2<P?, Q>, block: suspend (Q) -> R) =
        registerWithArg(clause, null, block)
    fun registerClause0(clause: SelectClause0, block: suspend () -> R)
    @t1_2
    fun onTimeout(timeMillis: Long, block: suspend () -> R)

    fun <P, Q> registerWithArg(clause: SelectClause2<P, Q>, param: P, block: suspend (Q) -> R)
}
