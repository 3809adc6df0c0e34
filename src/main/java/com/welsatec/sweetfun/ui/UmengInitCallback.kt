/*
 * Supplies an ad SDK init callback that ignores both success and failure.
 */
package com.welsatec.sweetfun.ui

import ad.express.AdSdkHolder

class UmengInitCallback : AdSdkHolder.InitCallback {
    override fun onSuccess() {
    }

    override fun onFail(code: Int, message: String?) {
    }
}
