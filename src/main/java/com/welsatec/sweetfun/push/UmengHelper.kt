/*
 * Configures Umeng analytics and push. preInit registers the app key and install channel.
 * startInit runs the full init with the message secret and then initPush. initPush registers the
 * device, saves its token to FzPref.umengToken, installs the message and click handlers, and
 * registers the Xiaomi, Huawei, Oppo and Vivo channels. The message handler drives BadgeUtil
 * counts. The click handlers report notification-driven starts to AdjustHelper when an
 * AppEnterConfig flag is set.
 */
package com.welsatec.sweetfun.push

import adjust.AdjustHelper
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.welsatec.sweetfun.FzApp
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.AppEnterConfig
import com.welsatec.sweetfun.config.FzPref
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
import device.params.BaseHttpParamUtils

class UmengHelper {
    private val TAG = "UmengHelper"
    /**
     * Passed to both preInit and startInit, so both calls register under the same app key.
     */
    private var APP_KEY = "YOUR_UMENG_APP_KEY"

    /**
     * Used only by the full init in startInit.
     */
    private var MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET"

    /**
     * 判断是否为主进程
     *
     * @param context Context对象
     * @return 是否为主进程
     */
    fun isMainProcess(context: Context?) = UMUtils.isMainProgress(context)

    /**
     * 友盟预初始化
     *
     * @param context Context对象
     */
    fun preInit(context: Context) {
        Log.d(TAG, "umeng preInit: ")
        UMConfigure.preInit(context, APP_KEY, BaseHttpParamUtils.getInstallChannel())
    }


    /**
     * initPush runs only after UMConfigure.init, so push registration follows the full init; page
     * collection is then set to AUTO mode.
     */
    fun startInit(context: Context) {
        Log.d("adjust_log", "友盟SDK 初始化: ")
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(context, APP_KEY, BaseHttpParamUtils.getInstallChannel(), UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET)
        initPush(context)
        // 初始化页面统计
        UMConfigure.setProcessEvent(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    private fun initPush(context: Context) {
        val mPushAgent = PushAgent.getInstance(context)
        //注册推送服务
        mPushAgent.register(object : IUmengRegisterCallback {
            // Only a non-null token overwrites FzPref.umengToken; a null one leaves any earlier
            // stored token in place.
            override fun onSuccess(deviceToken: String?) {
                //注册成功会返回device token
                if (deviceToken != null) {
                    FzPref.umengToken = deviceToken
                    Log.d(TAG, "友盟推送注册成功：deviceToken：$deviceToken")
                }
            }

            // A failure is only logged; no retry is made here.
            override fun onFailure(s: String?, s1: String?) {
                Log.e(TAG, "友盟推送注册失败 s: $s s1: $s1")
            }
        })


        mPushAgent.notificationPlaySound = 1
        mPushAgent.notificationPlayLights = 1
        mPushAgent.notificationPlayVibrate = 1

        //设置消息处理类，即可接收和用户自身业务相关的消息
        mPushAgent.messageHandler = object : UmengMessageHandler() {

            // The work is posted to the main looper. It records a click for the message, then
            // treats the custom payload as the badge count. A payload of "5" sets 5 through
            // BadgeUtil.setBadgeNum. A payload of "abc" throws NumberFormatException, which is
            // printed and leaves the badge alone.
            override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                Log.d(TAG, "dealWithCustomMessage: ")
                val mHandler = Handler(Looper.getMainLooper())
                mHandler.post {
                    val umengTrack = UTrack.getInstance(context)
                    umengTrack.trackMsgClick(msg)
                    // custom内容为角标数字
                    msg?.custom?.let {
                        try {
                            val num = Integer.parseInt(it)
                            context?.let { c ->
                                BadgeUtil.setBadgeNum(c, num)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            //自定义通知栏行为，默认为SDK默认行为
            override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                // Sets the badge to a fixed 1 rather than adding to it, so three notifications in
                // a row still show 1; the SDK then displays the notification as usual.
                Log.d(TAG, "dealWithNotificationMessage: ")
                context?.let {
                    BadgeUtil.setBadgeNum(it, 1)
                }
                super.dealWithNotificationMessage(context, msg)
            }

            // Builder id 1 gets a notification built here from the message title and text; any
            // other id, or a null message, falls back to the SDK default.
            override fun getNotification(context: Context?, msg: UMessage?): Notification {
                Log.d(TAG, "getNotification: " + msg?.builder_id)
                return when (msg?.builder_id) {
                    1 -> {
                        Log.d(TAG, "getNotification title: " + msg?.title + " text: " + msg?.text)
                        //自定义消息时配置的自定义样式
                        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //sdk26才可使用
                            val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // The "push" channel uses high importance and is created only on
                            // Android 8.0 and later, where the builder takes a channel id.
                            val channel = NotificationChannel("push", "default", NotificationManager.IMPORTANCE_HIGH)
                            manager.createNotificationChannel(channel)
                            Notification.Builder(context, "push")
                        } else {
                            Notification.Builder(context)
                        }
                        builder.setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(msg?.title)
                                .setContentText(msg?.text)
                                .setAutoCancel(true)

                        builder.build()
                    }
                    else -> super.getNotification(context, msg)
                }
            }
        }

        // Every override calls super first, so the SDK's default click behaviour still runs. Each
        // then reports a notification-click start to AdjustHelper when isEnterDetail or
        // isRightNowReport is set.
        val notificationClickHandler = object : UmengNotificationClickHandler() {
            /**
             * 处理自定义行为
             *
             * @param context Context对象
             * @param msg 消息体对象
             */
            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                super.dealWithCustomAction(context, msg)
                if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
                    Log.d("adjust_log", "onNotificationClickStart")
                    AdjustHelper.onNotificationClickStart(context)
                }
            }

            //打开应用
            override fun launchApp(context: Context?, msg: UMessage?) {
                super.launchApp(context, msg)
                if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
                    Log.d("adjust_log", "onNotificationClickStart")
                    AdjustHelper.onNotificationClickStart(context)
                }
            }

            override fun openActivity(context: Context?, msg: UMessage?) {
                super.openActivity(context, msg)
                context?.let {
                    // Opening an activity from a notification also clears the badge by setting it
                    // to zero.
                    BadgeUtil.hideBadgeNNumber(it)
                }
                if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
                    Log.d("adjust_log", "onNotificationClickStart")
                    AdjustHelper.onNotificationClickStart(context)
                }
            }

            override fun openUrl(context: Context?, msg: UMessage?) {
                super.openUrl(context, msg)
                if (AppEnterConfig.isEnterDetail || AppEnterConfig.isRightNowReport) {
                    Log.d("adjust_log", "onNotificationClickStart")
                    AdjustHelper.onNotificationClickStart(context)
                }

            }
        }

        mPushAgent.notificationClickHandler = notificationClickHandler

        // Vendor channels are registered after the agent's handlers are set. Huawei is given
        // FzApp.instance rather than the passed context, and Vivo takes no credentials here.
        MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")

        HuaWeiRegister.register(FzApp.instance)

        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")

        VivoRegister.register(context)
    }

}
