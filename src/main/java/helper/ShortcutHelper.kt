package helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.main.MainActivity

/**
 * The recommended-wallpaper notification the live wallpaper service posts once a day: the first
 * item of the recommended list MainActivity caches. A tap opens MainActivity with
 * notificationAction and the item, which opens its detail screen and cancels the notification.
 * The settings' recommendation switch turns it off.
 */
class ShortcutHelper private constructor(private val context: Context) {

    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun add() {
        if (!FzPref.isRecommendSwitch) return
        val type = object : TypeToken<List<SourceListResult>>() {}.type
        val item = Gson().fromJson<List<SourceListResult>>(FzPref.cachedSearchList, type)?.firstOrNull() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "壁纸推荐", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = Intent(context, MainActivity::class.java)
            .setAction(notificationAction)
            .putExtra("result", item)
            .putExtra("category", CategoryData(item.cateId, item.wallType, item.category))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pending = PendingIntent.getActivity(
            context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("今日推荐壁纸：" + item.category)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(notificationId, notification)
    }

    companion object {
        const val notificationAction = "com.welsatec.sweetfun.action.WALLPAPER_NOTIFICATION"
        const val notificationId = 1001
        private const val CHANNEL_ID = "wallpaper_recommend"

        @Volatile
        private var instance: ShortcutHelper? = null

        fun getInstance(context: Context): ShortcutHelper =
            instance ?: synchronized(this) {
                instance ?: ShortcutHelper(context.applicationContext).also { instance = it }
            }
    }
}
