/*
 * Handles a tap on the current wallpaper item. It shows the guide if needed, records the item as
 * currentResult, and reports the click. It then plays the video or asks for VIP or purchase. In
 * mode 1 access is gated by useAccess; in other modes the video plays whenever both URLs exist.
 */
package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import com.welsatec.sweetfun.utils.isVip
import adconfig.AdConfig2

class WallItemClickAction(private val activity: DynamicDetailActivity) :Function0<Unit> {
  override fun invoke() {
    // The guide step runs before the adapter check, so it happens even without data.
    activity.showGuide(activity.needGuide())
    val adapter = activity.adapter
    if (adapter == null || adapter.data == null) {
      return
    }
    val result = adapter.data[activity.currentPosition]
    activity.currentResult = result
    // Reporting is skipped when id is null; when id is present, cateId must be non-null.
    result.id?.let {
      activity.reportPaperClick(result.wallType,
        it, result.cateId!!
      )
    }
    // 仅在模式1下校验使用权限
    if (AdConfig2.instance.mode == 1) {
      // The access level comes from activity.videoResult, not the tapped item, and videoResult
      // must be non-null in mode 1.
      val adResult = activity.videoResult!!
      when (adResult.useAccess) {
        1 -> {
          result.videoUrl?.let { videoUrl ->
            result.thumbVideoUrl?.let { thumbVideoUrl ->
              activity.playVideo(
                false,
                result.id!!,
                videoUrl,
                thumbVideoUrl
              )
            }
          }
        }

        // Other useAccess values, or a missing video or thumbnail URL, leave the tap without
        // playback.
        2, 3 -> {
          if (isVip() || result.haveBuyWall) {
            result.videoUrl?.let { videoUrl ->
              result.thumbVideoUrl?.let { thumbVideoUrl ->
                activity.playVideo(
                  false,
                  result.id!!,
                  videoUrl,
                  thumbVideoUrl
                )
              }
            }
          } else {
            val vipOrBuyDialog = VipOrBuyDialog.newInstance(result)
            vipOrBuyDialog.setOnSuperVipCallback {
              activity.onSourceSelected(it)
            }
            vipOrBuyDialog.setOnBuyCallback {
              activity.onSourceSelected(it)
            }
            vipOrBuyDialog.show(
              activity.supportFragmentManager, "vip_or_buy"
            )
          }
        }
      }
    } else {
      result.videoUrl?.let { videoUrl ->
        result.thumbVideoUrl?.let { thumbVideoUrl ->
          activity.playVideo(
            false,
            result.id!!,
            videoUrl,
            thumbVideoUrl
          )
        }
      }
    }
  }
}
