package com.welsatec.sweetfun.http.bean

/**
 * Posted when a request fails for want of a network.
 */
class NetworkError
