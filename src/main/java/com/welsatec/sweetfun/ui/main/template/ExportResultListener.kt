package com.welsatec.sweetfun.ui.main.template

import android.app.Activity
import android.util.Log
import com.huantansheng.easyphotos.callback.SaveBitmapCallBack
import java.io.File
import java.io.IOException

/**
 * Only a successful save sets RESULT_OK and closes the editor. Either failure leaves it open
 * with a toast.
 */
class ExportResultListener constructor(val activity: GestureImageActivity) : SaveBitmapCallBack {
    override fun onSuccess(imageFile: File) {
        Log.d(activity.TAG, "onSuccess: ${imageFile.absolutePath}")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onIOFailed(exception: IOException) {
        Log.e(activity.TAG, "onIOFailed: ${exception.message}", exception)
        activity.toast("保存失败")
    }

    override fun onCreateDirFailed() {
        activity.toast("保存失败")
    }
}
