/*
 * Handles the storage-permission result for setting a lock-screen wallpaper from
 * PicDetailActivity. On grant it stores the item at the current position as selectedResult and
 * reports usage when the item has an id. Inside the gated branch it logs useAccess before choosing
 * a route. The routes match the desktop callback but pass lockType: reuse a file already saved
 * under oriImage, call savePicture, or open VipOrBuyDialog, whose actions lead to
 * checkLoginThenPay. On denial only a toast is shown.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.util.Log
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import java.io.File

internal class PicDetailLockScreenPermissionCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {
    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.adapter?.data?.let {
                // Read from the adapter's current list each time; a bad position or an item of
                // another type throws here.
                activity.selectedResult= it[activity.position] as SourceListResult
                activity.selectedResult?.apply {
                    if (id!=null){
                        activity.reportWallUse(wallType, id!!, cateId!!)
                    }
                    // The gated path runs only when the general switch is on, the user is not VIP
                    // and the wall is not bought.
                    if (isGeneralSwitchOn() && !isVip() && !haveBuyWall){
                        Log.d(activity.TAG, "onCallback useAccess: ${activity.selectedResult!!.useAccess}")
                        //useAccess 1 已保存则直接使用，2、3 需会员或购买
                        when(activity.selectedResult!!.useAccess){
                            // lockType here is the same activity field that wallpaperTipCoroutine
                            // checks to pick its lock-screen log line.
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
                                        activity.onFileReady(savedFile, activity.lockType)
                                    } else {
                                        activity.savePicture(
                                            activity,
                                            activity.position,
                                            activity.lockType
                                        )
                                    }
                                }
                            }
                            // Values outside 1 to 3 match no branch, so nothing is saved and no
                            // dialog is shown.
                            2,3->{
                                if (isVip()||haveBuyWall){
                                    activity.savePicture(
                                        activity,
                                        activity.position,
                                        activity.lockType
                                    )
                                }else{
                                    // Both the VIP action and the buy action hand the chosen
                                    // source to checkLoginThenPay.
                                    VipOrBuyDialog.create(it[activity.position] as SourceListResult).apply {
                                        superVipAction = { source ->
                                            this@PicDetailLockScreenPermissionCallback.activity.checkLoginThenPay(source)
                                        }
                                        buyAction = { source ->
                                            this@PicDetailLockScreenPermissionCallback.activity.checkLoginThenPay(source)
                                        }
                                        show(this@PicDetailLockScreenPermissionCallback.activity.supportFragmentManager, "vip_or_buy")
                                    }

                                }
                            }
                        }
                    }else{
                        // Reached when the switch is off, the user is VIP, or the wall is bought,
                        // regardless of useAccess.
                        activity.savePicture(activity,
                            activity.position,
                            activity.lockType)
                    }
                }
            }
        } else {
            // Same text as the call-show callback's denial toast; selectedResult is left as it
            // was.
            activity.showToast("未允许文件读写权限，无法设置锁屏壁纸")
        }
    }
}
