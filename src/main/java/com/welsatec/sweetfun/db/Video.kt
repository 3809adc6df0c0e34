/*
 * Data holder for a video entry; unlike Picture, its cover and video URL fields are mutable, and
 * dateTime has no default.
 */
package com.welsatec.sweetfun.db

class Video(val id: Long = 0, val categoryId: String? = "", val picId: String? = "",
            val thumbUrl: String? = "", var coverUrl: String? = "", var thumbVideoUrl: String? = "",
            var videoUrl: String? = "", var isLock: Int = 0, var time: Int = 1, var dateTime: String)
