/*
 * Both public functions ignore their argument and always throw UnsupportedOperationException
 * through a private helper.
 */
package stub

fun forbidCall(value: Any?) {
    throwPrivateOnly(value)
}

private fun throwPrivateOnly(value: Any?) {
    throw UnsupportedOperationException("This function can only be used privately")
}

fun forbidUse(value: Any?) {
    throwPrivateOnlyAlt(value)
}

private fun throwPrivateOnlyAlt(value: Any?) {
    throw UnsupportedOperationException("This function can only be used privately")
}
