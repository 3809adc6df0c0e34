/*
 * Collects ClickEvents keyed by code, replacing any earlier event with the same code. invoke runs
 * a builder block on this instance.
 */
package com.welsatec.sweetfun.utils

class DefinedEvents {

    val map = HashMap<String, ClickEvent>()

    fun add(category: String, region: String, code: String, eventDesc: String) {
        // add takes code before eventDesc, but the constructor takes them in the opposite order.
        map[code] = ClickEvent(category, region, eventDesc, code)
    }

    operator fun invoke(block: DefinedEvents.() -> Unit) {
        block.invoke(this)
    }
}
