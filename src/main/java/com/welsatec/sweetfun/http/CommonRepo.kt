package com.welsatec.sweetfun.http

import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.api.ThreadTransformer
import com.welsatec.sweetfun.http.bean.ActivitiesBean
import com.welsatec.sweetfun.http.bean.ConfigBean
import com.welsatec.sweetfun.http.bean.HomePopBean
import io.reactivex.Observable

/**
 * The server's configurations.
 */
object CommonRepo {

    /**
     * The entries of config configType whose configFields is the given one, or all of them when it
     * is empty.
     */
    fun getCommonConfigs(configType: String, configFields: String): Observable<ConfigBean> {
        val body = mapOf("configType" to configType, "configFields" to configFields)
        return PicRepo.getPictureApi().getCommonConfigs(PicRepo.convertMapToRequestBody(body))
            .compose(ThreadTransformer())
    }

    /**
     * The popups of one place, e.g. "163" the home popup.
     */
    fun getDrainageConfigs(drainageId: String): Observable<HomePopBean> {
        val body = mapOf("drainageId" to drainageId)
        return PicRepo.getPictureApi().getDrainageConfigs(PicRepo.convertMapToRequestBody(body))
            .compose(ThreadTransformer())
    }

    fun getActivitiesConfigs(activityType: String): Observable<ActivitiesBean> {
        val body = mapOf("activityType" to activityType)
        return PicRepo.getPictureApi().getActivitiesConfigs(PicRepo.convertMapToRequestBody(body))
            .compose(ThreadTransformer())
    }
}
