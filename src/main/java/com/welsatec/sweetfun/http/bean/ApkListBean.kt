package com.welsatec.sweetfun.http.bean

/**
 * A newer version of the app: isForce 1 means the update can't be declined.
 */
data class ApkListBean(var verCode: Int = 0, var isForce: Int = 0, var url: String = "")
