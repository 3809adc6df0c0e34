/*
 * Groups optional app and device beans, both null until a caller sets them.
 */
package com.welsatec.sweetfun.http.bean

class ContextBean {
    var appBean: AppBean? = null
    var deviceBean: DeviceBean? = null
}
