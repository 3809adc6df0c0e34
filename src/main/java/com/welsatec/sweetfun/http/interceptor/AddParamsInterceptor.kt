package com.welsatec.sweetfun.http.interceptor

import android.content.Context
import app.push.AppContextHolder
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common parameters to every request's query: the login token and the device's union id,
 * as FzPref stores them (its file fz_cloudwp_sp). Read here from the file, so that the http layer
 * does not depend on FzPref and FzApp.
 */
class AddParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val sp = AppContextHolder.instance.getSharedPreferences("fz_cloudwp_sp", Context.MODE_PRIVATE)
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("token", sp.getString("token", ""))
            .addQueryParameter("unionId", sp.getString("report_info_unionid", ""))
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
