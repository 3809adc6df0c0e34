/*
 * Logging entry points share one tag; being inline with empty bodies, calls add no work, though
 * argument expressions are still evaluated.
 */
package app.wheel

private const val TAG = "RecyclerWheelView"

// Log helpers; all of them are no-ops.
@Suppress("NOTHING_TO_INLINE")
internal inline fun logVerbose(message: String) {
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun logDebug(message: String) {
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun logInfo(message: String) {
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun logError(message: String) {
}
