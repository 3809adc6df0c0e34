/*
 * Factory functions producing property delegates: a not-null holder, plus observable and vetoable
 * wrappers built on ObservableProperty that forward its hooks to a caller lambda. The inline
 * factories wrap the crossinline lambda in a plain one so the delegate classes can store it.
 */
package app.delegate

import kotlin.reflect.KProperty

object Delegates {

    /**
     * Reading before the first set throws.
     */
    public fun <T: Any> notNull(): ReadWriteProperty<Any?, T> = NotNullVar<T>()

    public inline fun <T> observable(
        initialValue: T, crossinline onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit
    ): ReadWriteProperty<Any?, T> = ObservableDelegate(initialValue) { property, old, new -> onChange(property, old, new) }

    class ObservableDelegate<T>(initialValue: T, val onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Unit) :
        ObservableProperty<T>(initialValue) {

        public override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            onChange(property, oldValue, newValue)
        }
    }

    public inline fun <T> vetoable(
        initialValue: T, crossinline onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Boolean
    ): ReadWriteProperty<Any?, T> = VetoableDelegate(initialValue) { property, old, new -> onChange(property, old, new) }

    class VetoableDelegate<T>(initialValue: T, val onChange: (property: KProperty<*>, oldValue: T, newValue: T) -> Boolean) :
        ObservableProperty<T>(initialValue) {

        /**
         * Returning false makes setValue keep the old value and skip afterChange.
         */
        public override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
            return onChange(property, oldValue, newValue)
        }
    }
}
