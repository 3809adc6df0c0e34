package channel

import com.welsatec.sweetfun.FzApp

/**
 * Starts the SDKs the app's channel build carries (here every one: ads, WeChat) once privacy
 * consent is given. FzApp.onCreate starts them on later launches; on the launch that asks for
 * consent, the splash screen starts them through FzApp.initAdSdk.
 */
object ChannelInitializer {
    fun init(app: FzApp) {
        app.initTtSdk(app.sdkInitCallback)
        app.initGdtSdk()
        app.initKsSdk()
        app.initBaiduSdk()
        app.initWxApi()
    }
}
