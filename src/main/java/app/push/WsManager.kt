/*
 * Opens an OkHttp WebSocket to the push server for a user and hands its events to WsListener. The
 * URL joins the package name, a stored parameter value and the user id. Once connected is set,
 * later connect calls do nothing; messages replays its latest value to new collectors.
 */
package app.push

import android.util.Log
import com.welsatec.sweetfun.WsListener
import com.welsatec.sweetfun.http.bean.DiscountBean
import com.welsatec.sweetfun.utils.AppUtils
import device.params.BaseHttpParamUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object WsManager {

    var connected = false
    var messages = MutableSharedFlow<String>(replay = 1)
    var discount: DiscountBean? = null
    var job: Job? = null

    /**
     * AppContextHolder.init must have run first, because the URL reads AppContextHolder.instance.
     */
    fun connect(userId: String) {
        if (connected) return
        val API_URL =
            "ws://push.service.example/wspush/" + AppUtils.getPackageName(AppContextHolder.instance) + "/" + BaseHttpParamUtils.getStoredValue() + "/" + userId
        Log.d(WsLog.tag, "connectServer url: $API_URL")
        // The client sends a WebSocket ping every 10 seconds on the open socket.
        val client: OkHttpClient = OkHttpClient.Builder()
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
        val request: Request = Request.Builder().url(API_URL).build()
        Log.i(WsLog.tag, "WebSocket 开始连接")
        client.newWebSocket(request, WsListener())
        connected = true
    }
}
