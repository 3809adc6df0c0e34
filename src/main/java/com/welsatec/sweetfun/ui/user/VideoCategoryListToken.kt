package com.welsatec.sweetfun.ui.user

import com.welsatec.sweetfun.http.bean.CategoryData
import p5.a

/**
 * Passed through .type to Gson in loadVideoCategories, so the cached JSON parses as
 * ArrayList<CategoryData>.
 */
class VideoCategoryListToken : a<ArrayList<CategoryData>>() {


}
