/*
 * Listens to an OkHttp WebSocket and turns each incoming JSON text into a DiscountBean. For users
 * who are not VIP and whose ad switch is 1, it stores the bean in WsManager.discount, picks a
 * dialog by couponType and starts a coroutine that counts down to expireTime. The countdown emits
 * the formatted remaining time into WsManager.messages each second and an empty string at the end.
 * WsManager holds the job, so a newer message cancels the older countdown. Close and failure both
 * reset WsManager.connected, and binary frames are only logged.
 */
package com.welsatec.fz

import android.util.Log
import app.push.WsLog
import app.push.WsManager
import com.google.gson.Gson
import com.welsatec.fz.http.bean.DiscountBean
import com.welsatec.fz.utils.isVip
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import config.AdConfig2

class WsListener: WebSocketListener() {
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Log.e(WsLog.TAG, "WebSocket 连接关闭！")
        WsManager.connected = false
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        Log.e(WsLog.TAG, "WebSocket 连接失败！")
        // Failure clears the connected flag in the same way as onClosed, so callers see a
        // disconnect either way.
        WsManager.connected = false
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Log.i(WsLog.TAG, "客户端收到消息text: $text")
        // VIP users and a disabled ad switch stop here before parsing, so no discount is stored
        // and no countdown starts.
        if (isVip()) return
        if (AdConfig2.adSwitch() != 1) return
        // A parse error is logged and becomes null, and the return after the catch then drops the
        // message.
        val discountBean = try {
            Gson().fromJson(text, DiscountBean::class.java)
        } catch (e: Exception) {
            Log.e(WsLog.TAG, "消息解析失败: ${e.message}")
            null
        } ?: return
        WsManager.discount = discountBean
        // Types other than 1, 2 and 3 show no dialog but still start the countdown. Type 3 also
        // needs the coupon switch at 1.
        when(discountBean.couponType) {
            1 -> {
                FzApp.instance().apply {
                    popDiscountDialog(discountBean)
                }
            }
            2 -> {
                FzApp.instance().apply {
                    popMemberDiscountDialog()
                }
            }
            3 -> {
                if (AdConfig2.couponSwitch() == 1) {
                    FzApp.instance().apply {
                        popCouponDialog()
                    }
                }
            }
        }
        val startTime = System.currentTimeMillis()
        // expireTime is in milliseconds. Integer division floors to whole seconds, so 90,500 ms
        // ahead gives 90. If it has already passed, the value is negative and only the end marker
        // is sent.
        val leftTime = (discountBean.expireTime - startTime) / 1000
        Log.i(WsLog.TAG, "总时间：${leftTime}秒")
        // Cancels the countdown from an earlier message before starting a new one, so two jobs
        // don't emit into the same flow together.
        WsManager.getJob()?.cancel()
        // Count down once per second, publishing the remaining time; an empty string marks the end
        WsManager.setJob(GlobalScope.launch {
            // For 3 seconds left, the loop emits 00:00:03, 00:00:02 and 00:00:01 one second apart,
            // then the empty string at index 0.
            for (index in leftTime.coerceAtLeast(0L) downTo 0) {
                if (index == 0L) {
                    WsManager.messages.emit("")
                    return@launch
                }
                val formatDuration = formatDuration(index)
                Log.i(WsLog.TAG, "当前剩余：${formatDuration}秒")
                WsManager.messages.emit(formatDuration)
                delay(1000)
            }
        })
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Log.i(WsLog.TAG, "WebSocket 连接成功！")
        // Sends a fixed text message as soon as the connection opens.
        webSocket.send("王小明最帅！")
        if ("release".contains("debug")) {
            GlobalScope.launch {
                delay(15 * 1000L)
                while(true) {
                    webSocket.send("i am living")
                    Log.v(WsLog.TAG, "i am living")
                    delay(15 * 1000)
                }
            }
        }
    }

    /**
     * Binary frames are logged but otherwise ignored.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        Log.i(WsLog.TAG, "客户端收到消息bytes: $bytes")
    }

    /**
     * Formats a second count as zero-padded hours, minutes and seconds. For example, 3725 gives
     * 01:02:05, since 3725/3600 is 1, 125/60 is 2 and 3725%60 is 5.
     */
    private fun formatDuration(second: Long): String {
        val days = second / (24 * 3600)
        val hours = (second % (24 * 3600)) / 3600
        val minutes = (second % 3600) / 60
        val remainingSeconds = second % 60

        return buildString {
            append("${"%02d".format(hours)}:")
            append("${"%02d".format(minutes)}:")
            append("${"%02d".format(remainingSeconds)}")
        }
    }
}
