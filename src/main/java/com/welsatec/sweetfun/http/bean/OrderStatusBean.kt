/*
 * Adds an optional OrderStatusResult, null by default, to BasePayBean.
 */
package com.welsatec.sweetfun.http.bean

data class OrderStatusBean(
    val data: OrderStatusResult? = null
) : BasePayBean()
