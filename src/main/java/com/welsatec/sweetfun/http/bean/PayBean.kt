package com.welsatec.sweetfun.http.bean

data class PayBean(val data: PayResult? = null) : BasePayBean()
