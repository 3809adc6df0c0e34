package com.welsatec.sweetfun.widget.video

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import pager.OnViewPagerListener

/**
 * Turns a RecyclerView of full-screen items into a pager: a fling settles on one item, and the
 * [OnViewPagerListener] hears which page settled and which left the screen.
 */
class CustomLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    private var lastDelta = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (childCount == 1 && lastDelta == 0) {
                listener?.onPageSelected(getPosition(view), getPosition(view) == itemCount - 1)
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            listener?.onPageRelease(lastDelta >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener)
        snapHelper.attachToRecyclerView(null)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val snapView = snapHelper.findSnapView(this)
        if (snapView == null) {
            listener?.onPageStop()
            return
        }
        val position = getPosition(snapView)
        listener?.onPageSelected(position, position == itemCount - 1)
        lastDelta = 0
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler,
                                    state: RecyclerView.State): Int {
        lastDelta = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler,
                                      state: RecyclerView.State): Int {
        lastDelta = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }
}
