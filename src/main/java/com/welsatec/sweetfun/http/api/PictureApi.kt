package com.welsatec.sweetfun.http.api

import android.content.Context

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.ReportBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.interceptor.AddParamsInterceptor

import retrofit2.converter.gson.GsonConverterFactory

import io.reactivex.Observable

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

interface PictureApi {

    @POST("newWallper/getNewWallPapersByPage")
    fun getSourceList(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/v2/getNewWallPapersByPage")
    fun getSourceList2(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/searchNewWallPapersByPage")
    fun searchPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/wallExportNew")
    fun dataReportNew(@Body body: RequestBody): Observable<ReportBean>

    @POST("newWallper/wallExport")
    fun dataReport(@Body body: RequestBody): Observable<ReportBean>

    @POST("newWallper/wallUseExport")
    fun wpUseReport(@Body body: RequestBody): Observable<BaseBean>

    @POST("newWallper/getNewCatesBysource")
    fun getNewCategories(@Body body: RequestBody): Observable<CategoryBean>

    @POST("newWallper/getWallpapersByIds")
    fun getWallpapersByIds(@Body body: RequestBody): Observable<SourceListBean>

    @POST("user/getCollectsByPage")
    fun getCollectionPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("user/getUseByPage")
    fun getUsedPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("user/getUserBuyByPage")
    fun getBoughtPic(@Body body: RequestBody): Observable<SourceListBean>

    @POST("userUpload/getMyWorks")
    fun getProduction(@Body body: RequestBody): Observable<SourceListBean>

    @POST("newWallper/wallCollectExport")
    fun collectPic(@Body body: RequestBody): Observable<BaseBean>

    @Multipart
    @POST("userUpload/uplaodPaper")
    fun uploadFile(@Part("description") description: RequestBody,
                   @Part("wallType") wallType: RequestBody,
                   @Part("categoryId") categoryId: RequestBody,
                   @Part("contact") contact: RequestBody,
                   @Part file: MultipartBody.Part): Observable<BaseBean>

    companion object {
        private const val READ_TIMEOUT: Long = 6000

        private const val CONNECT_TIMEOUT: Long = 6000

        private const val WRITE_TIMEOUT: Long = 6000

        internal fun create(context: Context): PictureApi {
            val cacheFile = File(context.cacheDir, "cache")

            val cache = Cache(cacheFile, 1024 * 1024 * 10) //10M 的缓存大小

            val client = OkHttpClient.Builder()
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    //cache 读取磁盘缓存
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .apply {
                        val loggingInterceptor = HttpLoggingInterceptor()
                        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                        addInterceptor(loggingInterceptor)
                        addInterceptor(AddParamsInterceptor())
                    }.build()

            val retrofit = Retrofit.Builder()
                    .client(client)
                    .baseUrl("http://api.wallpaper.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            return retrofit.create(PictureApi::class.java)
        }
    }
}
