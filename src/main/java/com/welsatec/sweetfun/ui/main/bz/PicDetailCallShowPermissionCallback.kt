/*
 * Handles the storage-permission result for the call-show action of PicDetailActivity. On grant it
 * stores the item at the activity's current position as selectedResult, logs a click event for the
 * three face wall types, and reports usage. It then either uses a file saved earlier, starts
 * savePicture with callShowType, or opens VipOrBuyDialog. Which route runs depends on
 * isGeneralSwitchOn, isVip, haveBuyWall and the item's useAccess. On denial it only shows a toast.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import java.io.File
import app.tracking.MobEventTracker

internal class PicDetailCallShowPermissionCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {

    override fun invoke(granted: Boolean) {
        if (granted) {
            activity.adapter?.data?.let {
                // The item is read fresh from the adapter's current list on each grant, so
                // position must be a valid index; the cast throws if that item is not a
                // SourceListResult.
                activity.selectedResult= it[activity.position] as SourceListResult
                // Each face type maps to its own event name; any other wallType logs nothing and
                // goes on to the same usage report and access logic.
                when(activity.selectedResult!!.wallType){
                    WALL_TYPE_WECHAT_FACE->{
                        MobEventTracker.logEvent(activity,false,"wechat_face_click")
                    }
                    WALL_TYPE_QQ_FACE->{
                        MobEventTracker.logEvent(activity,false,"wechat_qq_click")
                    }
                    WALL_TYPE_GLOBAL_FACE->{
                        MobEventTracker.logEvent(activity,false,"wechat_global_click")
                    }
                }
                activity.selectedResult?.apply {
                    if (id!=null && cateId!=null){
                        // Usage is reported only for items with an id and a cateId, before any
                        // access check.
                        activity.reportWallUse(wallType, id!!, cateId!!)
                    }
                    // The gated branch runs only when the general switch is on and the user is
                    // neither VIP nor already owns this wall; otherwise the else below saves
                    // straight away.
                    if (isGeneralSwitchOn() && !isVip() && !haveBuyWall){
                        // useAccess 1 reuses a saved file or saves, 2 and 3 take the VIP-or-buy
                        // path, and any other value matches no branch, so nothing is saved and no
                        // dialog opens.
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
                                        activity.onFileReady(savedFile, activity.callShowType)
                                    } else {
                                        activity.savePicture(
                                            activity,
                                            activity.position,
                                            activity.callShowType
                                        )
                                    }
                                }
                            }
                            2,3->{
                                if (isVip()||haveBuyWall){
                                    activity.savePicture(
                                        activity,
                                        activity.position,
                                        activity.callShowType
                                    )
                                }else{
                                    // Both dialog actions hand the chosen source to
                                    // checkLoginThenPay.
                                    VipOrBuyDialog.create(it[activity.position] as SourceListResult).apply {
                                        superVipAction = { source ->
                                            this@PicDetailCallShowPermissionCallback.activity.checkLoginThenPay(source)
                                        }
                                        buyAction = { source ->
                                            this@PicDetailCallShowPermissionCallback.activity.checkLoginThenPay(source)
                                        }
                                        show(this@PicDetailCallShowPermissionCallback.activity.supportFragmentManager, "vip_or_buy")
                                    }
                                }
                            }
                        }
                    }else{
                        // Ungated case: the switch is off, the user is VIP, or the wall is already
                        // bought, whatever the useAccess value.
                        activity.savePicture(activity,activity.position,activity.callShowType)
                    }
                }
            }
        } else {
            // Denial leaves selectedResult unchanged and shows the same toast text as the
            // lock-screen callback.
            activity.showToast("未允许文件读写权限，无法设置锁屏壁纸")
        }
    }
}
