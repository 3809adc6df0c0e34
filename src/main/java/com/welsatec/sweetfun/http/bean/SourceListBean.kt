/*
 * Holds paging totals and a nullable list of results; it extends BaseBean and is Serializable.
 */
package com.welsatec.sweetfun.http.bean

import java.io.Serializable
import java.util.ArrayList

data class SourceListBean(
    var totalSize: Int = 0,
    var totalPages: Int = 0,
    var result: ArrayList<SourceListResult>? = null

) : BaseBean(), Serializable
