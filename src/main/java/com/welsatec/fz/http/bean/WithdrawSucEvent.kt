package com.welsatec.fz.http.bean

/**
 * 提现成功
 */
class WithdrawSucEvent(
    val money: String
)
