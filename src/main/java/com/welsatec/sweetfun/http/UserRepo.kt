package com.welsatec.sweetfun.http

import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.UserInfoBean
import io.reactivex.Observable

/**
 * Login and the account. The user is the one whose token AddParamsInterceptor sends.
 */
object UserRepo {

    /**
     * loginType 0 guest (by the device's union id), 1 phone with the code of getVerCode, 2 WeChat
     * with the code of its sign-in. The answer's result is the new token.
     */
    fun login(mobile: String, verCode: String, code: String, loginType: Int): Observable<LoginBean> {
        val body = mapOf("mobile" to mobile, "verCode" to verCode, "code" to code, "loginType" to loginType)
        return PicRepo.getPictureApi().login(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }

    fun getUserInfo(): Observable<UserInfoBean> {
        return PicRepo.getPictureApi().getUserInfo().compose(UserThreadTransformer())
    }

    fun logout(): Observable<BaseBean> {
        return PicRepo.getPictureApi().logout().compose(UserThreadTransformer())
    }

    fun getVerCode(mobile: String, type: Int): Observable<BaseBean> {
        val body = mapOf("mobile" to mobile, "type" to type)
        return PicRepo.getPictureApi().getVerCode(PicRepo.convertMapToRequestBody(body))
            .compose(UserThreadTransformer())
    }
}
