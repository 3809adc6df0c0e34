package app.push

import android.util.Log
import com.welsatec.fz.WsListener
import com.welsatec.sweetfun.http.bean.DiscountBean
import config.AppUtils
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

    fun connect(userId: String) {
        if (connected) return
        val API_URL =
            "ws://push.service.example/wspush/" + AppUtils.getAppId() + "/" + AppUtils.getDeviceId() + "/" + userId
        Log.d(WsLog.tag, "connectServer url: $API_URL")
        val client: OkHttpClient = OkHttpClient.Builder()
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
        val request: Request = Request.Builder().url(API_URL).build()
        Log.i(WsLog.tag, "WebSocket 开始连接")
        client.newWebSocket(request, WsListener())
        connected = true
    }
}
