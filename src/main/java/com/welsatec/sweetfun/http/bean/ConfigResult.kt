/*
 * Config entry whose id defaults to -1 and every text field to an empty string.
 */
package com.welsatec.sweetfun.http.bean

data class ConfigResult(var id: Int = -1,
                        var configFields: String? = "",
                        var configInfo: String? = "",
                        var picture: String? = "",
                        var remark: String? = "")
