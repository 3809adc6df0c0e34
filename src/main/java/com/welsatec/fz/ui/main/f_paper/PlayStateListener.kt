/*
 * Listens for the video view's pause and play; both callbacks do nothing.
 */
package com.welsatec.fz.ui.main.f_paper

import com.welsatec.fz.widget.video.CustomVideoView

class PlayStateListener : CustomVideoView.OnPlayStateListener {
  override fun onPause() {

  }

  override fun onPlay() {

  }
}
