package com.welsatec.sweetfun.http.bean

data class UnionIdResult(val data: UnionId? = null) : BaseResult() {
    data class UnionId(var unionId: String = "")
}
