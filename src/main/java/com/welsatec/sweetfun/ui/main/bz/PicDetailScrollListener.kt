/*
 * Keeps the detail screen's bottom controls in step with the page a PagerSnapHelper settles on.
 * When scrolling stops, it finds the snapped view, stores its adapter position in the activity and
 * reads that item from the adapter data. It checks whether a file exists at the path saved in
 * preferences under the item's oriImage, then sets the download label and icon to match. It also
 * updates the activity's last click time and picks which bottom layouts are visible from the ad
 * flag and wall type.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.bean.SourceListResult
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

/**
 * snapHelper and layoutManager must belong to the same RecyclerView, because the snapped view's
 * position is looked up through this layout manager.
 */
internal class PicDetailScrollListener(
    private val snapHelper: PagerSnapHelper,
    private val layoutManager: LinearLayoutManager,
    private val activity: PicDetailActivity,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Work happens only once scrolling settles, so drag and fling frames do not touch the UI.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            //获取剧中的view
            val centerView = snapHelper.findSnapView(layoutManager)
            // findSnapView returns null when the layout manager has no children, and then nothing
            // is updated.
            if (centerView != null) {
                //获取居中图片在集合中到位置
                activity.currentPosition = layoutManager.getPosition(centerView)

                // as? yields null when the adapter is missing or its data is not a MutableList;
                // element types are not checked here.
                @Suppress("UNCHECKED_CAST")
                val data = activity.picAdapter?.data as? MutableList<SourceListResult>
                if (data !== null) {
                    // The preference stored under the item's oriImage value is treated as the
                    // downloaded file path, and whether that file exists decides the download
                    // state shown.
                    val localPath = FzPref.getStringForKey(data[activity.currentPosition].oriImage)
                    val localDownloadFile = File(localPath)
                    val wallType = data[activity.currentPosition].wallType

                    // Picture-like types and global face share the download text and icon, avatar
                    // changes only the local download text, and any other wall type changes
                    // neither.
                    when(wallType) {
                        WALL_TYPE_PIC, WALL_TYPE_DYNAMIC, WALL_TYPE_CHARGE, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_CALL_SHOW -> {
                            if (localDownloadFile.exists()) {
                                activity.binding.tvDownload.text = "已下载"
                                activity.binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                            } else {
                                activity.binding.tvDownload.text = "下载原图"
                                activity.binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                            }
                        }
                        // Avatar items change only tvDownloadLocal's text, so ivDownload keeps
                        // whatever icon the previous page set.
                        WALL_TYPE_AVATAR -> {
                            if (localDownloadFile.exists()) {
                                activity.binding.tvDownloadLocal.text = "已下载到本地"
                            } else {
                                activity.binding.tvDownloadLocal.text = "下载到本地"
                            }
                        }
                        WALL_TYPE_GLOBAL_FACE -> {
                            if (localDownloadFile.exists()) {
                                activity.binding.tvDownload.text = "已下载"
                                activity.binding.ivDownload.setBackgroundResource(R.drawable.ic_original_pic_func)
                            } else {
                                activity.binding.tvDownload.text = "下载原图"
                                activity.binding.ivDownload.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                            }
                        }

                    }

                    // Only items with an id touch the timing, and lastClickTime moves only when
                    // more than clickInterval ms have passed; with an interval of 1000, a settle
                    // 1500 ms after the last record updates it, while one after 800 ms does not.
                    if (data[activity.currentPosition].id != null) {
                        // 距上次记录超过间隔时更新记录时间
                        val currentTime = Calendar.getInstance().timeInMillis
                        if (currentTime - activity.lastClickTime > activity.clickInterval) {
                            activity.lastClickTime = currentTime
                        }
                    }
                    // Ad pages hide every bottom control.
                    if (data[activity.currentPosition].isAd) {
                        activity.binding.layoutBottom.visibility = View.GONE
                        activity.binding.layoutDownload.visibility = View.GONE
                        activity.binding.tvDownloadLocal.visibility = View.GONE
                    } else {
                        activity.binding.layoutBottom.visibility = View.VISIBLE
                        activity.binding.layoutDownload.visibility = View.GONE
                        activity.binding.tvDownloadLocal.visibility = View.GONE
                        when (data[activity.currentPosition].wallType) {
                            WALL_TYPE_PIC, WALL_TYPE_DYNAMIC, WALL_TYPE_CHARGE, WALL_TYPE_WECHAT_FACE, WALL_TYPE_QQ_FACE, WALL_TYPE_CALL_SHOW -> {
                                activity.binding.layoutDownload.visibility = View.VISIBLE
                            }
                            WALL_TYPE_AVATAR -> {
                                activity.binding.tvDownloadLocal.visibility = View.VISIBLE
                            }
                            WALL_TYPE_GLOBAL_FACE -> {
                                activity.binding.layoutDownload.visibility = View.VISIBLE
                            }

                        }
                    }
                    //每次切换照片都在这里判断，并展示当前图片的下载状态。
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

    }
}
