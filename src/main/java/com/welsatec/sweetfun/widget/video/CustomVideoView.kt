package com.welsatec.sweetfun.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

/**
 * A VideoView that keeps the video's own proportions: once the video size is known it fills the
 * width it is given and takes the matching height, within the height allowed. It reports play
 * and pause to a [PlayPauseListener].
 */
open class CustomVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs) {

    interface PlayPauseListener {
        fun onPlay()
        fun onPause()
    }

    /** The same callbacks, under the name some callers implement. */
    interface Listener : PlayPauseListener

    private var videoWidth = 0
    private var videoHeight = 0
    private var playPauseListener: PlayPauseListener? = null

    fun setPlayPauseListener(listener: PlayPauseListener?) {
        playPauseListener = listener
    }

    /** Sizes the view for a video of [width] x [height]; call requestLayout afterwards. */
    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
    }

    fun updateVideoSize(width: Int, height: Int) = setVideoSize(width, height)

    override fun start() {
        super.start()
        playPauseListener?.onPlay()
    }

    override fun pause() {
        super.pause()
        playPauseListener?.onPause()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = View.getDefaultSize(videoWidth, widthMeasureSpec)
        var height = width * videoHeight / videoWidth
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val maxHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight
        }
        setMeasuredDimension(width, height)
    }
}
