/*
 * Shows fixed diagnostic details: version code and name, install channel, an image endpoint and
 * the stored push token.
 */
package com.welsatec.sweetfun.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.base.BaseActivity
import databinding.ActivityMysteriousBinding
import device.params.BaseHttpParamUtils

class MysteriousActivity:BaseActivity() {
    private val bindingLazy by lazy {
        ActivityMysteriousBinding.inflate(LayoutInflater.from(this))
    }

    override val binding: ActivityMysteriousBinding get() = bindingLazy
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvVersion.text = "版本号: ${BaseHttpParamUtils.getAppVersionCode()}  版本名: ${BaseHttpParamUtils.getAppVersionName()}"
        binding.tvChannel.text = "渠道号: ${BaseHttpParamUtils.getInstallChannel()}"
        binding.tvImageApi.text = "图片接口地址: http://images.example/"
        // Values are read once in onCreate, so a token that changes later is not shown until the
        // activity is created again.
        binding.tvToken.text = "友盟推送token: ${FzPref.umengToken}"

    }
}
