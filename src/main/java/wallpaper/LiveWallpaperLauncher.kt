package wallpaper

import android.app.Activity
import android.app.PendingIntent
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.util.Log
import com.welsatec.sweetfun.utils.wallpaper.VideoWallpaperService

/**
 * Opens the system preview of the app's live wallpaper (VideoWallpaperService); the caller reads
 * the outcome in onActivityResult under requestCode.
 */
object LiveWallpaperLauncher {
    fun launch(activity: Activity, requestCode: Int) {
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(activity, VideoWallpaperService::class.java)
        )
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            Log.d("LiveWallpaperLauncher", "no live wallpaper picker: ${e.message}")
            activity.createPendingResult(requestCode, Intent(), PendingIntent.FLAG_ONE_SHOT)
                ?.send(Activity.RESULT_CANCELED)
        }
    }
}
