/*
 * Calls downloadPic once storage permission is granted; on denial it only shows a toast saying the
 * wallpaper cannot be downloaded.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.showToast

class PermissionResultCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            activity.downloadPic()
        } else {
            showToast(activity, "未允许文件读写权限，无法下载壁纸")
        }
    }

}
