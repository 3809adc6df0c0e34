/*
 * Handles a double click on the detail screen: it selects the item at the activity's current
 * position, tracks the click and decides whether to play that item's video. The decision depends
 * on the ad type from AdConfig2 and on the item's useAccess value. Playable items go to
 * startVideo. Locked items open a VipOrBuyDialog whose callbacks report back to the same activity.
 */
package com.welsatec.fz.ui.main.f_paper

import ads.AdConfig2
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip

class DoubleClickAction(private val detailActivity: DynamicDetailActivity) : () -> Unit {
    override fun invoke() {
        // Nothing happens when the adapter or its data is null; position must be a valid index
        // into the data, or the lookup throws.
        detailActivity.adapter?.data?.let { li ->
            detailActivity.currentResult = li[detailActivity.position]
            // Tracking happens only when the selected item has an id.
            detailActivity.currentResult?.id?.let {
                detailActivity.trackWallClick(
                    wallType = detailActivity.currentResult!!.wallType, wallId = it,
                    wallCategoryId = detailActivity.currentResult!!.cateId!!
                )
            }
            // Access rules apply only when adType() returns 1; any other ad type plays every item
            // directly.
            if (AdConfig2.instance.adType() == 1) {
                // A useAccess of 1 plays without checks, 2 and 3 need VIP or a prior purchase, and
                // any other value does nothing.
                when (detailActivity.currentResult!!.useAccess) {
                    1 -> {
                        // Playback needs videoUrl, thumbVideoUrl and id all non-null; if any is
                        // missing, the click is ignored.
                        detailActivity.currentResult!!.videoUrl?.let { url ->
                            detailActivity.currentResult!!.thumbVideoUrl?.let { cover ->
                                detailActivity.currentResult!!.id?.let { id ->
                                    detailActivity.startVideo(false, id, url, cover)
                                }
                            }
                        }
                    }

                    2, 3 -> {
                        if (isVip() || detailActivity.currentResult!!.haveBuyWall) {
                            // vip or already bought: play directly
                            detailActivity.currentResult!!.videoUrl?.let { url ->
                                detailActivity.currentResult!!.thumbVideoUrl?.let { cover ->
                                    detailActivity.currentResult!!.id?.let { id ->
                                        detailActivity.startVideo(false, id, url, cover)
                                    }
                                }
                            }
                        } else {
                            // Both dialog callbacks send the chosen source back to the activity's
                            // onSourceBought.
                            VipOrBuyDialog.newInstance(detailActivity.currentResult!!)
                                .let { dialog ->
                                    dialog.setOnSuperVipCallback(
                                        SuperVipSourceCallback(detailActivity)
                                    )
                                    dialog.setOnBuyCallback(BuySourceCallback(detailActivity))
                                    dialog.show(detailActivity.supportFragmentManager, "vip_or_buy")
                                }
                        }
                    }
                }
            } else {
                detailActivity.currentResult!!.videoUrl?.let { url ->
                    detailActivity.currentResult!!.thumbVideoUrl?.let { cover ->
                        detailActivity.currentResult!!.id?.let { id ->
                            detailActivity.startVideo(false, id, url, cover)
                        }
                    }
                }
            }
        }

    }
}
