package com.welsatec.sweetfun.http.bean

import java.io.Serializable

data class CategoryData(
    var id: String? = "",
    var wallType: Int = 1,
    var category: String = ""
) : Serializable
