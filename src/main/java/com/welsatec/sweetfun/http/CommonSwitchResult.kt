/*
 * Response with status fields plus switch entries, each tied to a version name and channel, with
 * its own status and string timestamps.
 */
package com.welsatec.sweetfun.http

class CommonSwitchResult {
    var statusText: String? = null
    var status = 0

    var apkList: List<SwitchBean>? = null

    class SwitchBean {
        var verName: String? = null
        var channel: String? = null
        var name: String? = null
        var status = 0
        var freemins = 0
        var nowtime: String? = null
        var createTime: String? = null
    }
}
