/*
 * Delegate holding a non-null value set later; reading it before any set throws
 * IllegalStateException naming the property.
 */
package app.delegate

import kotlin.reflect.KProperty

class NotNullVar<T: Any>: ReadWriteProperty<Any?, T> {

    private var value: T? = null

    public override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")

    public override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
