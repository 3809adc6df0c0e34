package com.welsatec.sweetfun.ui

import sdk.AdSdkManager

/**
 * Both results are ignored; the init outcome changes nothing here.
 */
class UmengInitCallback : AdSdkManager.Callback {
    override fun onSuccess() {
    }

    override fun onFail(code: Int, message: String?) {
    }
}
