package com.welsatec.sweetfun.ui.main.template

import android.app.Activity
import android.util.Log
import com.huantansheng.easyphotos.callback.SaveBitmapCallBack
import java.io.File
import java.io.IOException

/**
 * Only a successful save sets RESULT_OK and closes the editor. Either failure leaves it open.
 */
class ExportResultListener constructor(val activity: GestureImageActivity) : SaveBitmapCallBack {
    override fun onSuccess(imageFile: File) {
        Log.d(activity.TAG, "onSuccess: ${imageFile.absolutePath}")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onIOFailed(exception: IOException) {
    }

    override fun onCreateDirFailed() {
    }
}
