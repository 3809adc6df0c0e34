/*
 * Only the first APK entry is checked, against the fixed threshold 1003. The retry button starts
 * an ApkDownloader, whose callbacks drive progress, the pending flag and installation.
 */
package com.welsatec.sweetfun.ui.main

import android.widget.Toast
import com.welsatec.sweetfun.http.bean.CheckVersionResult
import com.welsatec.sweetfun.ui.dialog.UpgradeDialog
import com.welsatec.sweetfun.utils.ApkDownloader
import com.welsatec.sweetfun.utils.ApkInstaller
import java.io.File

/**
 * 检查结果中有更高版本时弹出升级弹窗，点击后下载 APK。
 */
fun MainActivity.showUpgradeDialog(result: CheckVersionResult) {
    // A missing or empty list shows nothing.
    val apkList = result.apkList ?: return
    if (apkList.size <= 0) return
    val bean = apkList[0]
    if (bean.verCode > 1003) {
        val dialog = UpgradeDialog()
        // A force value of 1 makes the dialog non-cancelable, so back or outside taps cannot close
        // it.
        dialog.isCancelable = bean.isForce != 1
        dialog.retryListener = update@{
            // A second tap while a download is running only shows a toast and does not start
            // another download.
            if (MainActivity.isDownloading(this)) {
                Toast.makeText(dialog.mContext, "正在下载...", Toast.LENGTH_SHORT).show()
                return@update
            }
            val downloader = ApkDownloader()
            downloader.download(bean.url, object : ApkDownloader.DownloadListener {
                override fun onStart() {
                    // The pending flag is set on start and cleared on both success and failure, so
                    // it spans exactly one download.
                    MainActivity.setPermissionPending(this@showUpgradeDialog, true)
                }

                override fun onProgress(curr: Int) {
                    dialog.updateProgress(curr)
                }

                override fun onSuccess(file: File) {
                    MainActivity.setDownloadFile(this@showUpgradeDialog, file)
                    MainActivity.setPermissionPending(this@showUpgradeDialog, false)
                    ApkInstaller.installApk(
                        dialog.mContext, true, file, MainActivity.getDownloadRequestCode(this@showUpgradeDialog)
                    )
                }

                override fun onFailure(msg: String?) {
                    MainActivity.setPermissionPending(this@showUpgradeDialog, false)
                }
            })
        }
        dialog.show(supportFragmentManager, "upgrade")
    }
}
