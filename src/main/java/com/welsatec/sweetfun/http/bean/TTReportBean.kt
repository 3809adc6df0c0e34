/*
 * Holds a result code and message, defaulting to -1 and empty.
 */
package com.welsatec.sweetfun.http.bean

data class TTReportBean(
    var code: Int = -1,
    var message: String? = ""
)
