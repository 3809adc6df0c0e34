/*
 * Shows an upgrade dialog for the first APK in a version-check result and wires the dialog's retry
 * action to download and install it. Download state is kept in MainActivity: onStart marks a
 * permission as pending, success or failure clears it, and success also stores the file before
 * installing.
 */
package com.welsatec.sweetfun.ui.main

import android.widget.Toast
import com.welsatec.sweetfun.http.bean.CheckVersionResult
import com.welsatec.sweetfun.ui.dialog.UpgradeDialog
import com.welsatec.sweetfun.utils.ApkDownloader
import com.welsatec.sweetfun.utils.ApkInstaller
import java.io.File

class UpgradeDialogCoroutine(
    private val result: CheckVersionResult,
    private val activity: MainActivity,
) {

    fun show() {
        val apkList = result.apkList
        if (apkList == null || apkList.size <= 0) return

        val apk = apkList[0]
        if (apk.verCode <= 1005) return

        val dialog = UpgradeDialog()
        // An isForce of 1 makes the dialog non-cancelable.
        dialog.isCancelable = apk.isForce != 1

        dialog.retryListener = {
            if (MainActivity.isDownloading(activity)) {
                Toast.makeText(dialog.mContext, "正在下载...", Toast.LENGTH_SHORT).show()
            } else {
                ApkDownloader().download(apk.url, object : ApkDownloader.DownloadListener {
                    override fun onProgress(progress: Int) {
                        dialog.updateProgress(progress)
                    }
                    override fun onSuccess(file: File) {
                        MainActivity.setDownloadFile(activity, file)
                        MainActivity.setPermissionPending(activity, false)
                        ApkInstaller.installApk(dialog.mContext, true, file, MainActivity.getDownloadRequestCode(activity))
                    }
                    override fun onFailure(msg: String?) {
                        MainActivity.setPermissionPending(activity, false)
                    }
                    override fun onStart() {
                        MainActivity.setPermissionPending(activity, true)
                    }
                })
            }
        }

        dialog.show(activity.supportFragmentManager, "upgrade")
    }
}
