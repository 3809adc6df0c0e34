package com.welsatec.sweetfun.http.bean

/**
 * The answer of the content and user calls: errorCode 0 is success, errorMsg tells why not.
 */
open class BaseBean(
    var errorCode: Int = -1,
    var errorMsg: String? = "",
    var message: String? = ""
)
