package com.welsatec.sweetfun.http.bean

/**
 * result is the token the later calls send.
 */
data class LoginBean(var result: String? = null) : BaseBean()
