/*
 * Handles the file permission result for downloading: when granted it starts the picture download,
 * otherwise it shows a toast saying the wallpaper cannot be downloaded without read/write
 * permission.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.showToast

internal class PicDetailPermissionCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {
    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.downloadPic()
        } else {
            showToast(
                activity,
                "未允许文件读写权限，无法下载壁纸",
            )
        }
    }
}
