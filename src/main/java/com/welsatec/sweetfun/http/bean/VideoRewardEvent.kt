package com.welsatec.sweetfun.http.bean

/**
 * 视频奖励事件
 */
class VideoRewardEvent
