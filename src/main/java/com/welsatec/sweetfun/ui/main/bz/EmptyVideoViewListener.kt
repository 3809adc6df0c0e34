/*
 * Video view listener that ignores play and pause events, for callers that need neither.
 */
package com.welsatec.sweetfun.ui.main.bz

import com.welsatec.sweetfun.widget.video.CustomVideoView

class EmptyVideoViewListener : CustomVideoView.Listener {
    override fun onPlay() {
        // no-op
    }

    override fun onPause() {
        // no-op
    }
}
