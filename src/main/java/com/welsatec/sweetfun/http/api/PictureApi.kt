/*
 * Declares the app's HTTP endpoints for Retrofit and builds the client that serves them. Methods
 * that return Observable are adapted by the RxJava 2 call adapter, and most take a JSON
 * RequestBody prepared by the caller. The @FormUrlEncoded suspend methods send form fields and
 * return the parsed body directly. Every relative path is resolved against the base URL set in
 * create, and Gson converts response JSON into the bean classes. create puts timeouts, a disk
 * cache, logging and AddParamsInterceptor into one OkHttpClient and returns a proxy that
 * implements this interface.
 */
package com.welsatec.sweetfun.http.api

import android.content.Context
import android.content.pm.ApplicationInfo

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import com.welsatec.sweetfun.http.AdConfig
import com.welsatec.sweetfun.http.BaseConfigResult
import com.welsatec.sweetfun.http.CommonSwitchResult
import com.welsatec.sweetfun.http.FeedbackResult
import com.welsatec.sweetfun.http.bean.ActivitiesBean
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.BaseResult
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.CheckVersionResult
import com.welsatec.sweetfun.http.bean.ConfigBean
import com.welsatec.sweetfun.http.bean.DiscountPaperBean
import com.welsatec.sweetfun.http.bean.GoodsOrderBean
import com.welsatec.sweetfun.http.bean.HomePopBean
import com.welsatec.sweetfun.http.bean.LoginBean
import com.welsatec.sweetfun.http.bean.OrderStatusBean
import com.welsatec.sweetfun.http.bean.PayBean
import com.welsatec.sweetfun.http.bean.ProductsBean
import com.welsatec.sweetfun.http.bean.ReportBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.UnionIdResult
import com.welsatec.sweetfun.http.bean.UnpaidBean
import com.welsatec.sweetfun.http.bean.UserInfoBean
import com.welsatec.sweetfun.http.bean.VideoMemberBean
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

    /**
     * Takes the same kind of body as getSourceList but uses a v2 path. PicRepo.getSourceList calls
     * this one.
     */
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

    /**
     * As a suspend method, it returns the converted body itself and throws HttpException on a
     * non-2xx response, where an Observable would emit an error instead.
     */
    @FormUrlEncoded
    @POST("newWallper/getWallpaperInfoByProductId")
    suspend fun getWallpapaerInfoByProductId(@Field("productId") productId: String): DiscountPaperBean

    @POST("user/login")
    fun login(@Body body: RequestBody): Observable<LoginBean>

    @POST("user/getUserInfo")
    fun getUserInfo(): Observable<UserInfoBean>

    @POST("user/logout")
    fun logout(): Observable<BaseBean>

    @POST("user/getVerCode")
    fun getVerCode(@Body body: RequestBody): Observable<BaseBean>

    @POST("pay/getProducts")
    fun getProducts(@Body body: RequestBody): Observable<ProductsBean>

    @POST("pay/createOrder")
    fun pay(@Body body: RequestBody): Observable<PayBean>

    @POST("pay/orderPayAgain")
    fun orderPayAgain(@Body body: RequestBody): Observable<PayBean>

    @POST("pay/getOrderStatus")
    fun getOrderStatus(@Body body: RequestBody): Observable<OrderStatusBean>

    @POST("pay/getUnpaidOrder")
    fun getUnpaidOrder(@Body body: RequestBody): Observable<UnpaidBean>

    @POST("pay/getOrders")
    fun getOrders(@Body body: RequestBody): Observable<GoodsOrderBean>

    @POST("pay/obtainVideoMember")
    fun obtainVideoMember(@Body body: RequestBody): Observable<VideoMemberBean>

    @POST("common/getCommonConfigs")
    fun getCommonConfigs(@Body body: RequestBody): Observable<ConfigBean>

    @POST("common/getDrainageConfigs")
    fun getDrainageConfigs(@Body body: RequestBody): Observable<HomePopBean>

    @POST("common/getActivitiesConfigs")
    fun getActivitiesConfigs(@Body body: RequestBody): Observable<ActivitiesBean>

    @POST("device/getUid")
    fun getUid(@Body body: RequestBody): Observable<UnionIdResult>

    @POST("device/reportDeviceInfo")
    fun reportDeviceInfo(@Body body: RequestBody): Observable<BaseResult>

    @FormUrlEncoded
    @POST("switch/getCommonSwitch")
    suspend fun getCommonSwitch(@Field("code") code: String): CommonSwitchResult

    @FormUrlEncoded
    @POST("switch/getAdsSwitch")
    suspend fun getAdsSwitch(@Field("code") code: String): AdConfig

    @FormUrlEncoded
    @POST("switch/feedback")
    suspend fun feedback(@Field("content") content: String, @Field("contact") contact: String): FeedbackResult

    @FormUrlEncoded
    @POST("switch/getBaseConfigValue")
    suspend fun getBaseConfigValue(@Field("name") name: String, @Field("configName") configName: String): BaseConfigResult

    @FormUrlEncoded
    @POST("version/checkVersion")
    suspend fun checkVersion(@Field("versionCode") versionCode: Int, @Field("packageName") packageName: String,
                             @Field("type") type: Int): CheckVersionResult

    companion object {
        /**
         * Values are milliseconds, so the read, connect and write timeouts are each 6 seconds.
         */
        private const val READ_TIMEOUT: Long = 6000

        private const val CONNECT_TIMEOUT: Long = 6000

        private const val WRITE_TIMEOUT: Long = 6000

        /**
         * Builds a new OkHttpClient and Retrofit on every call. PicRepo calls it once through its
         * lazy property and shares the result.
         */
        internal fun create(context: Context): PictureApi {
            // The HTTP cache lives in a cache subdirectory of the app's cache dir and is capped at
            // 1024 * 1024 * 10 = 10,485,760 bytes.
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
                        // BODY logging, which prints headers and full bodies, is on only when the
                        // app's debuggable flag is set. Otherwise the level is NONE and nothing is
                        // logged.
                        loggingInterceptor.level = if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
                            HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                        // Application interceptors run in the order they are added. The logged
                        // request is therefore the one before AddParamsInterceptor runs, and the
                        // logged response is the one after it returns.
                        addInterceptor(loggingInterceptor)
                        addInterceptor(AddParamsInterceptor())
                    }.build()

            // Retrofit requires the base URL to end in a slash, and the relative paths in the
            // annotations are appended to it.
            val retrofit = Retrofit.Builder()
                    .client(client)
                    .baseUrl("https://api.wallpaper.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

            // Returns a dynamic proxy whose calls build requests from the annotations above.
            return retrofit.create(PictureApi::class.java)
        }
    }
}
