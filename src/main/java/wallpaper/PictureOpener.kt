package wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log

/**
 * Sets a downloaded picture as the wallpaper. The type is the callers' flag: 1 the lock screen,
 * 2 the home screen, anything else both.
 */
object PictureOpener {
    fun open(context: Context, path: String?, type: Int) {
        val bitmap = BitmapFactory.decodeFile(path)
        if (bitmap == null) {
            Log.d("PictureOpener", "not a picture: $path")
            return
        }
        val which = when (type) {
            1 -> WallpaperManager.FLAG_LOCK
            2 -> WallpaperManager.FLAG_SYSTEM
            else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which)
        } catch (e: Exception) {
            Log.d("PictureOpener", "setBitmap failed: ${e.message}")
        }
    }
}
