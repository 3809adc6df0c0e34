/*
 * Gives NativeADMediaListener's video callbacks empty bodies, so code that must supply a media
 * listener can pass one that ignores every playback event it is sent.
 */
package com.welsatec.sweetfun.ui.test

import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.comm.util.AdError

class NoOpMediaListener : NativeADMediaListener {
    override fun onVideoInit() {}
    override fun onVideoLoading() {}
    override fun onVideoReady() {}
    override fun onVideoLoaded(i: Int) {}
    override fun onVideoStart() {}
    override fun onVideoPause() {}
    override fun onVideoResume() {}
    override fun onVideoClicked() {}
    override fun onVideoCompleted() {}
    override fun onVideoError(error: AdError?) {}
    override fun onVideoStop() {}
}
