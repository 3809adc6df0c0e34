package com.welsatec.sweetfun.utils.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.SurfaceHolder
import com.welsatec.sweetfun.FzApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.push.WsLog

/**
 * Live wallpaper whose engines draw a sphere scene with OpenGL ES 3, rotated by the gyroscope and
 * by touch.
 */
class GLWallpaperService : WallpaperService() {

    companion object {
        const val ACTION_REPLACE: String = "GLWALLPAPERSERVICE_ACTION_REPLACE"
        const val ACTION_REPLACE_KEY: String = "GLWALLPAPERSERVICE_ACTION_REPLACE_KEY"
        const val ACTION_REPLACE_CODE: String = "GLWALLPAPERSERVICE_ACTION_REPLACE_CODE"

        /**
         * This is static and read only in onCreateEngine, so it must be set before the system
         * binds the service. Each engine keeps the path it was created with.
         */
        var wallpaperPath: String = ""
        fun setLiveWallpaper(context: Activity, path: String) {
            wallpaperPath = path
            val intent = Intent()
            intent.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(context, GLWallpaperService::class.java),
            )
            // A result for this launch is matched by request code 10856.
            context.startActivityForResult(intent, 10856)
            FzApp.instance.enterSystemSettings = true
        }
    }

    private var liveLoop: Job? = null

    override fun onCreate() {
        super.onCreate()
        // The loop runs on the main thread in GlobalScope until onDestroy cancels it. Every 30 s it
        // starts GLLiveActivity, which closes immediately.
        liveLoop = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                delay(30_000)
                FzApp.instance.startActivity(Intent(this@GLWallpaperService,GLLiveActivity::class.java).apply {
                    // NEW_TASK is required when starting an activity from a non-activity context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                })
            }
        }
    }

    override fun onDestroy() {
        liveLoop?.cancel()
        super.onDestroy()
    }

    override fun onCreateEngine(): Engine {
        Log.e(WsLog.tag, "onCreateEngine: ")
        return GLEngine(this, wallpaperPath)
    }

    inner class GLEngine(val context: Context, val path: String) : Engine() {

        lateinit var sphereSurfaceView: SphereSurfaceView

        private val receiver = object : BroadcastReceiver() {
            override fun onReceive(context1: Context?, intent: Intent?) {
                // Only broadcasts carrying the matching code extra are acted on, and preview
                // engines ignore them.
                if (intent?.getStringExtra(ACTION_REPLACE_KEY) == ACTION_REPLACE_CODE) {
                    if (!isPreview) {
                        Log.e(WsLog.tag, "onReceive: 执行换壁纸")
                    }
                }
            }
        }

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            super.onCreate(surfaceHolder)
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_REPLACE)
            registerReceiver(receiver, intentFilter)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            // This view is never attached to a window. Overriding getHolder makes its GL thread
            // draw into the wallpaper surface instead, and onSurfaceDestroyed ends that thread.
            sphereSurfaceView = object : SphereSurfaceView(context) {
                override fun getHolder(): SurfaceHolder {
                    return holder
                }
            }
            // GLSurfaceView needs this before setRenderer.
            sphereSurfaceView.setEGLContextClientVersion(3)
            sphereSurfaceView.setRenderer(WallpaperRenderer(context, path))
            // This must come after setRenderer. Frames are drawn only when requestRender is called
            // from sensor or touch input.
            sphereSurfaceView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            sphereSurfaceView.release()
        }

        override fun onDestroy() {
            unregisterReceiver(receiver)
            super.onDestroy()
        }

        /**
         * This relies on onSurfaceCreated having set the lateinit view. Pausing also unregisters
         * the gyroscope.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
                Log.d(WsLog.tag, "onVisibilityChanged: visible")
                sphereSurfaceView.onResume()
            } else {
                Log.d(WsLog.tag, "onVisibilityChanged: invisible")
                sphereSurfaceView.onPause()
            }
        }
    }

}
