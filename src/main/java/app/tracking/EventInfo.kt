/*
 * Plain holder for one event's category, region, description and code.
 */
package app.tracking

class EventInfo(val category: String, val region: String, val eventDesc: String, val code: String)
