/*
 * Handles a play request for the wallpaper at the activity's current position. If the video is
 * already downloaded, it only shows a toast. Otherwise, in ad mode 1, the item's useAccess level
 * decides between playing at once, an unlock dialog with a reward path, or a VIP-or-buy dialog.
 * Any other mode plays directly, and purchases chosen in either dialog return through
 * activity.onSourceSelected.
 */
package com.welsatec.fz.ui.main.f_paper

import android.os.Environment
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.ui.dialog.UnlockDialog
import com.welsatec.fz.ui.dialog.VipOrBuyDialog
import download.DownloadManager
import com.welsatec.sweetfun.utils.isVip
import com.welsatec.sweetfun.utils.showToast
import adconfig.AdConfig2

class VideoPlayClickAction(private val activity: DynamicDetailActivity) :Function0<Unit> {
  override fun invoke() {
    val adapter = activity.adapter
    if (adapter == null || adapter.data == null) {
      return
    }
    // currentPosition must be a valid index into the adapter data; currentResult is set before the
    // URL check, so it changes even when nothing plays.
    val result = adapter.data[activity.currentPosition]
    activity.currentResult = result
    if (result.videoUrl == null || result.thumbVideoUrl == null) {
      return
    }
    FzPref.instance.setIsUseWallpaperFunc(true)
    val file =
      DownloadManager.getInstance().getFile(
        result.videoUrl!!,
        Environment.DIRECTORY_MOVIES
      )
    // The file is looked up by videoUrl in the movies directory; when it exists, no playback or
    // dialog follows.
    if (file.exists()) {
      activity.showToast("目前已经是高清视频")
    } else {
      if (AdConfig2.instance.mode == 1) {
        when (result.useAccess) {
          // Level 1: non-VIP users who have not bought the wallpaper get an unlock dialog, and
          // earning its reward plays the video.
          1 -> {
            if (AdConfig2.instance.mode == 1) {
              if (!isVip() && !result.haveBuyWall) {
                activity.unlockDialog = UnlockDialog.newInstance(2)
                activity.unlockDialog?.let {
                  it.setOnPurchase{
                    activity.onSourceSelected(it)
                  }
                  it.setOnRewardEarned {
                    activity.playVideo(true, result.id!!, result.videoUrl!!, result.thumbVideoUrl!!)
                  }
                  it.show(
                    activity.supportFragmentManager, "UnlockDialog"
                  )
                }
              } else {
                activity.playVideo(true, result.id!!, result.videoUrl!!, result.thumbVideoUrl!!)
              }
            } else {
              activity.playVideo(true, result.id!!, result.videoUrl!!, result.thumbVideoUrl!!)
            }
          }
          // Levels 2 and 3 need VIP or a purchase; any other useAccess value does nothing.
          2,3 -> {
            if (isVip() || result.haveBuyWall) {
              activity.playVideo(true, result.id!!, result.videoUrl!!, result.thumbVideoUrl!!)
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
        // Each playVideo call here requires a non-null id, since it is force-unwrapped.
        activity.playVideo(true, result.id!!, result.videoUrl!!, result.thumbVideoUrl!!)
      }
    }
  }
}
