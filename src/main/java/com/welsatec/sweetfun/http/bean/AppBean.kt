package com.welsatec.sweetfun.http.bean

/**
 * The app's part of a ContextBean; nothing reads a field of it.
 */
class AppBean
