package com.welsatec.sweetfun.http.interceptor

import android.content.Context
import app.push.AppContextHolder
import com.welsatec.sweetfun.FzApp
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * Adds the common parameters to every request's query: the login token and the device's union id,
 * as FzPref stores them (its file fz_cloudwp_sp). Read here from the file, so that the http layer
 * does not depend on FzPref. An answer of errorCode 2 says the token is not valid (as Events.kt
 * reads code 2): FzApp tells the open screens, which drop it and log in as a guest.
 */
class AddParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val sp = AppContextHolder.instance.getSharedPreferences("fz_cloudwp_sp", Context.MODE_PRIVATE)
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("token", sp.getString("token", ""))
            .addQueryParameter("unionId", sp.getString("report_info_unionid", ""))
            .build()
        val response = chain.proceed(request.newBuilder().url(url).build())
        val answer = runCatching { JSONObject(response.peekBody(1L shl 20).string()) }.getOrNull()
        if (answer?.optInt("errorCode") == 2) FzApp.instance.sendTokenInvalid()
        return response
    }
}
