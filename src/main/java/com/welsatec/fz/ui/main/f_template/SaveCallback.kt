package com.welsatec.fz.ui.main.f_template

import android.app.Activity
import android.util.Log
import listener.FileSaveListener
import java.io.File
import java.io.IOException

class SaveCallback(private val activity: GestureImageActivity) : FileSaveListener {

    override fun onSuccess(file: File) {
        Log.d(activity.TAG, "onSuccess: ${file.absolutePath}")
        // Only a successful write reports RESULT_OK and closes the screen. The two failure
        // callbacks leave it open with a toast.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onCreateDirFailed() {
        Log.e(activity.TAG, "onCreateDirFailed")
        activity.toast("保存失败")
    }

    override fun onIOFailed(e: IOException) {
        Log.e(activity.TAG, "onIOFailed", e)
        activity.toast("保存失败")
    }
}
