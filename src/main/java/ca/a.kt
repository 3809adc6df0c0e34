/*
 * Declares a public top-level function a, marked since Kotlin 1.6, whose body is empty.
 */
@file:JvmName("a")

package ca

@SinceKotlin("1.6")
fun a() {
}
