/*
 * Shows paged keyword search results from PicRepo in a two-column staggered grid and opens a
 * detail screen for whichever item is tapped. The keyword always comes from the host
 * SearchActivity2, so the host must be that class or the casts throw. searchPic requests a page,
 * onSearchResult merges it into adapter.items and advances the shared page counter, and
 * onSearchError handles failures. onCreateView must create the binding before onViewCreated wires
 * the list, since initNetworkSearch reads it. A detail screen that returns RESULT_OK for request
 * code 12345 causes a full refresh with the current keyword.
 */
package com.welsatec.fz.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.SourceItemAdapter
import com.welsatec.fz.ui.main.f_avatar.AvatarDIYDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargePicDetailActivity
import com.welsatec.fz.ui.main.f_charge.ChargeVideoDetailActivity
import com.welsatec.fz.ui.main.f_gl.GLDetailActivity
import com.welsatec.fz.ui.main.f_paper.DynamicDetailActivity
import com.welsatec.fz.ui.main.f_paper.PicDetailActivity
import com.welsatec.fz.ui.main.f_template.PuzzleDetailActivity
import com.welsatec.fz.ui.main.f_template.TemplateDetailActivity
import com.welsatec.fz.widget.view.EmptyView
import com.welsatec.fz.widget.view.LoadingView
import config.AdConfig2
import app.ui.binding.SearchOutputBinding
import decoration.SpaceItemDecoration

class SearchOutputFragment : BaseFragment() {

    private lateinit var binding: SearchOutputBinding

    private var loadingView: LoadingView? = null

    private var emptyView: EmptyView? = null

    private var adapter = SourceItemAdapter()

    /**
     * Number of the next page to request; searchPic sends it and onSearchResult advances it, so it
     * starts at 1 and goes back to 1 on every refresh.
     */
    private var page = 1
    /**
     * Items asked for per request; a reply shorter than this is treated as the last page.
     */
    private val pageSize = 16

    //收藏/取消收藏图片
    private fun collect(type: Int, path: String, thumbPath: String, isCollect: Boolean) {
        val disposable = PicRepo
            .collectPic(type, path, thumbPath, isCollect)
            .subscribe({
                if (it != null && it.errorCode == 0) {
                    if (isCollect) {
                        toast("收藏成功")
                    } else {
                        toast("取消收藏")
                    }
                }
            }, {
                Log.d(logTag, "收藏 取消收藏失败: ${it.message}")
            })
        // Registered with the base fragment so the request can be disposed together with the
        // others.
        addDisposable(disposable)
    }

    private fun initNetworkSearch() {
        loadingView = LoadingView(appContext)
        emptyView = EmptyView(appContext)
        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.refreshLayout.b0(false)
        // This callback loads the next page (isRefresh = false) using the host's current keyword,
        // and does nothing when the keyword is null.
        binding.refreshLayout.V {
            val keyword = (activity as SearchActivity2).getKeyword()
            if (keyword != null) {
                searchPic(false, keyword)
            }
        }
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8f));
        binding.recyclerView.adapter = adapter
        // The screen opened depends on wallType; an unlisted type such as 8 or 14 opens nothing.
        // Every branch except 15 uses request code 12345, so onActivityResult refreshes the list
        // only after those screens.
        adapter.setOnItemClick {
            val category = CategoryData(it.cateId, it.wallType, it.category)
            when (it.wallType) {
                //照片详情 type 1
                1, 4, 5, 6, 7, 10, 13 -> {
                    startActivityForResult(Intent(appContext, PicDetailActivity::class.java).apply {
                        putExtra("category", category)
                        putExtra("result", it)
                    }, 12345)
                }
                // 动态壁纸详情 type 2
                2 -> {
                    startActivityForResult(
                        Intent(
                            appContext,
                            DynamicDetailActivity::class.java
                        ).apply {
                            putExtra("result", it)
                            putExtra("category", category)
                        }, 12345
                    )
                }
                // 收费（图片和视频）type 3
                3 -> {
                    // A paid item opens the picture screen when oriImage is non-empty and the
                    // video screen when videoUrl is non-empty; a null or empty field skips its
                    // screen.
                    it.oriImage?.apply {
                        if (this.isNotEmpty()) {
                            startActivityForResult(
                                Intent(appContext, ChargePicDetailActivity::class.java).apply {
                                    putExtra("category", category)
                                    putExtra("result", it)
                                }, 12345
                            )
                        }
                    }
                    it.videoUrl?.apply {
                        if (this.isNotEmpty()) {
                            startActivityForResult(
                                Intent(appContext, ChargeVideoDetailActivity::class.java).apply {
                                    putExtra("category", category)
                                    putExtra("result", it)
                                }, 12345
                            )
                        }
                    }
                }

                // 相册模板 type 9
                9 -> {
                    startActivityForResult(
                        Intent(
                            appContext,
                            TemplateDetailActivity::class.java
                        ).apply {
                            putExtra("result", it)
                            putExtra("category", category)
                        }, 12345
                    )
                }

                //九宫格模板 type 11
                11 -> {
                    startActivityForResult(
                        Intent(
                            appContext,
                            PuzzleDetailActivity::class.java
                        ).apply {
                            putExtra("result", it)
                            putExtra("category", category)
                        }, 12345
                    )
                }
                //卡通形象 type 12
                12 -> {
                    startActivityForResult(
                        Intent(appContext, AvatarDIYDetailActivity::class.java).apply {
                            putExtra("result", it)
                            putExtra("category", category)
                        }, 12345
                    )
                }
                // type 15
                15 -> startActivity(
                    Intent(
                        appContext,
                        GLDetailActivity::class.java
                    ).putExtra("data", it)
                )
            }
        }
        adapter.setOnCollectChanged(::collect)
    }

    /**
     * A null bean is ignored, and a non-zero errorCode shows errorMsg. A null result list changes
     * nothing, not even the page counter.
     */
    private fun onSearchResult(isRefresh: Boolean, it: SourceListBean?) {
        if (it != null) {
            if (it.errorCode == 0) {
                it.result?.apply {
                    val currentList = this
                    val size = currentList.size
                    if (isRefresh) {
                        page = 1
                        adapter.items.clear()
                        adapter.items.addAll(currentList)
                        // The ad goes at index 2, the third slot, only when the page has at least
                        // two items, the ad switch is 1 and the host has already loaded its
                        // express ad. For example, with 16 results it appears between the second
                        // and third result.
                        if (size >= 2 && AdConfig2.adSwitch() == 1) {
                            (activity as SearchActivity2).apply {
                                if (this.isExpressAdLoaded()) {//广告加载完成， 显示
                                    adapter.items.add(
                                        2,
                                        SourceListResult(isExpressAd = true, expressAd = getExpressAd())
                                    )
                                }
                            }
                        }
                        adapter.notifyDataSetChanged()
                        binding.refreshLayout.p()
                    } else {
                        // An empty follow-up page adds nothing, but page is still advanced below.
                        if (size > 0) {
                            adapter.items.addAll(currentList)
                            adapter.notifyDataSetChanged()
                            binding.refreshLayout.O()
                        }
                    }
                    // Example: a refresh sets page to 1, and this makes it 2. With totalPages = 3
                    // and 16 items, neither condition holds and more can load. A reply of 10 items
                    // (10 < 16) ends loading at once.
                    page++
                    if (page > it.totalPages || size < pageSize) {
                        binding.refreshLayout.a(true) //不再有更多
                    }
                }
            } else {
                toast(it.errorMsg)
            }
        }
    }

    private fun onSearchError(it: Throwable) {
        Log.d(logTag, "searchPic: ${it.message}")
        toast("搜索失败")
    }

    /**
     * A refresh clears the list and shows it empty before the request is sent, so the old results
     * are gone even if the request then fails.
     */
    fun searchPic(isRefresh: Boolean, searchWord: String) {
        if (isRefresh) {
            page = 1
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }
        val disposable = PicRepo
            .searchPic(searchWord, page, pageSize)
            .subscribe({
                onSearchResult(isRefresh, it)
            }, {
                // A failure still lets the refresh layout finish through the same call the success
                // path uses for that mode, so the indicator does not stay active.
                if (isRefresh) binding.refreshLayout.p() else binding.refreshLayout.O()
                onSearchError(it)
            })
        addDisposable(disposable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(logTag, "onActivityCreated: ")

    }

    /**
     * Only RESULT_OK with request code 12345 is handled. It reruns the search from page 1 with the
     * host's keyword and returns without searching when the keyword is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                12345 -> {
                    Log.d(logTag, "onActivityResult: 12345")
                    (activity as SearchActivity2).let {
                        searchPic(true, it.getKeyword() ?: return)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is created without attaching to the container, because the fragment system
        // adds the returned root view itself.
        binding = SearchOutputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the binding is ready before the list is configured.
        initNetworkSearch()
    }
}
