package ad.express

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Starts the Pangle (穿山甲) SDK and hands out its ad manager to the wrappers.
 */
object AdSdkHolder {

    interface InitCallback {
        fun onSuccess()
        fun onFail(code: Int, msg: String?)
    }

    fun init(context: Context, appId: String, callback: InitCallback) {
        TTAdSdk.init(context, TTAdConfig.Builder().appId(appId).build(), object : TTAdSdk.InitCallback {
            override fun success() = callback.onSuccess()
            override fun fail(code: Int, msg: String?) = callback.onFail(code, msg)
        })
    }

    /**
     * The SDK runs under the one app id given to init, so appId only names the caller's slot.
     */
    fun getAdManager(appId: String?): TTAdManager = TTAdSdk.getAdManager()
}
