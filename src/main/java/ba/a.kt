/*
 * Declares two private file-level functions, a and b, each of which only throws
 * UnsupportedOperationException.
 */
@file:JvmName("a")

package ba

@Suppress("unused")
private fun a(first: Any?) {
    throw UnsupportedOperationException("This function can only be used privately")
}

@Suppress("unused")
private fun b(first: Any?) {
    throw UnsupportedOperationException("This function can only be used privately")
}
