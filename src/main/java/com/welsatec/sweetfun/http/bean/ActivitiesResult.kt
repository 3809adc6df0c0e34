package com.welsatec.sweetfun.http.bean

/**
 * An activity banner; jumpType as in HomePop.
 */
data class ActivitiesResult(
    var bannerUrl: String? = null,
    var jumpType: Int = 0,
    var jumpUrl: String? = null,
    var miniproId: String? = null
)
