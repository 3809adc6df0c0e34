/*
 * Holds shared select marker values, one shared IdGenerator, a timeout helper that delegates to
 * onTimeout, and the select entry point, which builds clauses on a scope, hands it any builder
 * exception and returns its final result.
 */
package app.select

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.e
import kotlinx.coroutines.internal.o0_2
import kotlinx.coroutines.t1_2

/**
 * Each marker is a separate object labelled by its name string.
 */
internal val notSelected: Any = o0_2("NOT_SELECTED")
internal val alreadySelected: Any = o0_2("ALREADY_SELECTED")
internal val undecided: Any = o0_2("UNDECIDED")
internal val resumed: Any = o0_2("RESUMED")
internal val idGenerator = IdGenerator()

@t1_2
inline fun <R> SelectBuilder<R>.onTimeoutAfter(timeMillis: Long, noinline block: suspend () -> R) {
    onTimeout(timeMillis.e(), block)
}

suspend inline fun <R> select(crossinline builder: (SelectBuilder<R>).() -> Unit): R {
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val scope = kotlinx.coroutines.selects.a(uCont)
        try {
            scope.builder()
        } catch (e: Throwable) {
            scope.o0(e)
        }
        scope.n0()
    }
}
