/*
 * Gson type token for parsing cached video category JSON into ArrayList<CategoryData>.
 */
package com.welsatec.sweetfun.ui.user

import com.welsatec.sweetfun.http.bean.CategoryData
import com.google.gson.reflect.TypeToken

class VideoCategoryListToken : TypeToken<ArrayList<CategoryData>>() {


}
