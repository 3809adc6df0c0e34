/*
 * Handles the storage-permission result before setting a lock-screen wallpaper. On grant it stores
 * the item at activity.position as selectedResult, logs an event for the two call-show types and
 * reports the use. It then saves the picture directly, reuses an already-saved file, or shows the
 * VIP-or-buy dialog, depending on the general switch, VIP or bought status and useAccess. On
 * denial it only shows a toast.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import app.tracking.MobEventTracker
import java.io.File

class LockWallpaperPermissionCallback(private val activity: PicDetailActivity) : BaseActivity.PermissionCallback {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // Nothing happens if the adapter or its data is null, and position must be a valid
            // index into that data or the lookup throws.
            activity.adapter?.data?.let {
                activity.selectedResult = it[activity.position]
                // Only the WeChat and QQ call-show types log an event; every other wall type
                // passes through without one.
                when (activity.selectedResult!!.wallType) {
                    WALL_TYPE_CALL_SHOW -> {
                        MobEventTracker.logEvent(activity, false, "wechat_call_show_click")
                    }
                    WALL_TYPE_CALL_SHOW_QQ -> {
                        MobEventTracker.logEvent(activity, false, "qq_call_show_click")
                    }
                }
                // The use is reported only when id is non-null, and in that case cateId must be
                // non-null too or the !! throws.
                activity.selectedResult!!.let { result ->
                    result.id?.let {
                        activity.reportWallUse(
                            result.wallType,
                            it,
                            result.cateId!!
                        )
                    }
                }
                // When the general switch is off, or the user is a VIP or has bought this wall,
                // the picture is saved with no access check.
                if (isGeneralSwitchOn()) {
                    if (!isVip() && !activity.selectedResult!!.haveBuyWall) {
                        // A useAccess outside 1, 2 and 3 does nothing after the report.
                        when (activity.selectedResult!!.useAccess) {
                            1 -> {
                                // For useAccess 1, FzPref maps the oriImage key to a saved file
                                // path; an existing file goes straight to onFileReady, otherwise
                                // savePicture is called, and a null oriImage does nothing.
                                activity.selectedResult!!.oriImage?.let { oriImage ->
                                    val needSaveFile = File(FzPref.getStringForKey((oriImage)))
                                    if (needSaveFile.exists()) {
                                        activity.onFileReady(
                                            needSaveFile,
                                            activity.callShowType
                                        )
                                    } else {
                                        activity.savePicture(
                                            activity,
                                            activity.position,
                                            activity.callShowType
                                        )
                                    }
                                }
                            }

                            2, 3 -> {
                                if (!isVip() && !activity.selectedResult!!.haveBuyWall) {
                                    // For access levels 2 and 3, the dialog's VIP and buy choices
                                    // both lead to checkLoginThenPay.
                                    VipOrBuyDialog.create(activity.selectedResult!!).apply {
                                        superVipAction = SuperVipSourceChosen(this@LockWallpaperPermissionCallback.activity)
                                        buyAction = BuySourceChosen(this@LockWallpaperPermissionCallback.activity)
                                    }.show(activity.supportFragmentManager, "vip_or_buy")
                                } else {
                                    activity.savePicture(
                                        activity,
                                        activity.position,
                                        activity.callShowType
                                    )
                                }
                            }
                        }
                    } else {
                        activity.savePicture(
                            activity,
                            activity.position,
                            activity.callShowType
                        )
                    }
                } else {
                    activity.savePicture(
                        activity,
                        activity.position,
                        activity.callShowType
                    )
                }
            }
        } else {
            // Denial leaves selectedResult unchanged and only explains that the lock-screen
            // wallpaper cannot be set.
            showToast(activity, "未允许文件读写权限，无法设置锁屏壁纸")
        }
    }

}
