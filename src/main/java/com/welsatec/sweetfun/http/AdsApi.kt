/*
 * Sends ad log reports as form-encoded POSTs to Stat/AdverLog. The response body is read into a
 * MaoBean. create builds a fresh client and Retrofit instance on each call, with a 10 MiB disk
 * cache, 6-second timeouts and AddParamsInterceptor. Callers must invoke reportAds from a
 * coroutine because it is a suspend function.
 */
package com.welsatec.sweetfun.http

import android.content.Context

import com.welsatec.sweetfun.http.interceptor.AddParamsInterceptor

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * <pre>
 * desc   : 广告接口
 * </pre>
 */
internal interface AdsApi {

    /**
     * 上报广告日志
     */
    @FormUrlEncoded
    @POST("Stat/AdverLog")
    suspend fun reportAds(
        @Field("positionID") positionID: String?,
        @Field("placeID") placeID: Int,
        @Field("adverID") adverID: String?,
        @Field("sourceID") sourceID: Int,
        @Field("type") type: Int,
        @Field("title") title: String?,
        @Field("desc") desc: String?,
        @Field("adSdkVer") adSdkVer: String?
    ): MaoBean

    companion object {

        /**
         * 60 * 100 ms is 6000 ms, which is 6 seconds, not 60. The same applies to the write and
         * connect timeouts.
         */
        private const val READ_TIMEOUT = (60 * 100).toLong()
        private const val WRITE_TIMEOUT = (60 * 100).toLong()
        private const val CONNECT_TIMEOUT = (60 * 100).toLong()

        internal fun create(context: Context): AdsApi {
            val cacheUrl = File(context.cacheDir, "cache")
            // 1024 * 1024 * 10 = 10,485,760 bytes (10 MiB), kept in a "cache" folder under the app
            // cache directory.
            val cache = Cache(cacheUrl, (1024 * 1024 * 10).toLong())

            // retryOnConnectionFailure(true) lets OkHttp quietly repeat a request after some
            // connection failures, so one report may reach the server more than once.
            val okHttpClientBuilder = OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cache(cache)
                .retryOnConnectionFailure(true)
            // An application interceptor runs once per call, before the cache and the network, so
            // whatever it adds goes on every report.
            okHttpClientBuilder.addInterceptor(AddParamsInterceptor())
            // Retrofit requires the base URL to end in a slash, and the relative path
            // "Stat/AdverLog" is joined onto it.
            return Retrofit.Builder().client(okHttpClientBuilder.build())
                .baseUrl("http://adstat.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(
                    AdsApi::class.java
                )
        }


    }


}
