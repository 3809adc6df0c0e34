/*
 * Updates PicDetailActivity after a paging scroll settles. It finds the snapped page, stores its
 * adapter position in activity.position, and refreshes the download label, original-image icon and
 * menu visibility for that item. The download state comes from whether a file exists at the path
 * FzPref keeps under the item's oriImage key. LockWallpaperPermissionCallback later reads the same
 * position field to pick the selected item, so the two depend on this listener running first.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CHARGE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import java.io.File
import java.util.Calendar

class ScrollSnapListener(
    private val helper: PagerSnapHelper,
    private val manager: LinearLayoutManager,
    private val activity: PicDetailActivity

) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Work runs only once scrolling is idle, so positions passed mid-fling never touch the UI.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val snapView = helper.findSnapView(manager)

            // When no snap view is found, position keeps its previous value and nothing is
            // refreshed.
            if (snapView != null) {
                // 获取当前位置
                activity.position = manager.getPosition(snapView)
                val currentList = activity.adapter?.data

                // 在这里处理滚动到新位置后的操作
                currentList?.let {
                    // Position must be a valid index into the adapter data or this indexing
                    // throws.
                    val file = File(FzPref.getStringForKey(it[activity.position].oriImage))
                    // Seven picture-like types update tvDownloadState and the icon, avatars update
                    // tvDownload, and any other type leaves the labels as the previous page set
                    // them.
                    when (it[activity.position].wallType) {
                        in arrayOf(WALL_TYPE_PIC, WALL_TYPE_DYNAMIC, WALL_TYPE_CHARGE, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_CALL_SHOW, WALL_TYPE_GLOBAL_FACE) -> {
                            if (file.exists()) {
                                activity.binding.tvDownloadState.text = "已下载"
                                activity.binding.ivOriginalFunc.setBackgroundResource(R.drawable.ic_original_pic_func)
                            } else {
                                activity.binding.tvDownloadState.text = "下载原图"
                                activity.binding.ivOriginalFunc.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                            }
                        }

                        WALL_TYPE_AVATAR -> {
                            if (file.exists()) {
                                activity.binding.tvDownload.text = "已下载到本地"
                            } else {
                                activity.binding.tvDownload.text = "下载到本地"
                            }
                        }
                    }
                    // For items with an id, timestamp moves forward only when more than thumbWidth
                    // has passed; with timestamp 1000 and thumbWidth 500, a settle at 1400 keeps
                    // 1000 and one at 1600 sets 1600.
                    if (it[activity.position].id != null) {
                        val currentTime = Calendar.getInstance().timeInMillis
                        if (currentTime - activity.timestamp > activity.thumbWidth) {
                            activity.timestamp = currentTime
                        }
                    }

                    // Ad pages hide the function bar, menu and download text, so the checks above
                    // only change labels that stay hidden.
                    if (it[activity.position].isAd) {
                        activity.binding.funcLayout.visibility = View.GONE
                        activity.binding.llMenu.visibility = View.GONE
                        activity.binding.tvDownload.visibility = View.GONE
                    } else {
                        activity.binding.funcLayout.visibility = View.VISIBLE
                        // A non-ad item whose type matches neither branch keeps the menu and
                        // download visibility left by the previous page.
                        when (it[activity.position].wallType) {
                            in arrayOf(WALL_TYPE_PIC, WALL_TYPE_DYNAMIC, WALL_TYPE_CHARGE, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_CALL_SHOW, WALL_TYPE_GLOBAL_FACE) -> {
                                activity.binding.llMenu.visibility = View.VISIBLE
                                activity.binding.tvDownload.visibility = View.GONE
                            }

                            WALL_TYPE_AVATAR -> {
                                activity.binding.tvDownload.visibility = View.VISIBLE
                                activity.binding.llMenu.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }



}
