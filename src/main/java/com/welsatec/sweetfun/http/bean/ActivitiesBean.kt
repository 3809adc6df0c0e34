package com.welsatec.sweetfun.http.bean

import java.util.ArrayList

data class ActivitiesBean(var result: ArrayList<ActivitiesResult>? = null) : BaseBean()
