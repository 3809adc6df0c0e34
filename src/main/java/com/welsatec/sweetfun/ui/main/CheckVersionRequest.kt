/*
 * Reads the installed versionCode from PackageManager and passes it to repo_download.checkVersion,
 * together with the package name and a fixed 13.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.http.bean.CheckVersionResult
import com.welsatec.sweetfun.http.repo_download

/** 查询服务器上的新版本，出错时返回 null。 */
suspend fun MainActivity.checkVersion(): CheckVersionResult? {
    return try {
        val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
        repo_download.checkVersion(versionCode, packageName, 13)
    } catch (e: Exception) {
        null
    }
}
