package com.welsatec.sweetfun.utils.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.SurfaceHolder

/**
 * What the keep-alive live wallpaper shows: the static wallpaper that was set before it, scaled to
 * fill the surface, or black when there is none to read.
 */
class LiveWallpaperView(private val context: Context) {
    private var picture: Bitmap? = null
    private var surfaceReady = false

    fun prepare() {
        picture = try {
            (WallpaperManager.getInstance(context).drawable as? BitmapDrawable)?.bitmap
        } catch (e: Exception) {
            null
        }
    }

    fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        drawFrame(holder)
    }

    fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    fun drawFrame(holder: SurfaceHolder) {
        if (!surfaceReady) return
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.BLACK)
            picture?.let {
                // Centre crop: the picture covers the whole surface, keeping its aspect ratio.
                val scale = maxOf(canvas.width.toFloat() / it.width, canvas.height.toFloat() / it.height)
                val w = (canvas.width / scale).toInt()
                val h = (canvas.height / scale).toInt()
                val left = (it.width - w) / 2
                val top = (it.height - h) / 2
                canvas.drawBitmap(it, Rect(left, top, left + w, top + h), Rect(0, 0, canvas.width, canvas.height), null)
            }
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }

    companion object {
        /** True while the app's VideoWallpaperService is the live wallpaper. */
        fun isRunning(context: Context): Boolean {
            val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
            return info.packageName == context.packageName &&
                info.serviceName == VideoWallpaperService::class.java.name
        }
    }
}
