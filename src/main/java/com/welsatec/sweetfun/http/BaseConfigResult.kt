/*
 * Response with status fields and a list of float config values keyed by id.
 */
package com.welsatec.sweetfun.http

class BaseConfigResult {
    var statusText: String? = null
    var status = 0

    var apkList: List<ConfigBean>? = null

    class ConfigBean {
        var id = 0
        var configValue = 0f
    }
}
