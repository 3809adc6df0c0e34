/*
 * Handles a permission result for the detail screen. It takes the adapter item at the activity's
 * current index, stores it as the pending source and reports its use. It then either unlocks the
 * item or offers a paid option. The activity supplies the data, the index and every follow-up
 * action, and this callback only decides which one to call.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip

class DoubleClickPermissionCallback(val activity: DynamicDetailActivity) :
    BaseActivity.PermissionCallback {

    override fun invoke(granted: Boolean) {
        val adapter: BaseQuickAdapter<SourceListResult, *>? = activity.videoAdapter
        if (adapter != null) {
            val videoUrlList = adapter.data
            if (videoUrlList != null) {
                // currentIndex must be within the adapter's data range, or this lookup throws.
                val result = videoUrlList[activity.currentIndex]
                activity.pendingSource = result
                // Use is reported only for items with an id, and before any access check, so it is
                // sent whether or not the item ends up unlocked.
                if (result.id != null) {
                    val wallType = result.wallType
                    val id = result.id!!
                    val cateId = result.cateId!!
                    activity.reportWallpaperUse(wallType, id, cateId)
                }
                // With the general switch off, access rules are skipped and the item unlocks as
                // soon as its video URL, thumbnail URL and id are all present.
                if (!isGeneralSwitchOn()) {
                    val videoUrl = result.videoUrl
                    if (videoUrl != null) {
                        val thumbVideoUrl = result.thumbVideoUrl
                        val id = result.id
                        if (thumbVideoUrl != null && id != null) {
                            activity.unlockFunc(false, id, videoUrl, thumbVideoUrl)
                        }
                    }
                    return
                }
                // pendingSource was just set to result, so this reads the same item's useAccess;
                // values other than 1, 2 or 3 do nothing.
                when (activity.pendingSource!!.useAccess) {
                    1 -> {
                        val videoUrl = result.videoUrl
                        if (videoUrl != null) {
                            val thumbVideoUrl = result.thumbVideoUrl
                            val id = result.id
                            if (thumbVideoUrl != null && id != null) {
                                activity.unlockFunc(false, id, videoUrl, thumbVideoUrl)
                            }
                        }
                    }

                    2, 3 -> {
                        // For example, a non-VIP user who has not bought the wallpaper gets the
                        // dialog, while a VIP or a past buyer unlocks directly.
                        val needsPurchase = !isVip() && !result.haveBuyWall
                        if (needsPurchase) {
                            val dialog = VipOrBuyDialog.create(result)
                            // Both dialog buttons lead to the same payment-or-login flow, passing
                            // through the dialog's argument.
                            dialog.superVipAction = {
                                activity.showPayDialogOrLogin(it)
                            }
                            dialog.buyAction = {
                                activity.showPayDialogOrLogin(it)
                            }
                            dialog.show(
                                activity.supportFragmentManager,
                                "vip_or_buy"
                            )
                        } else {
                            val videoUrl = result.videoUrl
                            if (videoUrl != null) {
                                val thumbVideoUrl = result.thumbVideoUrl
                                val id = result.id
                                if (thumbVideoUrl != null && id != null) {
                                    activity.unlockFunc(false, id, videoUrl, thumbVideoUrl)
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }

}
