/*
 * Stores EventInfo entries keyed by their eventDesc text; configure runs a builder-style block
 * against the store.
 */
package app.tracking

class EventStore() {
  val events = hashMapOf<String, EventInfo>()

  fun addEvent(category: String, region: String, eventDesc: String, code: String) {
    val event = EventInfo(category, region, eventDesc, code)
    // A repeated eventDesc replaces the earlier entry.
    events.put(eventDesc, event)
  }

  fun configure(block: EventStore.() -> Unit){
    block()
  }
}
