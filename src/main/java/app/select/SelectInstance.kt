/*
 * The side of a select that clauses call back into: its continuation, resuming with an exception,
 * handles to dispose once selected, atomic selection steps, and selection and resumption state.
 */
package app.select

import kotlin.coroutines.Continuation
import kotlinx.coroutines.h1_2
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.b_2
import kotlinx.coroutines.z1_2

@z1_2
interface SelectInstance<in R> {
    fun getContinuation(): Continuation<R>
    fun resumeWithException(exception: Throwable)
    fun disposeOnSelect(handle: h1_2)
    fun performAtomicTrySelect(desc: LockFreeLinkedListNode.d?): Any?
    fun performAtomicPrepare(desc: b_2): Any?
    val isSelected: Boolean
    val isResumed: Boolean
}
