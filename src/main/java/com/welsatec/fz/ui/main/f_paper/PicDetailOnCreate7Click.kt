/*
 * Handles a click that applies the wallpaper at the activity's current position using the desktop
 * type. The item is read from the adapter data, saved as the activity's current result and
 * reported, then routed. In pay mode 1, a non-VIP user who has not bought it goes by useAccess: 1
 * reuses the file stored under its oriImage key if it exists, and 2 or 3 open the VIP-or-buy
 * dialog. All VIPs, buyers and other pay modes call savePictureFor directly.
 */
package com.welsatec.fz.ui.main.f_paper

import ad.AdConfig2
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import java.io.File

class PicDetailOnCreate7Click(private val activity: PicDetailActivity) : () -> Unit {
    override fun invoke() {
       // Without an adapter nothing happens, and the current position must index into its data.
       val list = PicDetailActivity.getAdapter(activity)?.data
        if (list != null) {
            val result = list[PicDetailActivity.getPosition(activity)]
            // Must be set first: the useAccess switch reads the item back from the activity
            // instead of using result.
            PicDetailActivity.setCurrentResult(activity, result)
            if (result.id != null) {
                // Sent only when the item has an id.
                PicDetailActivity.reportWallpaperUseFor(
                    activity,
                    result.wallType,
                    result.id!!,
                    result.cateId!!
                )
            }
            if (AdConfig2.instance.payMode() == 1) {
                if (!isVip() && !result.haveBuyWall) {
                    // A useAccess outside 1, 2 and 3 matches no branch, so the click only sets the
                    // result and reports.
                    when (PicDetailActivity.getCurrentResult(activity)!!.useAccess) {
                        1 -> {
                            val oriImage = result.oriImage
                            if (oriImage != null) {
                                // A path stored in FzPref under the oriImage value means the file
                                // can be applied at once. Otherwise savePictureFor takes the
                                // position, and a null oriImage skips both.
                                val path =
                                    FzPref.instance.getStringValue(oriImage)
                                val file = File(path)
                                if (file.exists()) {
                                    //有这个图片

                                    PicDetailActivity.handleDownloadedFileFor(
                                        activity,
                                        file,
                                        PicDetailActivity.getTypeDesktop(activity)
                                    )
                                } else {
                                    PicDetailActivity.savePictureFor(
                                        activity,
                                        activity,
                                        PicDetailActivity.getPosition(activity),
                                        PicDetailActivity.getTypeDesktop(activity)
                                    )

                                }
                            }
                        }

                        2, 3 -> {
                            if (isVip() || result.haveBuyWall) {
                                PicDetailActivity.savePictureFor(
                                    activity,
                                    activity,
                                    PicDetailActivity.getPosition(activity),
                                    PicDetailActivity.getTypeDesktop(activity)
                                )
                            } else {

                                // Callbacks are attached inside apply, before show, so they are in
                                // place once the dialog appears under the tag vip_or_buy.
                                VipOrBuyDialog.newInstance(result)
                                    .apply {
                                        onSuperVipCallback = PicDetailOnCreate7SuperVip(activity)
                                        onBuyCallback = PicDetailOnCreate7Buy(activity)
                                    }.show(
                                        activity.supportFragmentManager,
                                        "vip_or_buy"
                                    )
                            }
                        }
                    }
                } else {
                    // VIPs and buyers of this wallpaper bypass the access switch.
                    PicDetailActivity.savePictureFor(
                        activity,
                        activity,
                        PicDetailActivity.getPosition(activity),
                        PicDetailActivity.getTypeDesktop(activity)
                    )

                }
            } else {
                // Pay modes other than 1 never check VIP status or purchase.
                PicDetailActivity.savePictureFor(
                    activity,
                    activity,
                    PicDetailActivity.getPosition(activity),
                    PicDetailActivity.getTypeDesktop(activity)
                )

            }
        }
    }
}
