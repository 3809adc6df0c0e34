package com.welsatec.fz.ui.main.f_gl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ui.LoadResult
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.http.bean.SourceListResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Categories load once, when the view model is created; refresh and loadMore do nothing until that
 * load yields a non-empty list.
 */
class GLVM : ViewModel() {
    var categories = MutableStateFlow(arrayListOf<CategoryData>())
    var sourceLists = MutableStateFlow(arrayListOf<SourceListResult>())

    private var page = 1
    val refreshFlow = MutableSharedFlow<LoadResult>()
    val loadMoreFlow = MutableSharedFlow<LoadResult>()

    init {
        PicRepo.getNewCategories(15).subscribe(
            this::onCategoriesLoaded,
            this::onCategoriesError
        )
    }

    private fun onCategoriesLoaded(bean: CategoryBean?) {
        if (bean != null) {
            bean.result?.let {
                // An empty or null result keeps the previous categories.
                if (it.size > 0) {
                    categories.value = it
                }
            }
        }
    }

    private fun onCategoriesError(e: Throwable) {
    }

    private fun onMoreLoaded(bean: SourceListBean?) {
        if (bean != null) {
            bean.result?.let {
                // A new list is built instead of mutating the current one, so the StateFlow value
                // changes and collectors are notified.
                var data = arrayListOf<SourceListResult>()
                data.addAll(sourceLists.value)
                data.addAll(it)
                sourceLists.value = data

                viewModelScope.launch {
                    // A page holds 10 items, so a shorter page means there is no more data.
                    loadMoreFlow.emit(LoadResult(false, it.size < 10))
                }
            }
        }
    }

    private fun onLoadMoreError(e: Throwable) {
    }

    private fun onRefreshLoaded(bean: SourceListBean?) {
        if (bean != null) {
            bean.result?.let {
                sourceLists.value = it

                viewModelScope.launch {
                    refreshFlow.emit(LoadResult(false, it.size < 10))
                }
            }
        }
    }

    private fun onRefreshError(e: Throwable) {
    }

    fun loadMore() {
        if (categories.value.isEmpty()) {
            return
        }
        // Paging always uses the first category only.
        val data = categories.value[0]
        data.id?.let {
            PicRepo.getSourceList(it, data.wallType, page++, 10, 1).subscribe(
                this::onMoreLoaded,
                this::onLoadMoreError
            )
        }
    }

    fun refresh() {
        if (categories.value.isEmpty()) {
            return
        }
        val data = categories.value[0]
        // The request uses page 1 and leaves page at 2, so the next loadMore asks for page 2.
        page = 1
        data.id?.let {
            PicRepo.getSourceList(it, data.wallType, page++, 10, 1).subscribe(
                this::onRefreshLoaded,
                this::onRefreshError
            )
        }
    }
}
