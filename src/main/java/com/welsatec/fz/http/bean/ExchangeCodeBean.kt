/*
 * Pay response wrapper whose data holds an optional exchange-code result.
 */
package com.welsatec.fz.http.bean

data class ExchangeCodeBean(var data: ExchangeCodeResult? = null): BasePayBean()
