/*
 * Loads picture and dynamic wallpaper categories as soon as it is created. For each kind it then
 * fetches the first page of sources for the first category and exposes everything through four
 * state flows. Both chains follow the same path: category response, then the category flow and a
 * JSON copy in FzPref, then the source request, then the source flow. Every subscription goes into
 * one CompositeDisposable disposed in onCleared. Errors are swallowed, so a failed request leaves
 * its flow at the empty list or null it started with.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_DYNAMIC
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_PIC
import kotlinx.coroutines.flow.MutableStateFlow
import io.reactivex.disposables.CompositeDisposable

class CategoryViewModel : ViewModel() {

    /**
     * Starts empty and is replaced only by a non-empty category list.
     */
    private val categoriesFlow = MutableStateFlow<ArrayList<CategoryData>>(arrayListOf())
    /**
     * Stays null until the first category's sources arrive.
     */
    private val sourceFlow = MutableStateFlow<SourceListResult?>(null)

    private val videoCategoriesFlow = MutableStateFlow<ArrayList<CategoryData>>(arrayListOf())
    private val videoSourceFlow = MutableStateFlow<SourceListResult?>(null)

    /**
     * Holds every request so onCleared can drop pending callbacks.
     */
    private val disposables = CompositeDisposable()

    /**
     * Requests start in the constructor, so creating the view model triggers both loads.
     */
    init {
        PicRepo.getNewCategories(WALL_TYPE_PIC).subscribe(
            { onCategories(it) },
            { onCategoriesError(it) }
        ).let(disposables::add)

        PicRepo.getNewCategories(WALL_TYPE_DYNAMIC).subscribe(
            { onVideoCategories(it) },
            { onVideoCategoriesError(it) }
        ).let(disposables::add)
    }

    private fun onCategoriesError(it: Throwable) {
        // Nothing
    }

    private fun onVideoCategoriesError(it: Throwable) {
        // Nothing
    }

    private fun onVideoCategories(it: CategoryBean?) {
        it?.let { categoryBean ->
            val list = categoryBean.result
            list?.let { results ->
                if (results.size > 0) {
                    videoCategoriesFlow.value = results
                    // Only the first category is loaded, as page 1 with 10 items and sortType 1; a
                    // null id skips the source request.
                    results[0].id?.let { id ->
                        PicRepo.getSourceList(
                            id,
                            results[0].wallType,
                            currentPage = 1,
                            pageCount = 10,
                            sortType = 1
                        ).subscribe(
                            { list -> onVideoSources(list) },
                            { onVideoSourcesError(it) }
                        ).let(disposables::add)
                    }
                }
                // Written even when the list is empty, so an empty result overwrites the stored
                // categories while the flow keeps its previous value.
                FzPref.videoCategories = Gson().toJson(results)
            }
        }
    }

    private fun onVideoSourcesError(it: Throwable) {
        // Nothing
    }

    private fun onVideoSources(it: SourceListBean?) {
        it?.let { source ->
            val list = source.result
            list?.let {
                // A null result list leaves the previous value in place. isBanner is always true
                // here.
                videoSourceFlow.value = SourceListResult(
                    isBanner = true,
                    bannerData = it
                )
            }
        }
    }

    /**
     * Same chain as onVideoCategories, but it feeds the picture flows and FzPref.categories.
     */
    private fun onCategories(categoryBean: CategoryBean?) {
        categoryBean?.let { bean ->
            val list = bean.result
            list?.let { rr ->
                if (rr.size > 0) {
                    categoriesFlow.value = rr
                    rr[0].id?.let {
                        PicRepo.getSourceList(it, rr[0].wallType, currentPage = 1, pageCount = 10, sortType = 1)
                            .subscribe(
                                { list -> onSources(list) },
                                { onSourcesError(it) }
                            ).let(disposables::add)
                    }
                }
                // As with videos, an empty list is still written to preferences.
                FzPref.categories = Gson().toJson(rr)
            }
        }
    }

    private fun onSourcesError(it: Throwable) {
        // Nothing
    }

    private fun onSources(sourceBean: SourceListBean?) {
        sourceBean?.let { source ->
            val list = source.result
            list?.let {
                // Wraps the result as a banner entry; a null result list leaves sourceFlow
                // unchanged.
                sourceFlow.value = SourceListResult(
                    isBanner = true,
                    bannerData = it
                )
            }
        }
    }

    /**
     * Disposing drops callbacks for requests still in flight, so no flow is written after
     * clearing.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * These return the mutable flows themselves, so callers can also write to them.
     */
    fun getVideoCategories() = videoCategoriesFlow
    fun getVideoSource() = videoSourceFlow
    fun getCategories() = categoriesFlow
    fun getSource() = sourceFlow

}
