/*
 * Turns wallpaper calls from the app into requests on a single lazily created PictureApi, and
 * returns their Observables with a threading transformer composed on. Each public method passes
 * its arguments to a private builder. The builder fills a HashMap and hands it to
 * convertMapToRequestBody, which turns it into a JSON body. The upload method instead builds its
 * multipart parts itself. dataReportNew, dataReport and getNewCategories compose
 * ThreadTransformer, and all other calls compose UserThreadTransformer. Retrofit's RxJava adapter
 * defers each call, so nothing is sent until a caller subscribes.
 */
package com.welsatec.sweetfun.http.api

import android.util.Log

import com.welsatec.sweetfun.http.ProgressRequestBody
import com.welsatec.sweetfun.http.UploadProgressListener
import com.welsatec.sweetfun.http.UserThreadTransformer
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.ReportBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC

import io.reactivex.Observable

import java.io.File
import java.net.URLEncoder
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import app.push.AppContextHolder

object PicRepo {
    /**
     * Built on first access from AppContextHolder.instance. Kotlin's default lazy is synchronized,
     * so concurrent first callers still share one instance.
     */
    private val pictureApi by lazy { PictureApi.create(AppContextHolder.instance) }

    /** The one PictureApi of the app, which the other repos share. */
    @JvmName("sharedPictureApi")
    fun getPictureApi(): PictureApi = pictureApi

    /**
     * Pages through one category's wallpapers. As in every paging builder here, pageCount reaches
     * the server under the key pageSize.
     */
    fun getSourceList(
        cateId: String,
        wallType: Int,
        currentPage: Int,
        pageCount: Int,
        sortType: Int
    ): Observable<SourceListBean> {
        // Uses the v2 endpoint. The older getSourceList on PictureApi is not called from this
        // object.
        return pictureApi.getSourceList2(
            buildSourceList(
                cateId,
                wallType,
                currentPage,
                pageCount,
                sortType
            )
        )
            .compose(UserThreadTransformer())
    }

    fun searchPic(
        searchWords: String,
        currentPage: Int,
        pageCount: Int
    ): Observable<SourceListBean> {
        return pictureApi.searchPic(buildSearchPic(searchWords, currentPage, pageCount))
            .compose(
                UserThreadTransformer()
            )
    }

    /**
     * ThreadTransformer makes the request on the io scheduler and delivers the ReportBean on the
     * main thread.
     */
    fun dataReportNew(pid: String?, type: Int): Observable<ReportBean> {
        return pictureApi.dataReportNew(buildDataReportNew(pid, type)).compose(ThreadTransformer())
    }

    fun dataReport(pid: String?, type: Int): Observable<ReportBean> {
        return pictureApi.dataReport(buildDataReport(pid, type)).compose(ThreadTransformer())
    }

    fun wpUseReport(wallType: Int, wallId: String, cateId: String): Observable<BaseBean> {
        return pictureApi.wpUseReport(buildWpUseReport(wallType, wallId, cateId))
            .compose(UserThreadTransformer())
    }

    fun getNewCategories(wallType: Int): Observable<CategoryBean> {
        return pictureApi.getNewCategories(buildNewCategories(wallType)).compose(
            ThreadTransformer()
        )
    }

    fun getWallpaperByIds(ids: String, currentPage: Int, pageCount: Int): Observable<SourceListBean> {
        return pictureApi.getWallpapersByIds(buildWallpaperByIds(ids, currentPage, pageCount))
            .compose(UserThreadTransformer())
    }

    fun getCollectionPic(wallType: Int, currentPage: Int, pageCount: Int): Observable<SourceListBean> {
        return pictureApi.getCollectionPic(
            buildCollectionPic(
                wallType,
                currentPage,
                pageCount
            )
        ).compose(UserThreadTransformer())
    }

    /**
     * Reuses buildCollectionPic, so this body has the same wallType, currentPage and pageSize keys
     * as the collection list.
     */
    fun getUsedPic(wallType: Int, currentPage: Int, pageCount: Int): Observable<SourceListBean> {
        return pictureApi.getUsedPic(
            buildCollectionPic(
                wallType,
                currentPage,
                pageCount
            )
        ).compose(UserThreadTransformer())
    }

    fun getProduction(currentPage: Int, pageCount: Int): Observable<SourceListBean> {
        return pictureApi.getProduction(buildProduction(currentPage, pageCount)).compose(UserThreadTransformer())
    }

    fun getBoughtPic(currentPage: Int, pageCount: Int): Observable<SourceListBean> {
        // wallType is fixed to WALL_TYPE_PIC, so callers cannot ask for bought items of another
        // type.
        return pictureApi.getBoughtPic(buildCollectionPic(WALL_TYPE_PIC, currentPage, pageCount))
            .compose(UserThreadTransformer())
    }

    fun collectPic(
        wallType: Int,
        wallId: String,
        cateId: String,
        isCollect: Boolean
    ): Observable<BaseBean> {
        return pictureApi.collectPic(buildCollectPic(wallType, wallId, cateId, isCollect))
            .compose(UserThreadTransformer())
    }

    /**
     * Wraps the file body in ProgressRequestBody together with uploadProgressListener, then sends
     * it as the part named file, with file.name as its filename. OkHttp's file body reads the file
     * when the request body is written, not here, so the file must still exist when the Observable
     * is subscribed.
     */
    fun uploadWallpaper(description: String, wallType: String, categoryId: String,
                        contact: String, file: File,uploadProgressListener:UploadProgressListener): Observable<BaseBean> {
        // 创建文本内容的 RequestBody
        val descriptionRequestBody = RequestBody.create(MediaType.parse("text/plain"), URLEncoder.encode(description,"UTF-8"))
        // Only description was URL-encoded (UTF-8, so "a b&c" becomes "a+b%26c"). wallType,
        // categoryId and contact go out as raw text.
        val wallTypeRequestBody = RequestBody.create(MediaType.parse("text/plain"), wallType)
        val categoryIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), categoryId)
        val contactRequestBody = RequestBody.create(MediaType.parse("text/plain"), contact)

        // 创建文件部分的 RequestBody
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        Log.d("uploadWallpaper", "uploadWallpaper: "+file.name)
        // 创建 MultipartBody.Part
        val body = MultipartBody.Part.createFormData("file", file.name, ProgressRequestBody(requestFile,uploadProgressListener))

        // 调用上传请求
        return pictureApi.uploadFile(
            descriptionRequestBody, wallTypeRequestBody,
            categoryIdRequestBody, contactRequestBody, body
        )
            .compose(UserThreadTransformer())
    }

    private fun buildWallpaperByIds(ids: String, currentPage: Int, pageCount: Int): RequestBody {
        val body = HashMap<String, Any>()
        body["ids"] = ids
        body["currentPage"] = currentPage
        body["pageSize"] = pageCount
        return convertMapToRequestBody(body)
    }

    /**
     * isCollect is sent as a JSON boolean, so the same endpoint handles both collecting and
     * un-collecting.
     */
    private fun buildCollectPic(
        wallType: Int,
        wallId: String,
        cateId: String,
        isCollect: Boolean
    ): RequestBody {
        val body = HashMap<String, Any>()
        body["wallType"] = wallType
        body["wallId"] = wallId
        body["cateId"] = cateId
        body["isCollect"] = isCollect
        return convertMapToRequestBody(body)
    }

    private fun buildCollectionPic(
        wallType: Int,
        currentPage: Int,
        pageCount: Int
    ): RequestBody {
        val body = HashMap<String, Any>()
        body["wallType"] = wallType
        body["currentPage"] = currentPage
        body["pageSize"] = pageCount
        return convertMapToRequestBody(body)
    }

    private fun buildProduction(currentPage: Int, pageCount: Int): RequestBody {
        val body = HashMap<String, Any>()
        body["currentPage"] = currentPage
        body["pageSize"] = pageCount
        return convertMapToRequestBody(body)
    }

    /**
     * NewCategory
     */
    private fun buildNewCategories(wallType: Int): RequestBody {
        // wallType is sent as a string, so 1 becomes "wallType":"1". The collection, report and
        // use-report bodies send it as a number instead.
        val body = HashMap<String, Any>()
        body["wallType"] = wallType.toString()
        return convertMapToRequestBody(body)
    }


    private fun buildSearchPic(
        searchWord: String,
        currentPage: Int,
        pageCount: Int
    ): RequestBody {
        // All three values are JSON strings: buildSearchPic("cat", 2, 20) yields searchWords
        // "cat", currentPage "2" and pageSize "20".
        val body = HashMap<String, Any>()
        body["searchWords"] = searchWord
        body["currentPage"] = currentPage.toString()
        body["pageSize"] = pageCount.toString()
        return convertMapToRequestBody(body)
    }

    private fun buildSourceList(
        cateId: String,
        wallType: Int,
        currentPage: Int,
        pageCount: Int,
        sortType: Int
    ): RequestBody {
        // Mixes value types: wallType, currentPage and pageSize are stringified, while sortType
        // stays a JSON number. Changing a conversion changes what the server receives, for example
        // 3 versus "3".
        val body = HashMap<String, Any>()
        body["cateId"] = cateId
        body["wallType"] = wallType.toString()
        body["currentPage"] = currentPage.toString()
        body["pageSize"] = pageCount.toString()
        body["sortType"] = sortType
        return convertMapToRequestBody(body)
    }

    /**
     * dataReport New
     */
    private fun buildDataReportNew(pid: String?, type: Int): RequestBody {
        val body = HashMap<String, Any>()
        // A null pid leaves allWallpaperId out of the JSON entirely instead of sending null,
        // because HashMap<String, Any> cannot hold null values.
        pid?.let {
            body["allWallpaperId"] = pid
        }
        body["wallType"] = type
        return convertMapToRequestBody(body)
    }

    private fun buildDataReport(pid: String?, type: Int): RequestBody {
        val body = HashMap<String, Any>()
        pid?.let {
            body["dataId"] = pid
        }
        body["dataType"] = type
        return convertMapToRequestBody(body)
    }

    private fun buildWpUseReport(wallType: Int, wallId: String, cateId: String): RequestBody {
        val body = HashMap<String, Any>()
        body["wallType"] = wallType
        body["wallId"] = wallId
        body["cateId"] = cateId
        return convertMapToRequestBody(body)
    }

    /**
     * Serializes a flat map into a body of type application/json; charset=utf-8. It is internal so
     * other code in the module can build bodies the same way.
     */
    internal fun convertMapToRequestBody(body: Map<String, Any>): RequestBody {
        val jsonObject = JSONObject()
        // HashMap iteration order is unspecified, so keys in the JSON need not follow the order
        // the builders inserted them.
        for ((key, value) in body) {
            // If JSONObject rejects a value, such as a NaN or infinite Double, the stack trace is
            // only printed and that key is dropped. The request still goes out without it.
            try {
                jsonObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
    }
}
