package com.welsatec.sweetfun.http.bean

/**
 * A response whose code 0 is success; code 2 means the token is no longer valid (see Events.kt).
 */
open class Base<T>(var code: Int = -1, var message: String? = "", var data: T? = null)
