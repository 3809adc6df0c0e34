/*
 * Sets the launcher icon badge count on some phone brands. setBadgeNum is the entry point. It
 * reads the device brand and, for Honor or Huawei, passes the count to the Huawei launcher's badge
 * provider through a content resolver call. hideBadgeNNumber clears the badge by sending zero down
 * the same path. xiaomiBadgeNum works another way: it posts a notification on a channel that shows
 * badges, then sets a message count on that notification by reflection. Failures in the provider
 * call and in the reflection step are logged or printed and then swallowed.
 */
package com.welsatec.fz.push

import android.app.Notification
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
import appinfo.AppInfo
import com.welsatec.fz.R
import com.welsatec.fz.ui.SplashActivity
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.utils.AppUtils
import java.lang.reflect.Method

object BadgeUtil {
    const val TAG = "BadgeUtil"

    /**
     * 华为设置角标
     */
    private fun huaweiBadgeNum(context: Context, num: Int) {
        // The provider gets the package name, the simple class name of SplashActivity (not a fully
        // qualified name) and the count, all through its change_badge method.
        try {
            Log.d(TAG, "setBadgeNum: " + num + " " + AppUtils.getPackageName(context))
            val extra = Bundle()
            // 示例：com.huawei.codelabpush
            extra.putString("package", AppUtils.getPackageName(context))
            // 示例：com.huawei.codelabpush.HomeActivity
            extra.putString("class", SplashActivity::class.java.simpleName)
            extra.putInt("badgenumber", num)
            val bundle: Bundle? = context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra
            )
            if (bundle == null) {
                Log.i(TAG, "call result is null")
            } else {
                Log.i(TAG, "result: $bundle")
            }
        } catch (e: Exception) {
            Log.w(TAG, "exception: $e")
        }
    }

    fun hideBadgeNNumber(context: Context) {
        // Clearing means setting the count to zero, so it only has an effect on brands that
        // setBadgeNum routes somewhere.
        setBadgeNum(context, 0)
    }

    fun setBadgeNum(context: Context, num: Int) {
        // Brands are matched by case-insensitive prefix, so "HONOR" or "Huawei…" both reach the
        // Huawei provider. An empty brand changes nothing, and so does oppo, vivo or any other
        // brand.
        val brand = AppInfo.getBrand()
        if (!TextUtils.isEmpty(brand)) {
            if (brand.startsWith("honor", true) || brand.startsWith("huawei", true)) {
                huaweiBadgeNum(context, num)
            } else if (brand.startsWith("oppo", true)) {

            } else if (brand.startsWith("vivo", true)) {

            }
        }
    }

    /**
     * 小米设置角标
     */
    fun xiaomiBadgeNum(context: Context, num: Int) {
        // The channel id and name are both "badge". The notification below uses the same id, so it
        // lands on the channel that has badges switched on.
        val BADGE_CHANNEL_ID = "badge";
        val BADGE_CHANNEL_NAME = "badge";
        //只在小米手机上执行
        val manufacturer: String = AppUtils.getManufacturer();
        // Only manufacturers whose name starts with "xiaomi" or "redmi" (any case) go on; for all
        // others the method returns without posting anything.
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.startsWith("xiaomi", true) || manufacturer.startsWith("redmi", true)) {
                val mNotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Notification channels exist only from API 26. Calling this again with the same
                // id does not create a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = NotificationChannel(
                        BADGE_CHANNEL_ID,
                        BADGE_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    notificationChannel.setShowBadge(true)// 显示角标
                    mNotificationManager.createNotificationChannel(notificationChannel)
                }
                val backToMainMenuIntent =
                    Intent(context, MainActivity::class.java)
                val backToMainMenuPendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    backToMainMenuIntent,
                    0
                )
                // setNumber passes the count to launchers that read it from the notification.
                // Tapping the notification opens MainActivity and dismisses it.
                val badgeNotification: Notification = NotificationCompat.Builder(
                    context,
                    BADGE_CHANNEL_ID
                )
                    .setContentTitle("应用角标")
                    .setContentText("您有" + num + "条未读消息")
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true) //点击后让通知将消失
                    .setContentIntent(backToMainMenuPendingIntent)
                    .setChannelId(BADGE_CHANNEL_ID)
                    .setNumber(num)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .build()
                // Reflection looks for a field named extraNotification and calls its
                // setMessageCount(int). If either is missing, the stack trace is printed and the
                // notification is still posted, carrying only setNumber.
                try {
                    val field = badgeNotification.javaClass.getDeclaredField("extraNotification")
                    val extraNotification = field.get(badgeNotification)
                    val method: Method = extraNotification.javaClass.getDeclaredMethod(
                        "setMessageCount",
                        Int::class.javaPrimitiveType
                    )
                    method.invoke(extraNotification, num)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Posting with a fixed id replaces the earlier badge notification instead of
                // stacking a new one on each call.
                mNotificationManager.notify(10086, badgeNotification)
            }
        }
    }

}
