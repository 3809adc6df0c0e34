/*
 * Shows a two-column staggered grid of picture sources loaded page by page from PicRepo, with the
 * endpoint chosen by the pageType argument. onViewCreated builds two closures, refresh and load,
 * that share the mutable page field. refreshData resets page to 1 and replaces the adapter's
 * items, while loadMore advances page and appends. Every resume reloads from page 1, so
 * onViewCreated must have assigned the closures before that. Each subscription is registered
 * through addDisposable.
 */
package com.welsatec.fz.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.binding.FragmentSourceListBinding
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.UIDefault
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.defaultCollect
import com.welsatec.fz.ui.main.defaultItemClick
import ed.a
import io.reactivex.Observable
import s8.j

class SourceListFragment : BaseFragment() {

    private lateinit var binding: FragmentSourceListBinding

    /**
     * 1-based page counter, read by the refresh and load closures when they run, not when they are
     * built.
     */
    private var page = 1
    private val pageSize = 10

    private var pageType: String = ""
    private var wallType: Int = 0

    /**
     * Both closures are lateinit and assigned only in onViewCreated, so invoking them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var refresh: () -> Observable<SourceListBean>
    private lateinit var load: () -> Observable<SourceListBean>

    private val adapter = SourceItemAdapter()


    companion object {
        fun newInstance(pageType: String, wallType: Int): SourceListFragment {
            val args = Bundle()
            val fragment = SourceListFragment()
            args.putString("pageType", pageType)
            args.putInt("wallType", wallType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSourceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs again on each resume, so returning to this page always refetches page 1.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, pageType falls back to empty, which selects the collection query
        // below, and wallType falls back to 0.
        pageType = arguments?.getString("pageType") ?: ""
        wallType = arguments?.getInt("wallType") ?: 0

        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        val itemDecoration = a(8f)
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.h0(::onRefreshRequested)
        binding.refreshLayout.V(::onLoadMoreRequested)

        adapter.setOnItemClick(getAppContext().defaultItemClick())
        adapter.setOnCollectChanged(this@SourceListFragment.defaultCollect())
        // The bought list ignores wallType, and any unrecognised pageType reuses the collection
        // query.
        refresh = when (pageType) {
            "usedList" -> {
                { PicRepo.getUsedPic(wallType, page, pageSize) }
            }

            "collectList" -> {
                { PicRepo.getCollectionPic(wallType, page, pageSize) }
            }

            "boughtList" -> {
                { PicRepo.getBoughtPic(page, pageSize) }
            }

            else -> {
                { PicRepo.getCollectionPic(wallType, page, pageSize) }
            }
        }
        // ++page increments the field before the request is built, so after a refresh to page 1
        // the first load-more asks for page 2.
        load = when (pageType) {
            "usedList" -> {
                { PicRepo.getUsedPic(wallType, ++page, pageSize) }
            }

            "collectList" -> {
                { PicRepo.getCollectionPic(wallType, ++page, pageSize) }
            }

            "boughtList" -> {
                { PicRepo.getBoughtPic(++page, pageSize) }
            }

            else -> {
                { PicRepo.getCollectionPic(wallType, ++page, pageSize) }
            }
        }
    }

    private fun loadMore() {
        val d = load.invoke()
            .subscribe(::handleLoadMoreResult, ::handleLoadMoreError)
        addDisposable(d)
    }

    /**
     * Appends rather than replaces. A short page, such as 7 items against a pageSize of 10, and a
     * null result both reach the same a(true) call.
     */
    private fun handleLoadMoreResult(res: SourceListBean) {
        val sources = res.result
        if (sources != null) {
            adapter.items.addAll(sources)
            adapter.notifyDataSetChanged( )
            if (sources.size < pageSize) {
                binding.refreshLayout.a(true)
            }
        } else {
            binding.refreshLayout.a(true)
        }
        binding.refreshLayout.O()
    }

    private fun handleLoadMoreError(e: Throwable) {
        // Rolls back the increment made by load, so a retry after a failed page 2 asks for page 2
        // again instead of skipping to 3.
        page--
        binding.refreshLayout.O()
    }

    private fun onRefreshRequested(refreshLayout: j) {
        refreshData()
    }

    private fun onLoadMoreRequested(refreshLayout: j) {
        loadMore()
    }

    /**
     * The reset must come before invoke because the closure reads page only when it runs.
     */
    private fun refreshData() {
        page = 1
        val d = refresh.invoke()
            .subscribe(::handleRefreshResult, ::handleRefreshError)
        addDisposable(d)
    }

    private fun handleRefreshResult(res: SourceListBean) {
        val sources = res.result
        if (sources != null) {
            // Clearing first discards the pages appended by earlier load-more calls.
            adapter.items.clear()
            adapter.items.addAll(sources)
            adapter.notifyDataSetChanged()
            if (sources.size < pageSize) {
                binding.refreshLayout.a(true)
            }
        } else {
            binding.refreshLayout.a(true)
        }
        binding.refreshLayout.p()
        // The empty view is toggled from the adapter's contents after they have been replaced.
        UIDefault.showEmptyView(binding.fEmpty, "还没有使用过的数据",adapter.items.isEmpty() )
    }

    private fun handleRefreshError(e: Throwable) {
        // page is already 1 here, so no rollback is needed, and the previous items stay on screen.
        binding.refreshLayout.p()
    }
}
