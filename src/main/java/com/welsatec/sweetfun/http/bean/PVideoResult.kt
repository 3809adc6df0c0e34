package com.welsatec.sweetfun.http.bean

/**
 * A page of the video search of PicApi.
 */
data class PVideoResult(var videos: List<Video>? = null) {
    data class Video(var video_files: List<VideoFile>? = null)

    data class VideoFile(
        var width: Int = 0,
        var height: Int = 0,
        var quality: String? = null,
        var file_type: String? = null,
        var link: String? = null
    )
}
