/*
 * Handles the permission result for getting the current source's video. It stores pendingSource,
 * needs both URLs, sets the wallpaper-function preference and stops with a toast if the file
 * already exists in the movies directory. Otherwise it unlocks at once or shows UnlockDialog for
 * access 1 or VipOrBuyDialog for access 2 and 3.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.os.Environment
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.UnlockDialog
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import download.DownloadManager

class OnCreateVideoPermissionCallback(
    private val activity: DynamicDetailActivity,
) : BaseActivity.PermissionCallback {
    override fun invoke(isGraint: Boolean) {
        activity.videoAdapter?.let { adapter->
            adapter.data?.let { list->
                val source = list[activity.currentIndex]
                activity.pendingSource=source
                val videoUrl = source.videoUrl
                // Either URL being null ends the callback with no feedback; pendingSource is
                // already set.
                videoUrl ?: return
                val thumbVideoUrl = source.thumbVideoUrl
                thumbVideoUrl ?: return
                // Set before the file check, so it is recorded even when the file already exists.
                FzPref.isUseWallpaperFunc = true
                // An existing file means nothing is unlocked; only a fixed toast is shown.
                if (DownloadManager.getInstance().getFile(videoUrl, Environment.DIRECTORY_MOVIES).exists()) {
                    activity.showToast("目前已经是高清视频")
                } else {
                    if (isGeneralSwitchOn()) {
                        // Access values other than 1, 2 and 3 do nothing here.
                        when (source.useAccess) {
                            1 -> {
                                if (isGeneralSwitchOn()) {
                                    // VIP users and buyers skip the dialog; everyone else must
                                    // choose between paying and the ad route.
                                    if (isVip() || source.haveBuyWall) {
                                        activity.unlockFunc(true, source.id!!, videoUrl, thumbVideoUrl)
                                    } else {
                                        // Kept on the activity. Paying goes to showPayDialogOrLogin;
                                        // the ad callback unlocks directly.
                                        activity.unlockDialog = UnlockDialog.newInstance(2)
                                        // The activity is named explicitly because inside apply,
                                        // this refers to the dialog.
                                        activity.unlockDialog?.apply {
                                            purchaseListener = CheckMemberPayFromUnlock(this@OnCreateVideoPermissionCallback.activity)
                                            adCallback = UnlockFuncAction(this@OnCreateVideoPermissionCallback.activity, source, videoUrl, thumbVideoUrl)
                                            show(this@OnCreateVideoPermissionCallback.activity.supportFragmentManager, "UnlockDialog")
                                        }
                                    }
                                } else {
                                    activity.unlockFunc(true, source.id!!, videoUrl, thumbVideoUrl)
                                }
                            }

                            2, 3 -> {
                                // Unlike access 1, non-VIP users here only get the VIP-or-buy
                                // dialog.
                                if (isVip() || source.haveBuyWall) {
                                    activity.unlockFunc(true, source.id!!, videoUrl, thumbVideoUrl)
                                } else {
                                    val dialog = VipOrBuyDialog.create(source)
                                    dialog.superVipAction = CheckMemberPayFromVip(activity)
                                    dialog.buyAction = CheckMemberPayFromVipPurchase(activity)
                                    dialog.show(activity.supportFragmentManager, "vip_or_buy")
                                }
                            }
                        }
                    } else {
                        // With the general switch off, every source unlocks directly whatever its
                        // access level.
                        activity.unlockFunc(true, source.id!!, videoUrl, thumbVideoUrl)
                    }
                }
            }
        }
    }
}
