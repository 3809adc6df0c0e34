package util

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.welsatec.sweetfun.FzApp

/**
 * Opens a WeChat mini program (its original id and the page path) through the app's WeChat API.
 * Nothing happens while the API is not set up (no privacy consent yet).
 */
object MiniProgramLauncher {
    fun launch(miniproId: String?, path: String?) {
        val api = FzApp.instance.wxApi ?: return
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniproId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
