/*
 * Gson type token that lets picture category JSON be parsed into ArrayList<CategoryData>.
 */
package com.welsatec.sweetfun.ui.user

import com.welsatec.sweetfun.http.bean.CategoryData
import com.google.gson.reflect.TypeToken

class PicCategoryListToken : TypeToken<ArrayList<CategoryData>>() {


}
