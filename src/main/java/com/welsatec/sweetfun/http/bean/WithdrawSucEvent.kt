package com.welsatec.sweetfun.http.bean

// 每次成功获取提现后的金额
class WithdrawSucEvent(val money: String)
