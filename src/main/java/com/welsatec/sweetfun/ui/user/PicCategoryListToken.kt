package com.welsatec.sweetfun.ui.user

import com.welsatec.sweetfun.http.bean.CategoryData
import p5.a

/**
 * Passed through .type to Gson in loadPicCategories, so the cached JSON parses as
 * ArrayList<CategoryData>.
 */
class PicCategoryListToken : a<ArrayList<CategoryData>>() {


}
