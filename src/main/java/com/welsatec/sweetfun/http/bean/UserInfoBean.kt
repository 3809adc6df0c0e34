package com.welsatec.sweetfun.http.bean

data class UserInfoBean(var result: UserInfoResult? = null) : BaseBean()
