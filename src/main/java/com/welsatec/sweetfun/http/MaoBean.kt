package com.welsatec.sweetfun.http

/**
 * The answer of the ad statistics server: status 200 is success.
 */
class MaoBean {
    var status = 0
    var statusText: String? = null
}
