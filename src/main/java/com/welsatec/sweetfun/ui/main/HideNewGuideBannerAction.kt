/*
 * Stateless callback object; repeated calls leave the flag false, so they are harmless.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.config.AppEnterConfig

/**
 * 将 [AppEnterConfig.isShowNewGuideBanner] 置为 false。
 */
object HideNewGuideBannerAction : () -> Unit {
    override fun invoke() {
        AppEnterConfig.isShowNewGuideBanner = false
    }
}
