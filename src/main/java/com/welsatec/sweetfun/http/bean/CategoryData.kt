package com.welsatec.sweetfun.http.bean

import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import java.io.Serializable

data class CategoryData(
    var id: String? = "",
    var wallType: Int = WALL_TYPE_PIC,
    var category: String = ""
) : Serializable
