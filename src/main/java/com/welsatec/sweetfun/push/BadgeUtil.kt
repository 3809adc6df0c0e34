/*
 * Sets the launcher icon badge count on certain phone brands. setBadgeNum reads the device brand
 * and, for Huawei or Honor, calls the launcher's badge content provider through huaweiBadgeNum.
 * hideBadgeNNumber reuses that path with a count of zero. xiaomiBadgeNum is a separate entry
 * point: it checks the manufacturer instead and shows the count by posting a notification that
 * carries it. The object holds no state, so its methods can be called in any order.
 */
package com.welsatec.sweetfun.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.SplashActivity
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.utils.AppUtils
import device.params.BaseHttpParamUtils

object BadgeUtil {
    const val TAG = "BadgeUtil"


    /**
     * Passes the package name, the SplashActivity simple name and the count to the launcher's
     * badge provider through ContentResolver.call with the change_badge method. Any exception,
     * such as one from a launcher without that provider, is only logged.
     */
    private fun huaweiBadgeNum(context: Context, badgeNum: Int) {
        try {
            Log.d(TAG, "setBadgeNum: " + badgeNum + " " + AppUtils.getPackageName(context))
            val bundle = Bundle()
            bundle.putString("package", AppUtils.getPackageName(context))
            bundle.putString("class", SplashActivity::class.java.simpleName)
            bundle.putInt("badgenumber", badgeNum)
            val result = context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle)
            if (result == null) {
                Log.i(TAG, "call result is null")
            } else {
                Log.i(TAG, "result: $result")
            }
        } catch (e: Exception) {
            Log.w(TAG, "exception: $e")
        }
    }


    /**
     * 隐藏数字
     */
    fun hideBadgeNNumber(context: Context) {
        setBadgeNum(context, 0)
    }


    /**
     * Brand matching ignores case, so "HUAWEI" and "Honor" both reach huaweiBadgeNum. An empty
     * brand, or any brand other than those two, leaves the badge unchanged.
     */
    fun setBadgeNum(context: Context, badgeNum: Int) {
        val manufacturer = BaseHttpParamUtils.getBrand()
        if (!TextUtils.isEmpty(manufacturer)) {
            when {
                manufacturer.equals("honor", true) || manufacturer.equals("huawei", true) -> huaweiBadgeNum(context, badgeNum)
                manufacturer.equals("oppo", true) -> {
                }
                manufacturer.equals("vivo", true) -> {
                }
            }
        }
    }


    /**
     * 显示数字
     */
    fun xiaomiBadgeNum(context: Context, badgeNum: Int) {
        // Checks BaseHttpParamUtils.getManufacturer(), not the DeviceCache brand, and acts only for
        // "xiaomi" or "redmi".
        val manufacturer = BaseHttpParamUtils.getManufacturer()
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.equals("xiaomi", true) || manufacturer.equals("redmi", true)) {
                val notificationManager = context
                        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not add a second channel, so
                    // repeated calls keep reusing "badge".
                    val channel = NotificationChannel("badge", "badge", NotificationManager.IMPORTANCE_DEFAULT)
                    channel.setShowBadge(true) //显示角标
                    notificationManager.createNotificationChannel(channel)
                }
                val intent = Intent(context, MainActivity::class.java)
                val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
                // For a count of 3, the text reads 您有3条未读消息 and setNumber(3) gives the badge its
                // value.
                val build = NotificationCompat.Builder(context, "badge")
                        .setContentTitle("应用角标")
                        .setContentText("您有" + badgeNum + "条未读消息")
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId("badge")
                        .setNumber(badgeNum)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL) //角标样式
                        .build()
                try {
                    // Reads the extraNotification field off the built Notification by reflection
                    // and calls its setMessageCount with the count. If the field or the method is
                    // absent, the exception is printed and the notification is still posted.
                    val field = build.javaClass.getDeclaredField("extraNotification")
                    val extraNotification = field[build]
                    val method = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
                    method.invoke(extraNotification, badgeNum)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // The fixed id means each call replaces the previous badge notification instead of
                // adding another one.
                notificationManager.notify(10086, build)
            }
        }
    }

}
