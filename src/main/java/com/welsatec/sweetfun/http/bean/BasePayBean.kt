/*
 * Open base class with a result code defaulting to -1 and a nullable message.
 */
package com.welsatec.sweetfun.http.bean

open class BasePayBean(var code: Int = -1, var message: String? = "")
