/*
 * Pairs an error code, -1 unless set, with a SourceListResult.
 */
package com.welsatec.sweetfun.http.bean

data class DiscountPaperBean(
    var errorCode: Int = -1,
    val result: SourceListResult
)
