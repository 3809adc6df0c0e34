/*
 * Calls repo_download.checkVersion with the installed version code, the package name and a fixed
 * 13, turning any exception into null.
 */
package com.welsatec.sweetfun.ui.main

import com.welsatec.sweetfun.http.bean.CheckVersionResult
import com.welsatec.sweetfun.http.repo_download

class VersionCheckCoroutine(private val activity: MainActivity) {

    suspend fun check(): CheckVersionResult? {
        return try {
            val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            val pkg = activity.packageName
            repo_download.checkVersion(version, pkg, 13)
        } catch (e: Exception) {
            null
        }
    }
}
