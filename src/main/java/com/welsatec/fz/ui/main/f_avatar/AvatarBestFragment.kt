/*
 * Shows a vertical list of categories, each with a horizontal grid of images. load(refresh)
 * fetches a category list, then load(list, item) sends one image request per category. Each
 * answer, failure or skipped request goes through addResult, which waits until there is one entry
 * per category, sorts the entries into category-list order and pushes the non-empty ones into
 * LinearAdapter in one batch. LinearAdapter builds a fresh HorizontalAdapter for each row, and
 * clicks on a row or on any of its images open AvatarListActivity with that category. The results
 * list and loadGeneration are shared by both load methods, and a refresh bumps loadGeneration
 * before clearing, so late answers from the previous pass are dropped.
 */
package com.welsatec.fz.ui.main.f_avatar

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.MultiTransformation
import com.welsatec.fz.R
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseFragment
import databinding.FragmentAvatarBestBinding
import databinding.SourceItemImageAvatarBinding
import databinding.SourceItemLinearAvatarBinding
import ext.setDebouncedClickListener
import glide.GlideRequests
import h2.h_2
import h2.r_2
import java.util.Collections
import s8.j_2
import app.tracking.NetworkUtils

/**
 * Best
 * 默认展示最新的分类、每个分类拉去5个图片
 */
class AvatarBestFragment : BaseFragment() {

    /**
     * Assigned in onCreateView. It is also read inside the subscribe callbacks of load(refresh),
     * so those callbacks rely on the view having been created.
     */
    private lateinit var binding: FragmentAvatarBestBinding

    private var adapter: LinearAdapter? = null
    private var page = 1 // 页码
    private val pageSize = 5 // 每页多少条
    private var sourceType = 1
    /**
     * Holds one AvatarResult per category request of the current pass, including empty ones.
     * addResult compares its size with the category list size to know when the pass is complete.
     */
    private var results = ArrayList<AvatarResult>()
    /**
     * Reset at the start of every category pass, so the no-network toast appears at most once per
     * pass even when every category hits the check.
     */
    private var networkToastShown = false
    // Bumped whenever results are cleared, so responses for an earlier category list are ignored.
    private var loadGeneration = 0

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(appContext)
        adapter = LinearAdapter()
        binding.recyclerView.adapter = adapter

        adapter?.onCategoryClick = {
            startActivity(
                Intent(
                    appContext,
                    AvatarListActivity::class.java
                ).putExtra("category", it)
            )
        }
    }

    // Rows reach the adapter only once results holds one entry per category in list. Responses
    // arrive in any order, so they are sorted first and then added in one batch; empty categories
    // are not shown.
    @SuppressLint("NotifyDataSetChanged")
    private fun addResult(list: ArrayList<CategoryData>, item: CategoryData, result: ArrayList<SourceListResult>) {
        results.add(AvatarResult(categoryData = item, result = result))
        // Example: with categories A, B and C answering in the order C, A, B, the first two calls
        // only grow results. The third call makes the sizes equal at 3, sorts the entries to A, B,
        // C and adds them to the adapter.
        if (list.size == results.size) {
            sortResults(list, results)

            // 刷新
            adapter?.items?.addAll(results.filter { !it.result.isNullOrEmpty() })
            adapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun load(list: ArrayList<CategoryData>, item: CategoryData) {
        // With no network a toast is shown once per load, no request is sent for this category
        // and an empty entry is added.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            // 没有网络提醒
            if (!networkToastShown) {
                networkToastShown = true
                toast("网络异常，请检查设置后重试")
            }
            addResult(list, item, arrayListOf())
            return
        }

        // A category with a null id sends no request and adds an empty entry to results.
        if (item.id == null) {
            addResult(list, item, arrayListOf())
            return
        }
        item.id?.let { categoryId ->
            val generation = loadGeneration
            // The generation is captured before subscribing so that both callbacks can tell
            // whether a refresh happened while this request was in flight.
            val disposable = PicRepo
                .getSourceList(
                    categoryId,
                    item.wallType,
                    page,
                    pageSize,
                    sourceType
                )
                .subscribe({
                    if (generation != loadGeneration) return@subscribe
                    if (it != null) {
                        val result = it.result
                        // A null result list still adds an empty entry, so every response counts
                        // toward the total.
                        if (result != null) {
                            val count = result.size
                            if (count > 0) {
                                Log.d(logTag, "load: ${item.category} $count")
                            }
                            addResult(list, item, result)
                        } else {
                            addResult(list, item, arrayListOf())
                        }
                    }
                }, {
                    // A failure logs and adds an empty entry to results.
                    Log.d(logTag, "load: ${it.message}")
                    if (generation == loadGeneration) addResult(list, item, arrayListOf())
                })
            addDisposable(disposable)
        }
    }

    // 按分类列表中的顺序排列
    private fun sortResults(
        categoryList: ArrayList<CategoryData>,
        avatarResultList: ArrayList<AvatarResult>
    ) {
        // The comparator reduces to indexA - indexB when both entries are found. For example, with
        // size 6, indexA 0 and indexB 2 it gives (6-2)-(6-0) = -2, so A goes first. An entry not
        // found yields -1, which is smaller than any size-index value, so unmatched entries sort
        // to the end. Matching works because addResult stores the same CategoryData objects that
        // are in the list.
        Collections.sort(avatarResultList) { a, b ->
            val indexA = categoryList.indexOfFirst { it == a.categoryData }
            val indexB = categoryList.indexOfFirst { it == b.categoryData }
            (if (indexB != -1) (avatarResultList.size - indexB) else indexB) - (if (indexA != -1) (avatarResultList.size - indexA) else indexA)
        }
    }

    /**
     * Any refresh gesture reloads with refresh = true, which clears the current rows before the
     * new pass.
     */
    private fun onRefresh(event: j_2) {
        load(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun load(refresh: Boolean) {
        val disposable = PicRepo
            .getNewCategories(6)
            .subscribe({ categoryBean ->
                binding.refreshLayout.p()
                // A nonzero errorCode or a null category list leaves the current rows and results
                // as they are.
                if (categoryBean.errorCode == 0) {
                    val categoryList = categoryBean.result
                    if (categoryList != null) {

                        if (refresh) {
                            // Incrementing the generation before the clears means answers from the
                            // previous pass fail the generation check and cannot add stale entries
                            // to the emptied results.
                            loadGeneration++
                            results.clear()
                            adapter?.items?.clear()
                            adapter?.notifyDataSetChanged()
                        }

                        // Cleared before the per-category loads so that this pass can show its own
                        // toast.
                        networkToastShown = false
                        categoryList.forEach { item ->
                            load(categoryList, item)
                        }
                    }
                }
            }, { throwable ->
                binding.refreshLayout.p()
                Log.d(logTag, "error message: ${throwable.message}")
            })
        addDisposable(disposable)
    }

    companion object {

        /**
         * Gives the fragment an empty arguments Bundle. Nothing is read from it in this class.
         */
        fun newInstance() = AvatarBestFragment().apply {
            arguments = Bundle()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false, because the returned root is attached by the fragment
        // machinery.
        binding = FragmentAvatarBestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 数据加载
        binding.refreshLayout.h0 {
            // The refresh listener is registered before the first load, so a pull during the
            // initial request already triggers a clearing reload.
            onRefresh(it)
        }

        // 页面显示
        setupRecyclerView()

        // 网络请求
        load(false)
    }

    /**
     * Declared inner so that the image-click handler built in onBindViewHolder can call the
     * fragment's startActivity.
     */
    inner class LinearAdapter : RecyclerView.Adapter<LinearAdapter.BindingHolder>() {

        inner class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

        val items = mutableListOf<AvatarResult>()
        var onCategoryClick: ((CategoryData) -> Unit)? = null

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: BindingHolder, position: Int) {
            // The cast holds because onCreateViewHolder always inflates
            // SourceItemLinearAvatarBinding.
            val binding = holder.binding as SourceItemLinearAvatarBinding

            items[position].categoryData?.let { categoryData ->
                binding.categoryText.text = categoryData.category // 分类名称

                binding.ivArrow.setDebouncedClickListener {
                    onCategoryClick?.invoke(categoryData)
                }
                binding.tvMore.setDebouncedClickListener {
                    onCategoryClick?.invoke(categoryData)
                }

                // The grid is horizontal with 2 spans, so spans are rows. HeaderSpanSizeLookup
                // makes item 0 fill both rows, and later items fill columns two at a time:
                // positions 1 and 2 in the first column, 3 and 4 in the next.
                binding.recyclerView.layoutManager =
                    GridLayoutManager(holder.itemView.context, 2, GridLayoutManager.HORIZONTAL, false)
                        .apply {
                            spanSizeLookup = HeaderSpanSizeLookup()
                        }

                // recyclerView
                val horizontalAdapter = HorizontalAdapter(categoryData)
                horizontalAdapter.onCategoryClick = {
                    startActivity(
                        Intent(
                            holder.itemView.context,
                            AvatarListActivity::class.java
                        ).putExtra("category", it)
                    )
                }
                // A new nested adapter is set on every bind, so a recycled row never keeps the
                // images of the category it showed before.
                binding.recyclerView.adapter = horizontalAdapter
                items[position].result?.let { result ->
                    horizontalAdapter.items.addAll(result)
                    horizontalAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
            val binding = SourceItemLinearAvatarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return BindingHolder(binding)
        }

        class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {

            /**
             * Only position 0 takes both spans. Every other position takes one.
             */
            override fun getSpanSize(position: Int): Int {
                return if (position < 1) {
                    2
                } else {
                    1
                }
            }
        }
    }

    /**
     * Not inner, so the click handler has to be supplied from outside. categoryData is fixed per
     * adapter, so a click on any image opens the row's category rather than anything specific to
     * that image.
     */
    class HorizontalAdapter(val categoryData: CategoryData) :
        RecyclerView.Adapter<HorizontalAdapter.BindingHolder>() {

        class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

        val items = arrayListOf<SourceListResult>()
        var onCategoryClick: ((CategoryData) -> Unit)? = null

        /**
         * Computed lazily once per adapter from the system display metrics, which means the full
         * screen width rather than the RecyclerView's width.
         */
        private val firstItemWidth: Float by lazy {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val width = 0.41666666f.times(screenWidth)
            width
        }
        private val otherItemWidth: Float by lazy {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val width = 0.19444445f.times(screenWidth)
            width
        }
        private val marginLeft: Float by lazy {
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            val width = 0.025f.times(screenWidth)
            width
        }
        /**
         * Makes two stacked small cells plus this gap about as tall as the first cell. On a 1080
         * px wide screen the first cell is about 450, the others about 210 and the margin about
         * 450 - 420 = 30, so 210 + 30 + 210 ≈ 450.
         */
        private val marginBottom: Float by lazy {
            firstItemWidth - otherItemWidth * 2
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: BindingHolder, position: Int) {
            val binding = holder.binding as SourceItemImageAvatarBinding

            // View的显示大小
            val layoutParams =
                binding.image.layoutParams as ConstraintLayout.LayoutParams
            // Position 0 is the large cell. Other positions are small cells with a left margin to
            // separate the columns.
            if (position == 0) {
                layoutParams.width = firstItemWidth.toInt()
                layoutParams.height = firstItemWidth.toInt()
            } else {
                layoutParams.width = otherItemWidth.toInt()
                layoutParams.height = otherItemWidth.toInt()
                layoutParams.leftMargin = marginLeft.toInt() // 左边距
                // Odd positions are the top cell of each two-row column, so the bottom margin goes
                // between the top cell and the cell under it.
                if (position % 2 == 1) {
                    Log.d(
                        "onBindViewHolder: ",
                        "firstItemWH: ${firstItemWidth.toInt()} otherItemWH: ${otherItemWidth.toInt()} marginBottomVal：${marginBottom.toInt()}"
                    )
                    // 设置底部边距，且与第一个布局的高度对齐
                    layoutParams.bottomMargin = marginBottom.toInt()
                }
            }
            // The params are assigned back so that the view picks up the new size and margins.
            binding.image.layoutParams = layoutParams

            // Images load only when oriImage is non-null. The int passed in the transformation is
            // 10 scaled by screen density, for example 30 px at density 3.
            items[position].oriImage?.let { image ->
                GlideRequests.j(holder.itemView.context)
                    .j(image)
                    .x0(R.drawable.ic_pic_list_default)
                    .y(R.drawable.ic_pic_list_default)
                    .w0(486, 486)
                    .K0(
                        MultiTransformation(
                            h_2(),
                            r_2(
                                10.times(Resources.getSystem().displayMetrics.density).toInt()
                            )
                        )
                    )
                    .l1(binding.image)
            }

            // The whole item is clickable and reports the adapter's category, not the image at
            // this position.
            binding.root.setDebouncedClickListener {
                onCategoryClick?.invoke(categoryData)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
            val binding = SourceItemImageAvatarBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return BindingHolder(binding)
        }
    }

    /**
     * Both fields default to null. addResult always fills them, and addResult filters out entries
     * whose result is null or empty before they reach the adapter.
     */
    data class AvatarResult(
        var categoryData: CategoryData? = null,
        var result: ArrayList<SourceListResult>? = null
    )
}
