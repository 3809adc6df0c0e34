package com.welsatec.sweetfun.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.AppInfoUtils
import databinding.ActivityMysteriousBinding
import device.DeviceCache

class MysteriousActivity:BaseActivity() {
    private val bindingLazy by lazy {
        ActivityMysteriousBinding.inflate(LayoutInflater.from(this))
    }

    override fun getBinding(): ActivityMysteriousBinding = bindingLazy
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Build, channel and push details are read once in onCreate and are not refreshed while
        // the screen stays open.
        getBinding().tvVersion.text = "版本号: ${AppInfoUtils.versionCode(this)}  版本名: ${AppInfoUtils.versionName(this)}"
        getBinding().tvChannel.text = "渠道号: ${DeviceCache.channel()}"
        getBinding().tvImageApi.text = "图片接口地址: http://images.example/"
        getBinding().tvToken.text = "友盟推送token: ${FzPref.umengToken}"

    }
}
