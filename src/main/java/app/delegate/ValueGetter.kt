/*
 * Lets a lambda act as a read-only property delegate's getValue.
 */
package app.delegate

import kotlin.reflect.KProperty

@SinceKotlin(version = "1.4")
public fun interface ValueGetter<in T, out V> {
    public operator fun getValue(thisRef: T, property: KProperty<*>): V
}
