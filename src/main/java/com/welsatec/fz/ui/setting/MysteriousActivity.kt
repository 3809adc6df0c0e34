/*
 * Shows a diagnostic screen with the version code and name, the channel, the image server address
 * and the push token from FzPref, each in its own text view. All values are read once in onCreate.
 */
package com.welsatec.fz.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import channel.ChannelHelper
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.AppUtils
import databinding.ActivityMysteriousBinding

class MysteriousActivity : BaseActivity() {
    override val binding: ActivityMysteriousBinding by lazy {
        ActivityMysteriousBinding.inflate(LayoutInflater.from(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.tvVersion.text = "版本号: ${AppUtils.getVersionCode(this)}  版本名: ${AppUtils.getVersionName(this)}"
        binding.tvChannel.text = "渠道号: ${ChannelHelper.getChannel()}"
        binding.tvImageApi.text = "图片接口地址: http://images.example/"
        // The token is read only when the screen is created, so a token that changes later appears
        // only after the screen is reopened.
        binding.tvPushToken.text = "友盟推送token: ${FzPref.instance.umengToken}"
    }
}
