/*
 * Version check reply holding a status, optional text and APK entries.
 */
package com.welsatec.sweetfun.http.bean

import java.util.ArrayList

data class CheckVersionResult(
        var status: Int,
        var statusText: String? = null,
        var apkList: ArrayList<ApkListBean>? = null
)
