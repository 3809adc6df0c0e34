/*
 * Wraps an optional ExchangeCodeResult in a BasePayBean reply.
 */
package com.welsatec.sweetfun.http.bean

data class ExchangeCodeBean(var data: ExchangeCodeResult? = null) : BasePayBean()
