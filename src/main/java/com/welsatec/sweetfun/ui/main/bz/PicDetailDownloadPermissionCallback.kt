/*
 * Runs downloadPic once storage permission is granted; on denial it shows a toast and downloads
 * nothing. Unlike the other callbacks, it reads neither the adapter nor selectedResult.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.showToast

internal class PicDetailDownloadPermissionCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {

    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.downloadPic()
        }else{
            activity.showToast("未允许文件读写权限，无法下载壁纸")
        }
    }


}
