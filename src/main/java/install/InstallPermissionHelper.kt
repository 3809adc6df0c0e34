package install

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands a downloaded APK to the system installer. From Android 8 the app needs the user's leave to
 * install unknown apps: without it [onNeedPermission] runs instead, and the caller opens that
 * setting and calls again once it is granted.
 */
object InstallPermissionHelper {

    fun requestInstall(activity: Activity, file: File, onNeedPermission: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.packageManager.canRequestPackageInstalls()
        ) {
            onNeedPermission()
            return
        }
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }
}
