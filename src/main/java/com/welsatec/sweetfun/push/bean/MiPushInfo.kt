/*
 * Pairs a nullable body and extra, both required constructor arguments without defaults.
 */
package com.welsatec.sweetfun.push.bean

import java.io.Serializable

data class MiPushInfo(
    var body: MiPushBody?,
    var extra: MiPushExtra?

) : Serializable
