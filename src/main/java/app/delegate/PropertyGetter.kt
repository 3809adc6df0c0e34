/*
 * Read contract for a delegate; ReadWriteProperty extends it with setValue.
 */
package app.delegate

import kotlin.reflect.KProperty

interface PropertyGetter<in T, out V> {

    public operator fun getValue(thisRef: T, property: KProperty<*>): V
}
