/*
 * Keeps the picture detail screen's controls in step with the page the user snaps to. When
 * scrolling settles, it finds the snapped view, stores its index in activity.position, and reads
 * that item from the adapter as a SourceListResult. Preferences map the item's oriImage to a local
 * path, and whether that file exists decides between "downloaded" and "download" labels and icons.
 * It then may advance activity.lastTime and toggles the d, i and n views. Every item in
 * adapter.data at that index must be a SourceListResult, or the casts throw.
 */
package com.welsatec.fz.ui.main.f_paper

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.welsatec.fz.R
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.bean.SourceListResult

import java.io.File
import java.util.Calendar

class SnapScrollListener(
    private val helper: PagerSnapHelper,
    private val manager: LinearLayoutManager,
    private val activity: PicDetailActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Only the idle state is handled, so dragging and settling frames leave the UI unchanged.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            helper.findSnapView(manager)?.let {
                activity.position = manager.getPosition(it)
                // If there is no adapter, nothing below runs, but position has already been
                // updated.
                val list = activity.adapter?.data ?: return
                // The preference key is the item's oriImage; the stored string is used as a file
                // path, and a file that does not exist counts as not yet downloaded.
                val path = FzPref.instance.getStringValue(
                    (list[activity.position] as SourceListResult).oriImage)
                val f = File(path)
                // wallType 6 updates only the n label; the listed types update the p label and e's
                // background; any other type changes neither.
                when((list[activity.position] as SourceListResult).wallType) {
                    6 -> {
                        if (f.exists()) {
                            activity.binding.n.text = "已下载到本地"
                        } else {
                            activity.binding.n.text = "下载到本地"
                        }
                    }
                    1, 2, 3, 4, 5, 7, 13 -> {
                        if (f.exists()) {
                            activity.binding.p.text = "已下载"
                            activity.binding.e.setBackgroundResource(R.drawable.ic_original_pic_func)
                        } else {
                            activity.binding.p.text = "下载原图"
                            activity.binding.e.setBackgroundResource(R.drawable.ic_thumb_pic_func)
                        }
                    }
                }
                if ((list[activity.position] as SourceListResult).id != null) {
                    val curTime = Calendar.getInstance().timeInMillis
                    // lastTime moves to now only when more than imageHeight milliseconds have
                    // passed. For example, with lastTime 1000 and imageHeight 500, a time of 1400
                    // keeps 1000 and a time of 1600 sets 1600. Items without an id never touch
                    // lastTime.
                    if (curTime - activity.lastTime > activity.imageHeight) {
                        activity.lastTime = curTime
                    }
                }
                // Ad items hide all three views. Other items show d, plus i or n depending on
                // wallType, and hide the other one. Any other wallType leaves i and n unchanged.
                if ((list[activity.position] as SourceListResult).isAd) {
                    activity.binding.d.visibility = View.GONE
                    activity.binding.i.visibility = View.GONE
                    activity.binding.n.visibility = View.GONE
                } else {
                    activity.binding.d.visibility = View.VISIBLE

                    when ((list[activity.position] as SourceListResult).wallType) {
                        1, 2, 3, 4, 5, 7, 13 -> {
                            activity.binding.i.visibility = View.VISIBLE
                            activity.binding.n.visibility = View.GONE
                        }

                        6 -> {
                            activity.binding.n.visibility = View.VISIBLE
                            activity.binding.i.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
