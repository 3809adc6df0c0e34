package com.welsatec.sweetfun.http.bean

data class VideoMemberBean(var data: VideoMemberResult? = null) : BasePayBean()
