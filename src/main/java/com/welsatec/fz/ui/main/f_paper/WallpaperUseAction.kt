/*
 * Handles the use-wallpaper action for the page at activity.position. It stores that item as
 * activity.currentResult, logs a call-show click event for wallType 7 or 10, and reports the use
 * when the item has an id. In ad mode 1, a user who is neither VIP nor an owner of the wallpaper
 * is routed by useAccess: 1 reuses or downloads the original, and 2 or 3 get a VIP-or-buy dialog.
 * A useAccess outside 1, 2 and 3 does nothing further. In every other case the picture is saved
 * directly with typeCallShow.
 */
package com.welsatec.fz.ui.main.f_paper

import adconfig.AdConfig2
import app.tracking.MobEventTracker

import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip

import java.io.File

class WallpaperUseAction(
    private val activity: PicDetailActivity
) : () -> Unit {
    override fun invoke() {
        val list = activity.adapter?.data ?: return
        // currentResult must be set before the when below and before the useAccess check, which
        // reads it with !!.
        activity.currentResult = (list[activity.position] as SourceListResult)
        when(activity.currentResult?.wallType ?: -1) {
            7 -> {
                MobEventTracker.logEvent(activity, false, "wechat_call_show_click")
            }
            10 -> {
                MobEventTracker.logEvent(activity, false, "qq_call_show_click")
            }
            else -> {

            }
        }
        // cateId is also read with !!, so it must be non-null whenever id is set.
        if ((list[activity.position] as SourceListResult).id != null) {
            activity.reportWallpaperUse(
                (list[activity.position] as SourceListResult).wallType,
                (list[activity.position] as SourceListResult).id!!,
                (list[activity.position] as SourceListResult).cateId!!
            )
        }
        if (AdConfig2.instance.getAdMode() == 1) {
            // Being VIP or having bought this wallpaper bypasses the useAccess rules and goes
            // straight to saving.
            if (!isVip() && !(list[activity.position] as SourceListResult).haveBuyWall) {
                when (activity.currentResult!!.useAccess) {
                    1 -> {
                        (list[activity.position] as SourceListResult).oriImage?.let {
                            val picPath = FzPref.instance.getStringValue(it)
                            val source = File(picPath)
                            if (source.exists()) {
                                // A stored path whose file exists is used as it is, with no second
                                // download.
                                activity.handleDownloadedFileFor(source, activity.typeCallShow)
                            } else {
                                // 未下载，先下载原图
                                activity.savePictureFor(
                                    activity, activity.position, activity.typeCallShow)
                            }
                        }
                    }
                    2, 3 -> {
                        // 付费
                        if (!isVip() && !(list[activity.position] as SourceListResult).haveBuyWall) {
                            // Both dialog choices, super VIP and buy, end in activity.requestPay
                            // with this item.
                            VipOrBuyDialog.newInstance(list[activity.position] as SourceListResult)
                                .apply {
                                    onSuperVipCallback = SuperVipPayCallback(activity)
                                    onBuyCallback = BuyPayCallback(activity)
                                }
                                .show(activity.supportFragmentManager, "vip_or_buy")
                        } else {
                            activity.savePictureFor(
                                activity, activity.position, activity.typeCallShow)
                        }
                    }
                }
            } else {
                activity.savePictureFor(
                    activity, activity.position, activity.typeCallShow)
            }
        } else {
            activity.savePictureFor(
                activity, activity.position, activity.typeCallShow)
        }
    }

}
