package com.welsatec.sweetfun.utils

import android.os.Environment
import download.DownloadManager
import java.io.File

/** Downloads an app update's APK into the app's download folder, reporting on the main thread. */
class ApkDownloader {

    interface DownloadListener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(file: File)
        fun onFailure(msg: String?)
    }

    fun download(url: String, listener: DownloadListener) {
        listener.onStart()
        DownloadManager.getInstance().download(url, Environment.DIRECTORY_DOWNLOADS, false) { status, data, progress, _, _ ->
            when (status) {
                0 -> listener.onProgress(progress)
                1 -> listener.onSuccess(data as File)
                else -> listener.onFailure((data as? Throwable)?.message)
            }
        }
    }
}
