package com.welsatec.sweetfun.http.bean

data class GoodsOrderResult(
    var orderId: String? = null,
    var orderName: String? = null,
    var payTime: String? = null,
    var realPayAmount: String? = null,
    var redeemCode: String? = null,
    var redeemEndTime: String? = null,
    var redeemTutorial: String? = null
)
