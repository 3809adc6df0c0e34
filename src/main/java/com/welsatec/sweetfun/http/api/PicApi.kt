package com.welsatec.sweetfun.http.api

import android.content.Context
import com.welsatec.sweetfun.http.bean.PVideoResult
import io.reactivex.Observable
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The video search of a stock video library, tried by the test screen TestPexelsActivity.
 */
interface PicApi {

    @GET("videos/search")
    fun getSearchVideo(@Query("query") query: String,
                       @Query("orientation") orientation: String,
                       @Query("size") size: String,
                       @Query("locale") locale: String,
                       @Query("per_page") perPage: Int,
                       @Query("page") page: Int): Observable<PVideoResult>

    companion object {
        fun create(context: Context): PicApi {
            val client = OkHttpClient.Builder()
                .cache(Cache(File(context.cacheDir, "pexels"), 1024 * 1024 * 10))
                .build()
            return Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.pexels.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PicApi::class.java)
        }
    }
}
