package com.welsatec.sweetfun.http.bean

/**
 * The device's ids sent for a union id, with the values that sign such requests.
 */
class DeviceParamDto {
    var imei: String = ""
    var androidId: String = ""
    var oaid: String = ""
    var unionId: String = ""
    var coid: String = ""
    var ncoid: String = ""
    var appVersion: String = ""
    var channel: String = ""
    var nonce: String = ""
    var timestamp: String = ""
}
