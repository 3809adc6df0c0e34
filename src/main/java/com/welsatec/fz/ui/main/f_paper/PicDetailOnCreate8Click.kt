/*
 * Handles a click that applies the item at the activity's current position using the call-show
 * type. It stores the item as the current result, logs a tracking event for some wall types and
 * reports use, then routes it. In pay mode 1, a non-VIP user who has not bought it goes by
 * useAccess: 1 reuses a locally stored file or falls back to savePictureFor, and 2 or 3 open the
 * VIP-or-buy dialog. VIPs, buyers and other pay modes call savePictureFor directly.
 */
package com.welsatec.fz.ui.main.f_paper

import ad.AdConfig2
import app.tracking.MobEventTracker
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import java.io.File

class PicDetailOnCreate8Click(private val activity: PicDetailActivity) : () -> Unit {
    override fun invoke() {

        // A null adapter makes the click do nothing, and the activity's position must be a valid
        // index into the data.
        val list = PicDetailActivity.getAdapter(activity)?.data
        if (list != null) {
            val result = list[PicDetailActivity.getPosition(activity)]
            // Set before the branches, since the useAccess switch reads the item back through
            // getCurrentResult.
            PicDetailActivity.setCurrentResult(activity, result)
            // wallType 4, 5 and 13 each log their own click event through MobEventTracker; every
            // other type logs nothing.
            when(result.wallType){
                4-> MobEventTracker.logEvent(activity, false, "wechat_face_click")
                5 -> MobEventTracker.logEvent(activity, false, "wechat_qq_click")
                13 -> MobEventTracker.logEvent(activity, false, "wechat_global_click")
            }
            // The report is skipped without an id or without a cateId.
            if (result.id != null && result.cateId != null) {
                PicDetailActivity.reportWallpaperUseFor(
                    activity,
                    result.wallType,
                    result.id!!,
                    result.cateId!!
                )
            }
            if (AdConfig2.instance.payMode() == 1) {
                if (!isVip() && !result.haveBuyWall) {
                    // Only useAccess 1, 2 and 3 act; any other value ends the click after the
                    // event and report.
                    when (PicDetailActivity.getCurrentResult(activity)!!.useAccess) {
                        1 -> {
                            val oriImage = result.oriImage
                            if (oriImage != null) {
                                // The local path comes from FzPref under the oriImage value. An
                                // existing file is applied directly with the call-show type, a
                                // missing one goes through savePictureFor by position, and a null
                                // oriImage does nothing.
                                val path =
                                    FzPref.instance.getStringValue(oriImage)
                                val file = File(path)
                                if (file.exists()) {
                                    //有这个图片

                                    PicDetailActivity.handleDownloadedFileFor(
                                        activity,
                                        file,
                                        PicDetailActivity.getTypeCallShow(activity)
                                    )
                                } else {
                                    PicDetailActivity.savePictureFor(
                                        activity,
                                        activity,
                                        PicDetailActivity.getPosition(activity),
                                        PicDetailActivity.getTypeCallShow(activity)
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
                                    PicDetailActivity.getTypeCallShow(activity)
                                )
                            } else {
                                // Super-VIP and buy callbacks are set in apply before show, and
                                // the dialog is shown with the tag vip_or_buy.
                                VipOrBuyDialog.newInstance(result)
                                    .apply {
                                        onSuperVipCallback = PicDetailOnCreate8SuperVip(activity)
                                        onBuyCallback = PicDetailOnCreate8Buy(activity)
                                    }.show(
                                        activity.supportFragmentManager,
                                        "vip_or_buy"
                                    )
                            }
                        }
                    }
                } else {
                    // A VIP, or a user who already bought this item, goes straight to
                    // savePictureFor.
                    PicDetailActivity.savePictureFor(
                        activity,
                        activity,
                        PicDetailActivity.getPosition(activity),
                        PicDetailActivity.getTypeCallShow(activity)
                    )

                }
            } else {
                // Pay modes other than 1 apply the item with no VIP or purchase check.
                PicDetailActivity.savePictureFor(
                    activity,
                    activity,
                    PicDetailActivity.getPosition(activity),
                    PicDetailActivity.getTypeCallShow(activity)
                )

            }
        }
    }
}
