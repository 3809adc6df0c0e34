/*
 * Supplies a native ad media listener whose callbacks are all empty, so video lifecycle events
 * from init through completion, as well as errors, clicks and stop, have no effect.
 */
package com.welsatec.fz.ui.main

import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.comm.util.AdError

class AdVideoListener : NativeADMediaListener {
    override fun onVideoInit() {
    }

    override fun onVideoLoading() {
    }

    override fun onVideoReady() {
    }

    override fun onVideoLoaded(i: Int) {
    }

    override fun onVideoStart() {
    }

    override fun onVideoPause() {
    }

    override fun onVideoResume() {
    }

    override fun onVideoCompleted() {
    }

    override fun onVideoError(adError: AdError?) {
    }

    override fun onVideoClicked() {
    }

    override fun onVideoStop() {
    }
}
