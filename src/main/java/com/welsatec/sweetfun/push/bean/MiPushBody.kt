/*
 * Serializable holder for message text fields; each is nullable and defaults to an empty string.
 */
package com.welsatec.sweetfun.push.bean

import java.io.Serializable

data class MiPushBody(
    var after_open: String? = "",
    var activity: String? = "",
    var text: String? = "",
    var ticker: String? = "",
    var title: String? = ""
) : Serializable
