/*
 * Response carrying only a numeric status and optional status text.
 */
package com.welsatec.sweetfun.http

class FeedbackResult {
    var statusText: String? = null
    var status = 0
}
