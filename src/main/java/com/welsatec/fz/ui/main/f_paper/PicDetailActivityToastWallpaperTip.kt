/*
 * Waits 100 ms, then logs and shows the same success toast when type matches the activity's
 * lock-screen or desktop type; any other type shows nothing.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log
import com.welsatec.fz.utils.showToast
import kotlinx.coroutines.delay

internal suspend fun PicDetailActivity.toastWallpaperTip(type: Int) {
    delay(100)
    if (type == PicDetailActivity.getTypeLock(this@toastWallpaperTip)) {
        Log.d(TAG, "锁屏壁纸设置成功: ")
        showToast(this@toastWallpaperTip, "设置成功")
    } else if (type == PicDetailActivity.getTypeDesktop(this@toastWallpaperTip)) {
        Log.d(TAG, "桌面壁纸设置成功: ")
        showToast(this@toastWallpaperTip, "设置成功")
    }
}
