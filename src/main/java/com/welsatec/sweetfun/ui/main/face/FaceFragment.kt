/*
 * Shows one category's picture sources in a two-column staggered grid and pages through
 * PicRepo.getSourceList ten items at a time. The first load, pull-to-refresh and a returned detail
 * screen go through loadSourceList, which resets to page 1 and replaces the list in replaceResult.
 * Load-more raises the page and appends in appendResult. Each Rx subscription is handed to
 * addDisposable. Long-clicking an item opens PicDetailActivity with request code 9002, and an OK
 * result reloads the list.
 */
package com.welsatec.sweetfun.ui.main.face

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welsatec.sweetfun.config.FzPref
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.BaseBean
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.SourceItemAdapter
import com.welsatec.sweetfun.ui.main.bz.PicDetailActivity

import decoration.ItemSpacingDecoration

import app.databinding.FragmentTemplatePicBinding as FragmentFaceBinding

class FaceFragment : BaseFragment() {

    private lateinit var binding: FragmentFaceBinding
    /**
     * Read from the arguments in onViewCreated; loadSourceList does nothing while it or its id is
     * null.
     */
    private var category: CategoryData? = null
    /**
     * Page index starting at 1: loadSourceList resets it, loadMore raises it before the request,
     * and onLoadMoreError lowers it again.
     */
    private var page = 1
    /**
     * Mode sent to getSourceList: loadSourceList picks 1, 2 or 3, while loadMore always sends 2.
     */
    private var loadMode = 1
    private val adapter = SourceItemAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        category = arguments?.getSerializable("category") as CategoryData

        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(ItemSpacingDecoration(8f))
        binding.recyclerView.adapter = adapter

        binding.refreshLayout.setOnRefreshListener { loadSourceList(false) }
        binding.refreshLayout.setOnLoadMoreListener { loadMore() }

        // The adapter's id and cateId arrive in collect as hdFlag and picUrl, by position.
        adapter.reportListener = { wallType, id, cateId, isCollect -> collect(wallType, id!!, cateId!!, isCollect) }

        adapter.itemLongClickListener = {
            val intent = Intent(mContext, PicDetailActivity::class.java)
            intent.putExtra("category", category)
            intent.putExtra("result", it)
            startActivityForResult(intent, 9002)
        }

        loadSourceList(true)
    }

    private fun collect(wallType: Int, hdFlag: String, picUrl: String, collectState: Boolean) {
        val disposable = PicRepo.collectPic(wallType, hdFlag, picUrl, collectState)
            .subscribe({ onCollectResult(collectState, it) }, { onCollectError(it) })
        addDisposable(disposable)
    }

    private fun onCollectResult(collectState: Boolean, data: BaseBean?) {
        data?.let {
            if (it.errorCode == 0) {
                // A toast shows only when errorCode is 0; other codes and a null response show
                // nothing.
                if (collectState) toast("收藏成功") else toast("取消收藏")
            }
        }
    }

    private fun onCollectError(throwable: Throwable) {}

    private fun loadSourceList(replace: Boolean) {
        // Clears the end-of-data flag so load-more works again after an earlier short page turned
        // it off.
        binding.refreshLayout.setNoMoreData(false)
        category?.id?.let {
            // mode 1 only for the very first load of this category, stored in prefs
            if (FzPref.getIntForKey("charge_${it}_first", 0) == 0) {
                loadMode = 1
                FzPref.setIntForKey("charge_${it}_first", 1)
            } else {
                loadMode = 2
            }
            // Example for category id "7": the first initial load sends mode 1 and sets the pref,
            // later initial loads send mode 2, and any call with replace false sends mode 3,
            // whatever the pref says.
            page = 1
            if (!replace) {
                loadMode = 3
            }
            val disposable = PicRepo.getSourceList(it, category!!.wallType, page, 10, loadMode)
                .subscribe({ replaceResult(it) }, { onRefreshError(it) })
            addDisposable(disposable)
        }
    }

    private fun replaceResult(data: SourceListBean?) {
        // If data or its result is null, the list is left untouched.
        binding.refreshLayout.finishRefresh()
        data?.result?.let {
            adapter.items.clear()
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
            // Fewer than the 10 requested items marks the last page, so 6 results turn off further
            // load-more.
            if (it.size < 10) binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun onRefreshError(throwable: Throwable) {
        binding.refreshLayout.finishRefresh()
    }

    private fun appendResult(data: SourceListBean?) {
        binding.refreshLayout.finishLoadMore()
        data?.result?.let {
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
            if (it.size < 10) binding.refreshLayout.setNoMoreData(true)
        }
    }

    private fun loadMore() {
        loadMode = 2
        val disposable = PicRepo.getSourceList(category?.id ?: "", category!!.wallType, ++page, 10, loadMode)
            .subscribe({ appendResult(it) }, { onLoadMoreError(it) })
        addDisposable(disposable)
    }

    private fun onLoadMoreError(throwable: Throwable) {
        // Undoes the increment from loadMore so the next attempt asks for the same page again.
        page--
        binding.refreshLayout.finishLoadMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9002) {
            if (resultCode == Activity.RESULT_OK) {
                // Passing false reloads page 1 in mode 3 and replaces the whole list.
                loadSourceList(false)
            }
        }
    }

    companion object {
        /**
         * Stores the category under the "category" key that onViewCreated reads back.
         */
        fun newInstance(category: CategoryData) = FaceFragment().apply {
            val args = Bundle()
            args.putSerializable("category", category)
            arguments = args
        }
    }
}
