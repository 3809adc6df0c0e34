/*
 * Base for ad wrappers: subclasses supply an AdParam, and logTag wraps the runtime class name in
 * brackets.
 */
package ad.express

abstract class AdWrapper{
    abstract val adParam:AdParam

    val logTag = "[${this::class.java.simpleName}]"

}
