/*
 * Holds one click-tracking event's category, region, description and code.
 */
package com.welsatec.sweetfun.utils

class ClickEvent(val category: String, val region: String, val eventDesc: String, val code: String)
