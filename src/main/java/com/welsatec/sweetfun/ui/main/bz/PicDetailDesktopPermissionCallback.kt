/*
 * Handles the storage-permission result for setting a desktop wallpaper from PicDetailActivity. It
 * follows the same route as the call-show and lock-screen callbacks, but passes desktopType and
 * logs no click event. On grant it stores the item at the current position as selectedResult and
 * reports usage when the item has an id. It then reuses a saved file, calls savePicture, or shows
 * VipOrBuyDialog, depending on the general switch, VIP state, purchase flag and useAccess. On
 * denial it shows a toast and does nothing else.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import java.io.File

internal class PicDetailDesktopPermissionCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {


    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.adapter?.data?.let {
                // Read on each grant from the adapter's current list; an index outside it throws,
                // as does an item that is not a SourceListResult.
                activity.selectedResult= it[activity.position] as SourceListResult
                activity.selectedResult?.apply {
                    // Unlike the call-show callback, only id is checked here before reporting.
                    if (id!=null){
                        activity.reportWallUse(wallType, id!!, cateId!!)
                    }
                    // The gate needs the switch on, no VIP and no purchase; in every other case
                    // the else below saves at once.
                    if (isGeneralSwitchOn() && !isVip() && !haveBuyWall){
                        // 1 reuses or saves the file, 2 and 3 go to the VIP-or-buy path, and any
                        // other value matches no branch and does nothing.
                        when(activity.selectedResult!!.useAccess){
                            1->{
                                oriImage?.apply {
                                    // A path saved earlier is looked up with oriImage as the key;
                                    // an existing file skips savePicture.
                                    val filePath = com.welsatec.sweetfun.config.FzPref.getStringForKey(
                                        this
                                    )
                                    val savedFile = File(filePath)
                                    if (savedFile.exists()) {
                                        //文件存在处理
                                        activity.onFileReady(savedFile, activity.desktopType)
                                    } else {
                                        activity.savePicture(
                                            activity,
                                            activity.position,
                                            activity.desktopType
                                        )
                                    }
                                }
                            }
                            2,3->{
                                if (isVip()||haveBuyWall){
                                    activity.savePicture(
                                        activity,
                                        activity.position,
                                        activity.desktopType
                                    )
                                }else{
                                    // Both dialog actions hand the chosen source to
                                    // checkLoginThenPay.
                                    VipOrBuyDialog.create(it[activity.position] as SourceListResult).apply {
                                        superVipAction = { source ->
                                            this@PicDetailDesktopPermissionCallback.activity.checkLoginThenPay(source)
                                        }
                                        buyAction = { source ->
                                            this@PicDetailDesktopPermissionCallback.activity.checkLoginThenPay(source)
                                        }
                                        show(this@PicDetailDesktopPermissionCallback.activity.supportFragmentManager, "vip_or_buy")
                                    }
                                }
                            }
                        }
                    }else{
                        // Ungated save with desktopType, independent of useAccess.
                        activity.savePicture(activity,activity.position,activity.desktopType)
                    }
                }
            }
        } else {
            // The denial toast names the desktop wallpaper; selectedResult keeps its previous
            // value.
            activity.showToast("未允许文件读写权限，无法设置桌面壁纸")
        }
    }
}
