/*
 * Delegate contract exposing only getValue, with no setter.
 */
package app.delegate

import kotlin.reflect.KProperty

@SinceKotlin("1.4")
interface ReadOnlyProperty<in T, out V> {
    public operator fun getValue(thisRef: T, property: KProperty<*>): V
}
