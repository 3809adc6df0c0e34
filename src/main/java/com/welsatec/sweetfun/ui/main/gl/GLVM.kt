/*
 * Holds the GL tab's categories and a paged item list, exposing both as state flows. Only the
 * first category in pages drives list requests: refresh resets to page 1 and replaces items, while
 * loadMore appends the next page, and both need pages to be non-empty. The end of each request is
 * signalled on a shared flow. loadStates carries refresh and category errors, and itemStates
 * carries loadMore. Each signal says whether the page came back short.
 */
package com.welsatec.sweetfun.ui.main.gl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.LoadResult
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GL
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Categories load when the view model is created, and again on a refresh while there are none;
 * loadMore does nothing until a load yields a non-empty list.
 */
class GLVM : ViewModel() {
    var pages = MutableStateFlow(arrayListOf<CategoryData>())
    var items = MutableStateFlow(arrayListOf<SourceListResult>())

    /**
     * Number of the next page to fetch, consumed by the page++ in each request.
     */
    private var page = 1
    /**
     * These shared flows have no replay, so a result emitted while nothing collects is lost.
     */
    val loadStates = MutableSharedFlow<LoadResult>()
    val itemStates = MutableSharedFlow<LoadResult>()

    init {
        PicRepo.getNewCategories(WALL_TYPE_GL).subscribe(
            this::onCategoriesLoaded,
            this::onCategoriesError
        )
    }

    private fun onCategoriesLoaded(bean: CategoryBean?) {
        if (bean != null) {
            bean.result?.let {
                // An empty or null result keeps the previous pages.
                if (it.size > 0) {
                    pages.value = it
                }
            }
        }
    }

    private fun onCategoriesError(e: Throwable) {
        viewModelScope.launch {
            loadStates.emit(LoadResult(false, false))
        }
    }

    private fun onMoreLoaded(bean: SourceListBean?) {
        if (bean != null) {
            bean.result?.let {
                // A new list is built because StateFlow skips a value equal to the one it holds,
                // and adding in place would leave the held list equal to what is set, so
                // collectors would not hear of it.
                var data = arrayListOf<SourceListResult>()
                data.addAll(items.value)
                data.addAll(it)
                items.value = data

                viewModelScope.launch {
                    // True when the page held fewer than the 10 requested; for example, 7 items
                    // gives true and 10 gives false.
                    itemStates.emit(LoadResult(false, it.size < 10))
                }
            }
        }
    }

    private fun onLoadMoreError(e: Throwable) {
        // The failed page is requested again by the next loadMore.
        page--
        viewModelScope.launch {
            itemStates.emit(LoadResult(false, false))
        }
    }

    private fun onRefreshLoaded(bean: SourceListBean?) {
        if (bean != null) {
            bean.result?.let {
                items.value = it

                viewModelScope.launch {
                    loadStates.emit(LoadResult(false, it.size < 10))
                }
            }
        }
    }

    private fun onRefreshError(e: Throwable) {
        viewModelScope.launch {
            loadStates.emit(LoadResult(false, false))
        }
    }

    fun loadMore() {
        if (pages.value.isEmpty()) {
            return
        }
        // Only the first category is ever paged; a null id skips the request without advancing
        // page.
        val data = pages.value[0]
        data.id?.let {
            PicRepo.getSourceList(it, data.wallType, page++, 10, 1).subscribe(
                this::onMoreLoaded,
                this::onLoadMoreError
            )
        }
    }

    fun refresh() {
        if (pages.value.isEmpty()) {
            // The categories failed or are still loading: ask again; the list loads once they come.
            PicRepo.getNewCategories(WALL_TYPE_GL).subscribe(this::onCategoriesLoaded, this::onCategoriesError)
            return
        }
        val data = pages.value[0]
        // Reset here and then read by page++, so this requests page 1 and leaves page at 2 for the
        // next loadMore.
        page = 1
        data.id?.let {
            PicRepo.getSourceList(it, data.wallType, page++, 10, 1).subscribe(
                this::onRefreshLoaded,
                this::onRefreshError
            )
        }
    }
}
