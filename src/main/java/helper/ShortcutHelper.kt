package helper

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.storage.VideoCacheDbHelper
import com.google.gson.Gson
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.utils.wallpaper.SourceListTypeToken

/**
 * The daily notification of the wallpaper service. A tap opens MainActivity with
 * [notificationAction] and, when the live wallpapers are cached, the day's video as "result" with
 * its "category", which MainActivity opens in the detail screen.
 */
class ShortcutHelper private constructor(private val context: Context) {

    val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun add() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val intent = Intent(context, MainActivity::class.java).setAction(notificationAction)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val video = todayVideo()
        if (video != null) {
            intent.putExtra("result", video)
            intent.putExtra("category", CategoryData(video.cateId, video.wallType, video.category))
        }
        val pending = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(video?.title.orEmpty())
            .setContentIntent(pending)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(notificationId, notification)
    }

    /** The cached live wallpaper at the daily change's position, as VideoWallpaperService reads it. */
    private fun todayVideo(): SourceListResult? {
        val rows = VideoCacheDbHelper(context).queryAllVideoCaches()
        val data = rows.firstOrNull()?.data ?: return null
        val videos: ArrayList<SourceListResult> = try {
            Gson().fromJson(data, SourceListTypeToken().type) ?: return null
        } catch (e: Exception) {
            return null
        }
        if (videos.isEmpty()) return null
        return videos[FzPref.autoUpdateWpPosition.coerceIn(0, videos.size - 1)]
    }

    companion object {
        const val notificationAction = "com.welsatec.sweetfun.notification.wallpaper"
        const val notificationId = 1001
        private const val CHANNEL_ID = "wallpaper"

        @SuppressLint("StaticFieldLeak")
        private var instance: ShortcutHelper? = null

        @Synchronized
        fun getInstance(context: Context): ShortcutHelper {
            return instance ?: ShortcutHelper(context.applicationContext).also { instance = it }
        }
    }
}
