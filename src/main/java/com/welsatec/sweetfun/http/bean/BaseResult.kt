package com.welsatec.sweetfun.http.bean

/**
 * The answer of the device calls: code 0 is success.
 */
open class BaseResult(var code: Int = -1, var message: String? = "")
