/*
 * Wraps an optional list of ConfigResult entries in a BaseBean reply.
 */
package com.welsatec.sweetfun.http.bean

import java.util.ArrayList

data class ConfigBean(var result: ArrayList<ConfigResult>? = null) : BaseBean()
