package com.welsatec.sweetfun.http.bean

import java.util.ArrayList

data class HomePopBean(val result: ArrayList<HomePop>? = null) : BaseBean()
