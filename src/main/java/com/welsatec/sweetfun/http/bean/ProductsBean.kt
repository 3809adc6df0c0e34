package com.welsatec.sweetfun.http.bean

import java.util.ArrayList

data class ProductsBean(val data: ArrayList<ProductsResult>? = null) : BasePayBean()
