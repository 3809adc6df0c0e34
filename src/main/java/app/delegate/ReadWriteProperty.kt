/*
 * Delegate contract adding setValue to PropertyGetter; NotNullVar and ObservableProperty implement
 * it.
 */
package app.delegate

import kotlin.reflect.KProperty

interface ReadWriteProperty<in T, V>: PropertyGetter<T, V> {

    public override operator fun getValue(thisRef: T, property: KProperty<*>): V

    public operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
