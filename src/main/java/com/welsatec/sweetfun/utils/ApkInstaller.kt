package com.welsatec.sweetfun.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

/** Hands a downloaded APK to the system installer. */
object ApkInstaller {

    /**
     * Without the permission to install apps (Android 8 and later), requestPermission sends an
     * activity to that setting for a result under requestCode, on which the caller installs again.
     */
    fun installApk(context: Context, requestPermission: Boolean, file: File, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls() &&
            requestPermission && context is Activity
        ) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName))
            context.startActivityForResult(intent, requestCode)
            return
        }
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
