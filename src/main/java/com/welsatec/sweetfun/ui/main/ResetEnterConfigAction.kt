/*
 * Function object that sets AppEnterConfig.isShowNewGuideBanner to false.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.config.AppEnterConfig

object ResetEnterConfigAction : () -> Unit {
    override fun invoke() {
        AppEnterConfig.isShowNewGuideBanner = false
    }
}
