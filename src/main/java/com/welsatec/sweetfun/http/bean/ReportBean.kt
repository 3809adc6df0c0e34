/*
 * Holds a result code, message and success flag, defaulting to failure.
 */
package com.welsatec.sweetfun.http.bean

data class ReportBean(
    var errorCode: Int = -1,
    var errorMsg: String? = "",
    var success: Boolean = false
)
