/*
 * Handles a WebSocket through OkHttp and keeps WsManager.connected in step with close and failure
 * events. Text messages from non-VIP users, with the general switch on, are parsed into a
 * DiscountBean, stored in WsManager.discount and routed by couponType to one of FzApp's dialogs.
 * Each accepted message then replaces WsManager.job with a coroutine that emits the remaining time
 * as HH:MM:SS to WsManager.messages once a second, until it emits an empty string at zero. On open
 * it sends one text frame and, in debug builds, starts a heartbeat loop.
 */
package com.welsatec.sweetfun

import android.util.Log
import com.google.gson.Gson
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ad.isVideoExchangeMemberOn
import com.welsatec.sweetfun.http.bean.DiscountBean
import app.push.WsManager
import com.welsatec.sweetfun.utils.isVip
import app.push.WsLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class WsListener : WebSocketListener() {

    /**
     * Splits the seconds into days, hours, minutes and seconds, but days are left out of the text,
     * so hours only show the part below 24; for example, 90061 s gives days 1 and hours 1, and the
     * result is "01:01:01".
     */
    private fun formatDuration(totalSeconds: Long): String {
        val days = totalSeconds / (24 * 3600)
        val remainingSecondsAfterDays = totalSeconds % (24 * 3600)
        val hours = remainingSecondsAfterDays / 3600
        val remainingSecondsAfterHours = remainingSecondsAfterDays % 3600
        val minutes = remainingSecondsAfterHours / 60
        val seconds = remainingSecondsAfterHours % 60

        val hourText: String = String.format("%02d", hours)
        val minuteText: String = String.format("%02d", minutes)
        val secondsText: String = String.format("%02d", seconds)
        val remaining = "${hourText}:${minuteText}:${secondsText}"

        return remaining
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Log.e(WsLog.tag, "WebSocket 连接关闭！")
        // The connected flag is cleared both here and in onFailure, since a failed socket never
        // reaches onClosed.
        WsManager.connected = false
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        Log.e(WsLog.tag, "WebSocket 连接失败！")
        WsManager.connected = false
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Log.i(WsLog.tag, "客户端收到消息text: $text")
        // VIP users and a disabled general switch drop the message before parsing, so
        // WsManager.discount and any running countdown stay as they were.
        if (isVip()) {
            return
        }
        if (!isGeneralSwitchOn()) {
            return
        }
        val json = Gson()
        // Malformed JSON is logged and ends handling, and a null result from Gson, such as for
        // empty text, also returns through the elvis.
        val discountItem = try {
            json.fromJson(text, DiscountBean::class.java)
        } catch (e: Exception) {
            Log.e(WsLog.tag, "消息解析失败: ${e.message}")
            null
        } ?: return
        WsManager.discount = discountItem
        // Only type 1 passes the coupon to its dialog, and type 3 also needs the video-exchange
        // switch. Any other value shows nothing but still stores the coupon and starts the
        // countdown.
        when (discountItem.couponType) {
            1 -> {
                FzApp.instance.popDiscountDialog(discountItem)
            }
            2 -> {
                FzApp.instance.popMemberDiscountDialog()
            }
            3 -> {
                if (isVideoExchangeMemberOn()) {
                    FzApp.instance.popRewardVideoDialog()
                }
            }
        }
        val curTimeStamp = System.currentTimeMillis()
        // expireTime is epoch milliseconds; 90500 ms ahead gives 90 seconds, with the fraction
        // truncated. An expired coupon gives a negative value, so only an empty string is emitted.
        val countDown = (discountItem.expireTime - curTimeStamp) / 1000
        Log.i(WsLog.tag, "总时间：${countDown}秒")
        // Cancelling the previous job first keeps a single countdown writing to
        // WsManager.messages, so a newer coupon's time replaces the old one.
        WsManager.job?.cancel()
        WsManager.job = GlobalScope.launch {
            // For example, countDown 3 emits 00:00:03, 00:00:02 and 00:00:01 one second apart,
            // then "".
            var remainingSeconds = countDown.coerceAtLeast(0L)
            while (remainingSeconds >= 0) {
                // At zero the countdown is cleared instead of showing 00:00:00
                if (remainingSeconds == 0L) {
                    WsManager.messages.emit("")
                    break
                }
                val formattedTime = formatDuration(remainingSeconds)
                Log.i(WsLog.tag, "当前剩余：${formattedTime}秒")
                WsManager.messages.emit(formattedTime)
                delay(1000) // 等待 1 秒
                remainingSeconds--  // 减少剩余时间
            }
        }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Log.i(WsLog.tag, "WebSocket 连接成功！")
        webSocket.send("王小明最帅！")
        // Debug builds send a heartbeat every 15 seconds, the first after 15 s. No handle to this
        // job is kept; it ends once the socket no longer accepts messages.
        if (BuildConfig.BUILD_TYPE.contains("debug")) {
            GlobalScope.launch {
                delay(15000)
                while (true) {
                    // OkHttp's send returns false once the socket is closed, closing or cancelled,
                    // or its outgoing buffer is full, which ends the loop.
                    if (!webSocket.send("i am living")) break
                    Log.v(WsLog.tag, "i am living")
                    delay(15000)
                }
            }
        }
    }

    /**
     * Binary frames are only logged and never reach the coupon handling.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        Log.i(WsLog.tag, "客户端收到消息bytes: $bytes")
    }
}
