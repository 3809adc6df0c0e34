/*
 * Handles a click that applies the wallpaper at the activity's current position using the
 * lock-screen type. It takes that item from the adapter data, stores it as the activity's current
 * result and reports its use, then picks a path. In pay mode 1, a non-VIP user who has not bought
 * the item goes by useAccess: 1 reuses a locally stored file or falls back to savePictureFor,
 * while 2 and 3 open the VIP-or-buy dialog. VIPs, buyers and other pay modes go straight to
 * savePictureFor.
 */
package com.welsatec.fz.ui.main.f_paper

import android.util.Log
import ad.AdConfig2
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import java.io.File

class PicDetailOnCreate6Click(private val activity: PicDetailActivity) : () -> Unit {
    override fun invoke() {
        // A null adapter ends the click with no effect, and the activity's position must be a
        // valid index into the adapter data.
        val list = PicDetailActivity.getAdapter(activity)?.data
        if (list != null) {
            val result = list[PicDetailActivity.getPosition(activity)]
            // Stored before the branches because the useAccess check below reads the item back
            // through getCurrentResult.
            PicDetailActivity.setCurrentResult(activity, result)
            if (result.id != null) {
                // The use report is sent only when the item has an id.
                PicDetailActivity.reportWallpaperUseFor(
                    activity,
                    result.wallType,
                    result.id!!,
                    result.cateId!!
                )
            }
            if (AdConfig2.instance.payMode() == 1) {
                if (!isVip() && !result.haveBuyWall) {
                    Log.d(
                        activity.TAG,
                        "onCallback useAccess: " + PicDetailActivity.getCurrentResult(activity)!!
                            .useAccess
                    )
                    // Only useAccess 1, 2 and 3 do anything here; any other value leaves the click
                    // with no visible effect after the report.
                    when (PicDetailActivity.getCurrentResult(activity)!!.useAccess) {
                        1 -> {
                            val oriImage = result.oriImage
                            if (oriImage != null) {
                                val path =
                                    FzPref.instance.getStringValue(oriImage)
                                val file = File(path)
                                if (file.exists()) {
                                    //有这个图片
                                    PicDetailActivity.handleDownloadedFileFor(
                                        activity,
                                        file,
                                        PicDetailActivity.getTypeLock(activity)
                                    )
                                } else {
                                    PicDetailActivity.savePictureFor(
                                        activity,
                                        activity,
                                        PicDetailActivity.getPosition(activity),
                                        PicDetailActivity.getTypeLock(activity)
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
                                    PicDetailActivity.getTypeLock(activity)
                                )
                            } else {
                                // The dialog gets this result, and its super-VIP and buy callbacks
                                // are set before show, tagged vip_or_buy on the activity's
                                // fragment manager.
                                VipOrBuyDialog.newInstance(result).apply {
                                    onSuperVipCallback =
                                        PicDetailOnCreate6SuperVip(activity)
                                    onBuyCallback =
                                        PicDetailOnCreate6Buy(activity)
                                    show(
                                        activity.supportFragmentManager,
                                        "vip_or_buy"
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // A VIP, or a user who already bought this wallpaper, skips the access check
                    // entirely.
                    PicDetailActivity.savePictureFor(
                        activity,
                        activity,
                        PicDetailActivity.getPosition(activity),
                        PicDetailActivity.getTypeLock(activity)
                    )
                }
            } else {
                // Pay modes other than 1 apply the wallpaper without any VIP or purchase check.
                PicDetailActivity.savePictureFor(
                    activity,
                    activity,
                    PicDetailActivity.getPosition(activity),
                    PicDetailActivity.getTypeLock(activity)
                )
            }
        }
    }
}
