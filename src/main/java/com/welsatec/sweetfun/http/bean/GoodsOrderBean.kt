/*
 * Pay response wrapper carrying an optional list of goods order results.
 */
package com.welsatec.sweetfun.http.bean

data class GoodsOrderBean(var data: ArrayList<GoodsOrderResult>? = null) : BasePayBean()
