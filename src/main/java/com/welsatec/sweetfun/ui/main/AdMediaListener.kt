/*
 * Implements every native ad video callback as an empty method, so video playback events are
 * received and dropped.
 */
package com.welsatec.sweetfun.ui.main

import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.comm.util.AdError

class AdMediaListener: NativeADMediaListener {
    override fun onVideoInit() {
    }

    override fun onVideoLoading() {

    }

    override fun onVideoReady() {

    }

    override fun onVideoStart() {

    }

    override fun onVideoPause() {

    }

    override fun onVideoResume() {

    }

    override fun onVideoCompleted() {

    }

    /**
     * Video errors are dropped as well; nothing is logged or reported.
     */
    override fun onVideoError(error: AdError?) {

    }

    override fun onVideoStop() {

    }

    override fun onVideoLoaded(duration: Int) {

    }

    override fun onVideoClicked() {

    }
}
