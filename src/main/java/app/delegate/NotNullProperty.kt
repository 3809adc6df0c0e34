/*
 * Delegate whose value is set after construction; reading it before the first set throws
 * IllegalStateException naming the property.
 */
package app.delegate

import kotlin.reflect.KProperty

public class NotNullProperty<T : Any> : ReadWriteProperty<Any?, T> {
    /**
     * Null here means never set, since setValue accepts only non-null values.
     */
    private var value: T? = null

    public override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
    }

    public override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}
