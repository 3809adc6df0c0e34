/*
 * Shows a two-column grid of source items backed by the activity-scoped GLVM and forwards user
 * actions to it. Collectors started on the view lifecycle copy sourceLists into the adapter and
 * pass refreshFlow and loadMoreFlow results to the refresh layout. Tapping an item with wallType
 * 15 opens GLDetailActivity with the item as the "data" extra, while favourite toggles go through
 * PicRepo.
 */
package com.welsatec.fz.ui.main.f_gl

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
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import databinding.FragmentGlListBinding
import decoration.GridSpacingDecoration
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GLListFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so the view model and its flows outlive this fragment's view.
     */
    private val viewModelLazy = activityViewModels<GLVM>()
    private lateinit var binding: FragmentGlListBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGlListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModelLazy.value.categories.collect {
                // repeatOnLifecycle suspends this collector until the view is destroyed, so only
                // the first non-empty categories emission starts the resume-driven refreshes.
                if (it.isNotEmpty()) {
                    // Once categories are available, refresh every time the view resumes
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        viewModelLazy.value.refresh()
                    }
                }
            }
        }

        val adapter = SourceItemAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = GridLayoutManager(appContext, 2)
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(12f))
        adapter.onItemClick {
            // Items of any other wallType are ignored on tap.
            if (it.wallType == 15) {
                startActivity(
                    Intent(appContext, GLDetailActivity::class.java)
                        .putExtra("data", it)
                )
            }
        }
        // The method reference matches the adapter's (id, url, thumb, collect) callback shape.
        adapter.onCollectChanged(::collect)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModelLazy.value.sourceLists.collect {
                // Empty emissions are skipped, so the grid keeps its previous items rather than
                // clearing.
                if (it.isNotEmpty()) {
                    adapter.items.clear()
                    adapter.items.addAll(it)
                    // The whole list is replaced, so a full data-set change is reported.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        binding.refreshLayout.h0 {
            viewModelLazy.value.refresh()
        }
        binding.refreshLayout.V {
            viewModelLazy.value.loadMore()
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModelLazy.value.refreshFlow.collect {
                // Passes the refresh outcome's success and noMoreData flags to the layout.
                binding.refreshLayout.G(0, it.success, it.noMoreData)
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModelLazy.value.loadMoreFlow.collect {
                binding.refreshLayout.e0(0, it.success, it.noMoreData)
            }
        }
    }

    private fun collect(id: Int, url: String, thumb: String, collect: Boolean) {
        addDisposable(
            PicRepo.collectPic(id, url, thumb, collect)
                .subscribe({
                    // A toast appears only when errorCode is 0; other codes, a null response or an
                    // error show nothing.
                    if (it?.errorCode == 0) {
                        if (collect) {
                            toast("收藏成功")
                        } else {
                            toast("取消收藏")
                        }
                    }
                }) {

                }
        )
    }
}
