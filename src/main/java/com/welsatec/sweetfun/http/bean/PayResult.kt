package com.welsatec.sweetfun.http.bean

/**
 * body is what the payment SDK takes: WeChat's request as JSON, or Alipay's order string.
 */
data class PayResult(
    var orderId: String? = null,
    var body: String? = null
)
