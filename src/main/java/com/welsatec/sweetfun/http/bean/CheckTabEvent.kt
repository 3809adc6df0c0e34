package com.welsatec.sweetfun.http.bean

/**
 * 切换到指定Tab
 */
class CheckTabEvent(val tag: String)
