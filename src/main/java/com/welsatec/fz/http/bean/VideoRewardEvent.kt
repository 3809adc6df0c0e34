package com.welsatec.fz.http.bean

/**
 * 视频奖励事件
 */
class VideoRewardEvent
