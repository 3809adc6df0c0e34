/*
 * Holds the result of an order; every field defaults to null except status, which defaults to
 * false.
 */
package com.welsatec.sweetfun.http.bean

data class VideoMemberResult(
    var orderId: String? = null,
    var status: Boolean = false,
    var orderTypeId: String? = null,
    var productId: String? = null,
    var message: String? = null,
)
