/*
 * Handles the permission result for setting the current source as a live wallpaper. It switches
 * the activity to the live wallpaper state, stores the source as pendingSource and reports its
 * use. It then either unlocks at once or shows the VIP-or-buy dialog, whose choices both go to
 * showPayDialogOrLogin.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip

class OnCreateDrawPermissionCallback(
    private val activity: DynamicDetailActivity,
) : BaseActivity.PermissionCallback {
    override fun invoke(onGraint: Boolean) {
        activity.wallpaperState = activity.LIVE_WALLPAPER_STATE
        // Nothing happens when the adapter or its data is missing; the source is the item at
        // currentIndex.
        activity.videoAdapter?.let { adapter->
            adapter.data?.let { list->
                val source = list[activity.currentIndex]
                // Stored before any early return, so it stays set even if the URLs turn out null.
                activity.pendingSource=source
                if (source.id != null) {
                    activity.reportWallpaperUse(source.wallType, source.id!!, source.cateId!!)
                }
                // With the switch on, access 1 unlocks without a VIP check, while 2 and 3 need VIP
                // or a bought wallpaper. Any other value stops after the report.
                if (isGeneralSwitchOn()) {
                    when (activity.pendingSource!!.useAccess) {
                        1 -> {
                            val videoUrl = source.videoUrl
                            // A null video or thumbnail URL ends the callback silently, after the
                            // use was already reported.
                            videoUrl ?: return
                            val thumbVideoUrl = source.thumbVideoUrl
                            thumbVideoUrl ?: return
                            activity.unlockFunc(false, source.id!!, videoUrl, thumbVideoUrl)
                        }

                        2, 3 -> {
                            if (isVip() || source.haveBuyWall) {
                                val videoUrl = source.videoUrl
                                videoUrl ?: return
                                val thumbVideoUrl = source.thumbVideoUrl
                                thumbVideoUrl ?: return
                                activity.unlockFunc(false, source.id!!, videoUrl, thumbVideoUrl)
                            } else {
                                val dialog = VipOrBuyDialog.create(source)
                                dialog.superVipAction = CheckMemberPayFromVipList(activity)
                                dialog.buyAction = CheckMemberPayFromVipListPurchase(activity)
                                dialog.show(activity.supportFragmentManager, "vip_or_buy")
                            }
                        }
                    }
                } else {
                    val videoUrl = source.videoUrl
                    videoUrl ?: return
                    val thumbVideoUrl = source.thumbVideoUrl
                    thumbVideoUrl ?: return
                    activity.unlockFunc(false, source.id!!, videoUrl, thumbVideoUrl)
                }
            }
        }
    }
}
