package com.welsatec.sweetfun.http.bean

data class UnpaidBean(var data: UnpaidOrder? = null) : BasePayBean() {
    data class UnpaidOrder(var orderId: String? = null, var expiresInSeconds: Int = 0)
}
