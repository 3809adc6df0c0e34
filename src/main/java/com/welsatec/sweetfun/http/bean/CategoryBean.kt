package com.welsatec.sweetfun.http.bean

import java.util.ArrayList

data class CategoryBean(var result: ArrayList<CategoryData>? = null) : BaseBean()
