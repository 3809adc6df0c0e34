/*
 * After a 100 ms suspend delay, logs and shows one success toast when type equals lockType or
 * desktopType; any other type shows nothing.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.welsatec.sweetfun.utils.showToast
import kotlinx.coroutines.delay

internal suspend fun PicDetailActivity.wallpaperTipCoroutine(type: Int) {
    delay(100)
    if (type == lockType) {
        Log.d(TAG, "锁屏壁纸设置成功: ")
        showToast("设置成功")
    } else if (type == desktopType) {
        Log.d(TAG, "桌面壁纸设置成功: ")
        showToast("设置成功")
    }
}
