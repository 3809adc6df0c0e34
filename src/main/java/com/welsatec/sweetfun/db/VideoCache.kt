/*
 * Pairs a numeric id with a nullable string payload that defaults to empty.
 */
package com.welsatec.sweetfun.db

class VideoCache(val id: Long = 0, val data: String? = "")
