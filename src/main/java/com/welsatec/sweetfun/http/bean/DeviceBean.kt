/*
 * Device identifier fields; each nullable one starts as an empty string, and the non-null platform
 * starts as android.
 */
package com.welsatec.sweetfun.http.bean

class DeviceBean {
    var user_id: String? = ""
    var platform: String = "android"
    var imei: String? = ""

    var imei_md5: String? = ""

    var oaid: String? = ""

    var oaid_md5: String? = ""

    var android_id: String? = ""

    var idfa: String? = ""

    var idfv: String? = ""
}
