/*
 * Listens to video events of one gdt native express ad view and attaches that view once its video
 * is cached. Most callbacks only log. When caching finishes and the shared shouldRender flag is
 * true, the ad view replaces whatever the item's container holds, is rendered, and the first entry
 * of the shared adViews list is removed.
 */
package com.welsatec.sweetfun.ui.main

import android.util.Log
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError
import databinding.AdExpressItemBinding
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

// 广点通(gdt)原生模版广告视频回调适配器
class ExpressVideoListener(
    private val shouldRender: Ref.BooleanRef,
    private val binding: AdExpressItemBinding,
    private val adView: NativeExpressADView,
    private val adViews: CopyOnWriteArrayList<NativeExpressADView>
) : NativeExpressMediaListener {
    override fun onVideoInit(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoInit")
    }

    override fun onVideoLoading(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoLoading")
    }

    override fun onVideoReady(view: NativeExpressADView?, duration: Long) {
        Log.d("SourceItemAdapter", "gdt onVideoReady")
    }

    override fun onVideoStart(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoStart")
    }

    override fun onVideoPause(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoPause")
    }

    override fun onVideoComplete(view: NativeExpressADView?) {
    }

    override fun onVideoError(view: NativeExpressADView?, error: AdError?) {
        Log.d("SourceItemAdapter", "gdt onVideoError")
    }

    override fun onVideoPageOpen(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoPageOpen")
    }

    override fun onVideoPageClose(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoPageClose")
    }

    /**
     * The Ref is read when this callback fires, not when the listener was built, so its value at
     * cache time decides whether the view is attached.
     */
    override fun onVideoCached(view: NativeExpressADView?) {
        Log.d("SourceItemAdapter", "gdt onVideoCached")
        if (shouldRender.element) {
            // Any earlier child is cleared so the container ends up holding only adView.
            if (binding.adContainer.childCount > 0) {
                binding.adContainer.removeAllViews()
            }
            binding.adContainer.addView(adView)
            adView.render()
            // Drops the head of the shared list after rendering; an empty list makes removeAt
            // throw.
            adViews.removeAt(0)
        }
    }

}
