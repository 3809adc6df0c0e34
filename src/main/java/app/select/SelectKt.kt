/*
 * Runs a select by building clauses on a scope bound to the caller's continuation, passing any
 * builder exception to that scope, then returning the result of the scope's final call.
 */
package app.select

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl

suspend inline fun <R> selectUnbiased(crossinline builder: (SelectBuilder<R>).() -> Unit): R = suspendCoroutineUninterceptedOrReturn { uCont ->
    val scope = UnbiasedSelectBuilderImpl(uCont)
    try {
        scope.builder()
    } catch (e: Throwable) {
        scope.c(e)
    }
    scope.d()
}
