/*
 * Shows a two-column grid of items from the activity-scoped GLVM, with pull-to-refresh and
 * load-more handled through its flows. The items flow replaces the adapter contents, while
 * loadStates and itemStates end the refresh and load-more animations. Pull gestures call refresh
 * or loadMore, and once pages is non-empty each resume also calls refresh. Collect toggles go
 * through PicRepo, and a successful one shows a toast.
 */
package com.welsatec.sweetfun.ui.main.gl

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GL
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import app.databinding.FragmentTemplatePicBinding as GlListBinding
import decoration.ItemSpacingDecoration
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout

class GLListFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the same GLVM instance and its flow values outlive this
     * fragment's view.
     */
    private val viewModel: GLVM by activityViewModels()

    /**
     * Assigned in onCreateView, so it may only be read from onViewCreated onward.
     */
    private lateinit var binding: GlListBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = GlListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Once categories are available, refresh whenever the view is resumed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pages.collect {
                if (it.isNotEmpty()) {
                    // repeatOnLifecycle suspends until the view is destroyed, so this collector
                    // handles only the first non-empty pages value; from then on refresh runs on
                    // every return to RESUMED.
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        viewModel.refresh()
                    }
                }
            }
        }

        val adapter = SourceItemAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(12f))
        // Only items whose wallType equals WALL_TYPE_GL open GLDetailActivity; other long clicks
        // do nothing.
        adapter.itemLongClickListener = {
            if (it.wallType == WALL_TYPE_GL) {
                startActivity(
                    Intent(
                        mContext, GLDetailActivity::class.java
                    ).putExtra("data", it)
                )
            }
        }
        // Arguments pass by position, so wallType becomes collect's id parameter and cateId its
        // sourceType.
        adapter.reportListener = { wallType, id, cateId, isCollect -> collect(wallType, id!!, cateId!!, isCollect) }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.items.collect {
                // Empty emissions are skipped, so the grid keeps its previous rows; a non-empty
                // list replaces every row and redraws the whole grid.
                if (it.isNotEmpty()) {
                    adapter.items.clear()
                    adapter.items.addAll(it)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        binding.refreshLayout.setOnRefreshListener(::refreshOnPull)
        binding.refreshLayout.setOnLoadMoreListener(::loadMoreOnPush)

        // Finish the pull-to-refresh state.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.loadStates.collect {
                // A delay of 0 ends the header animation at once, and noMoreData tells the layout
                // whether to stop offering load-more.
                binding.refreshLayout.finishRefresh(
                    0, it.success, it.noMoreData
                )
            }
        }
        // Finish the load-more state.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.itemStates.collect {
                binding.refreshLayout.finishLoadMore(
                    0, it.success, it.noMoreData
                )
            }
        }
    }

    private fun refreshOnPull(it: RefreshLayout) {
        viewModel.refresh()
    }

    private fun loadMoreOnPush(it: RefreshLayout) {
        viewModel.loadMore()
    }

    private fun collect(id: Int, itemId: String, sourceType: String, collect: Boolean) {
        // The result goes to onCollected and any failure to onError; the disposable is handed to
        // the base fragment.
        val disposable = PicRepo.collectPic(id, itemId, sourceType, collect).subscribe({
            onCollected(collect, it)
        }, {
            onError(it)
        })
        addDisposable(disposable)
    }

    private fun onCollected(collect: Boolean, bean: BaseBean?) {
        // A toast appears only for a non-null bean with errorCode 0, and the collect flag picks
        // the added or removed message.
        if (bean != null && bean.errorCode == 0) {
            if (collect) {
                toast("收藏成功")
            } else {
                toast("取消收藏")
            }
        }
    }

    private fun onError(it: Throwable) {

    }


}
