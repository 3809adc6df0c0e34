package com.welsatec.sweetfun.http.bean

/**
 * status is true once the order is paid.
 */
data class OrderStatusResult(var status: Boolean = false)
