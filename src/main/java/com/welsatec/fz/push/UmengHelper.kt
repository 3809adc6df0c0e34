/*
 * Configures Umeng analytics and push. preInit passes only the app key and channel; startInit does
 * the full init with the message secret and then calls initPush. initPush registers the device and
 * stores its token in FzPref. It also installs a message handler and a click handler, and
 * registers the Xiaomi, Huawei, OPPO and vivo channels. Incoming notifications set the launcher
 * badge through BadgeUtil, and custom messages carry a badge count as their text. Opening an
 * activity from a notification clears the badge.
 */
package com.welsatec.fz.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import appinfo.AppInfo
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.config.AggAgentManager
import com.welsatec.fz.config.FzPref
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

/**
 * 友盟统计
 */
class UmengHelper {

    private val TAG = "UmengHelper"

    // 友盟注册
    private var APP_KEY = "YOUR_UMENG_APP_KEY"

    /**
     * Passed together with APP_KEY to UMConfigure.init; preInit uses only APP_KEY.
     */
    private var MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"

    /**
     * 是否是应用的主进程
     *
     * return true 在应用的主进程中
     * return false 不在应用的主进程中
     */
    fun isMainProcess(context: Context?): Boolean {
        // Callers can use this to run initialization only in the app's main process.
        return UMUtils.isMainProgress(context)
    }

    /**
     * 预初始化
     */
    fun preInit(context: Context) {
        // The channel comes from AppInfo, so analytics are split by distribution channel.
        UMConfigure.preInit(context, APP_KEY, AppInfo.getChannel())
    }

    /**
     * 正式初始化
     */
    fun startInit(context: Context) {
        // SDK log output is turned off before init.
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(
            context,
            APP_KEY,
            AppInfo.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            MESSAGE_SECRET
        )
        // Push setup runs right after UMConfigure.init, so the push agent starts after the keys
        // have been given to the SDK.
        initPush(context)
        UMConfigure.setProcessEvent(true)
        // 设置页面收集的模式为AUTO模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    /**
     * 初始化推送
     */
    private fun initPush(context: Context) {
        // The token is stored only when it is non-null. A failure is only logged, so
        // FzPref.umengToken keeps whatever value it had.
        val pushAgent = PushAgent.getInstance(context)
        pushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                if (deviceToken != null) {
                    FzPref.umengToken = deviceToken
                    Log.d(TAG, "友盟推送注册成功：deviceToken：" + deviceToken)
                }
            }

            override fun onFailure(s: String?, s1: String?) {
                Log.e(TAG, "友盟推送注册失败 s: " + s + " s1: " + s1)
            }
        })
        // 设置通知声音
        pushAgent.setNotificationPlaySound(1)
        pushAgent.setNotificationPlayLights(1)
        pushAgent.setNotificationPlayVibrate(1)
        // 设置消息处理方法
        pushAgent.messageHandler = object : UmengMessageHandler() {
            /**
             * 通知的回调方法
             */
            override fun dealWithNotificationMessage(context: Context?, uMessage: UMessage?) {
                Log.d(TAG, "dealWithNotificationMessage: ")
                if (context != null) {
                    // Every notification sets the badge to exactly 1 rather than adding to a
                    // running count, and this happens before the SDK shows the notification.
                    BadgeUtil.setBadgeNum(context, 1)
                }
                super.dealWithNotificationMessage(context, uMessage)
            }

            /**
             * 自定义消息的回调方法
             */
            override fun dealWithCustomMessage(context: Context?, uMessage: UMessage?) {
                Log.d(TAG, "dealWithCustomMessage: ")
                // Work is posted to the main thread. The click is tracked first, then the custom
                // text is parsed as a number: "3" sets the badge to 3, while text such as "hi"
                // throws a NumberFormatException that is printed and ignored.
                Handler(Looper.getMainLooper()).post {
                    //自定义消息的点击统计
                    UTrack.getInstance(context).trackMsgClick(uMessage)

                    if (uMessage?.custom != null) {
                        try {
                            val badgeNum = Integer.parseInt(uMessage.custom)
                            if (context != null) {
                                BadgeUtil.setBadgeNum(context, badgeNum)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            override fun getNotification(
                context: Context?,
                msg: UMessage?
            ): Notification {
                Log.d(TAG, "getNotification: " + msg?.builder_id)
                // builder_id 1 selects the hand-built notification. Any other id, or a null
                // message, falls back to the SDK's default notification.
                return when (msg?.builder_id) {
                    1 -> {
                        Log.d(TAG, "getNotification title: " + msg.title + " text: " + msg.text)
                        val builder: Notification.Builder?
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channelName = "default"
                            // On API 26 and up, a high-importance "push" channel is created before
                            // each build, and the notification is bound to it.
                            val notificationManager =
                                context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            val notificationChannel =
                                NotificationChannel(
                                    "push",
                                    channelName,
                                    NotificationManager.IMPORTANCE_HIGH
                                )
                            notificationManager.createNotificationChannel(notificationChannel)
                            builder = Notification.Builder(context, "push")
                            builder.setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(msg.title);
                            // Title and text come straight from the message, and auto-cancel
                            // removes the notification when it is tapped.
                            builder.setContentText(msg.text)
                                .setAutoCancel(true);
                            val notification: Notification = builder.build()
                            notification
                        } else {
                            // Below API 26 there are no channels, so a builder without one is
                            // used.
                            builder = Notification.Builder(context);
                            builder.setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(msg.title);
                            builder.setContentText(msg?.text)
                                .setAutoCancel(true);
                            val notification: Notification = builder.build()
                            notification
                        }
                    }

                    else -> {
                        super.getNotification(context, msg)
                    }
                }
            }
        }
        // 悬浮消息和通知栏消息点击后的行为处理方法
        pushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            override fun launchApp(context: Context?, uMessage: UMessage?) {
                // Each click path runs the SDK's default behavior first, then caches the same
                // onNotificationClickStart event that OnlinePushActivity records.
                super.launchApp(context, uMessage)
                AggAgentManager.instance.cacheEvent("onNotificationClickStart")
            }

            override fun openActivity(context: Context?, uMessage: UMessage?) {
                super.openActivity(context, uMessage)
                if (context != null) {
                    // Only the openActivity path clears the badge.
                    BadgeUtil.hideBadgeNNumber(context)
                }
                AggAgentManager.instance.cacheEvent("onNotificationClickStart")
            }

            override fun openUrl(context: Context?, uMessage: UMessage?) {
                super.openUrl(context, uMessage)
                AggAgentManager.instance.cacheEvent("onNotificationClickStart")
            }

            override fun dealWithCustomAction(context: Context?, uMessage: UMessage?) {
                super.dealWithCustomAction(context, uMessage)
                AggAgentManager.instance.cacheEvent("onNotificationClickStart")
            }
        }
        // 小米推送
        MiPushRegistar.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY")
        //华为推送
        HuaWeiRegister.register(
            FzApp.appContext
        )
        // oppo推送
        OppoRegister.register(
            context,
            "YOUR_OPPO_APP_KEY",
            "YOUR_OPPO_APP_SECRET"
        )
        // vivo
        VivoRegister.register(context)
    }
}
