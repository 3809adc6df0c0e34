/*
 * Shows one category's items in a two-column staggered grid, fetched ten per page from
 * PicRepo.getSourceList. The category comes from the arguments Bundle written by newInstance and
 * read back in onViewCreated, which wires pull-to-refresh to refreshList, load-more to loadMore,
 * and item clicks to PicDetailActivity. refreshList replaces the adapter's items and resets page
 * to 1, while loadMore appends items and advances page. Both share page and loadMode and register
 * their subscriptions through addDisposable. An OK result from the detail screen triggers a
 * refresh, and collect toggles an item's saved state on the server.
 */
package com.welsatec.fz.ui.main.f_face

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import app.ui.binding.FragmentFaceBinding
import decoration.SpaceItemDecoration

class FaceFragment : BaseFragment() {

    /**
     * Null until onViewCreated reads it from arguments; refreshList returns early while it is
     * null.
     */
    private var category: CategoryData? = null
    /**
     * Last page requested: 1 after a refresh, raised by one on each loadMore.
     */
    private var page = 1
    /**
     * Mode sent to getSourceList. It is 1 on the first load of a category on this device and 2 on
     * later animated loads. Refreshes passed false use 3, and load-more uses 2.
     */
    private var loadMode = 1

    private val adapter = SourceItemAdapter()

    private lateinit var binding: FragmentFaceBinding

    companion object Factory {
        /**
         * Stores the category under the same "category" key that onViewCreated reads, so the
         * fragment can be rebuilt from its arguments.
         */
        fun newInstance(category: CategoryData) = FaceFragment().apply {
            val params = Bundle()
            params.putSerializable("category", category)
            arguments = params
        }
    }

    /**
     * 收藏和取消收藏
     */
    private fun collect(id: Int, resId: String, category: String, isCollect: Boolean) {
        // Only an errorCode of 0 shows a toast, with the text chosen by isCollect; other codes, a
        // null response and errors are ignored.
        val disposable = PicRepo.collectPic(id, resId, category, isCollect)
            .subscribe({
                it?.let {
                    if (it.errorCode == 0) {
                        if (isCollect) toast("收藏成功") else toast("取消收藏")
                    }
                }
            }, { })
        addDisposable(disposable)
    }

    private fun refreshList(animation: Boolean) {
        binding.refreshLayout.a(false)
        // Returns here without a request when no category is set or it has no id.
        val id = category?.id ?: return
        // This is a per-category preference key; for example, id 7 gives charge_7_first. Once 1 is
        // stored there, later loads no longer use mode 1.
        val key = "charge_" + id + "_first"
        val isFirst = FzPref.getIntValue(key, 0) == 0
        loadMode = if (isFirst) {
            1
        } else {
            2
        }
        if (isFirst) {
            FzPref.putIntValue(key, 1)
        }
        page = 1
        // Non-initial refreshes always request mode 3
        if (!animation) {
            loadMode = 3
        }
        val disposable =
            PicRepo.getSourceList(id, category!!.wallType, page, 10, loadMode)
                .subscribe({ list ->
                    binding.refreshLayout.p()
                    list?.let {
                        it.result?.let { data ->
                            adapter.items.clear()
                            adapter.items.addAll(data)
                            adapter.notifyDataSetChanged()
                            // A page with fewer than ten items is treated as the last one.
                            if (data.size < 10) {
                                binding.refreshLayout.a(true)
                            }
                        }
                    }
                }, {
                    binding.refreshLayout.p()
                })
        addDisposable(disposable)
    }

    private fun loadMore() {
        loadMode = 2
        val id = category?.id ?: ""
        // Page is incremented before the request and stepped back if it fails, so a failed
        // load-more is retried at the same page.
        val disposable = PicRepo.getSourceList(id, category!!.wallType, ++page, 10, loadMode)
            .subscribe({ list ->
                binding.refreshLayout.O()
                list?.let {
                    it.result?.let { data ->
                        adapter.items.addAll(data)
                        adapter.notifyDataSetChanged()
                        if (data.size < 10) {
                            binding.refreshLayout.a(true)
                        }
                    }
                }
            }, {
                page--
                binding.refreshLayout.O()
            })
        addDisposable(disposable)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9002 is the request code used when opening PicDetailActivity from an item click.
        if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            refreshList(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        category = arguments?.getSerializable("category") as CategoryData
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8.0f))
        binding.recyclerView.adapter = adapter
        // A user pull passes false and so requests mode 3, while the first load at the end of this
        // method passes true.
        binding.refreshLayout.h0 { refreshList(false) }
        binding.refreshLayout.V { loadMore() }
        adapter.setOnCollectChanged(::collect)
        adapter.setOnItemClick {
            val intent = Intent(hostContext, PicDetailActivity::class.java)
            intent.putExtra("category", category)
            // The clicked item and the current category both go to the detail screen.
            intent.putExtra("result", it)
            startActivityForResult(intent, 9002)
        }
        refreshList(true)
    }
}
