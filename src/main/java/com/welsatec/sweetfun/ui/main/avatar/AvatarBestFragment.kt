/*
 * Shows avatar categories as vertical rows, each holding a horizontal two-row grid of up to five
 * images. loadCategories fetches the category list, and loadSourceList then sends one request per
 * category. Every outcome (no network, a missing id, an error or a response) appends one
 * AvatarResult to results. showIfAllLoaded publishes the rows once that count matches the category
 * count. Results are first put back in category order and empty ones dropped, then handed to
 * LinearAdapter, which builds a HorizontalAdapter for each row. Tapping a row's arrow, its more
 * text or any of its images opens AvatarListActivity with that row's CategoryData.
 */
package com.welsatec.sweetfun.ui.main.avatar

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
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_AVATAR
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.utils.NetworkUtils

import app.ui.setDebouncedClickListener

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import java.util.Collections

import com.bumptech.glide.Glide

import com.scwang.smart.refresh.layout.api.RefreshLayout

import app.databinding.FragmentTemplatePicBinding as FragmentAvatarBestBinding
import databinding.ItemAvatarHorizontalBinding
import databinding.ItemAvatarLinearBinding

class AvatarBestFragment : BaseFragment() {
    /**
     * Created in initRecyclerView; the safe calls on it skip work when it does not exist yet.
     */
    private var adapter: LinearAdapter? = null

    private lateinit var binding: FragmentAvatarBestBinding

    private val TAG = "AvatarBestFragment"

    /**
     * Every category request asks for this page with pageSize items and sortType, and none of the
     * three changes in this class, so each row holds at most five images.
     */
    private var page: Int = 1
    private val pageSize: Int = 5

    private var sortType: Int = 1

    /**
     * Holds one entry per finished category request, in arrival order. Its size is checked against
     * the category list size to know when all requests are in, so each request must add exactly
     * one entry.
     */
    private val results = ArrayList<AvatarResult>()

    // Bumped whenever results are cleared, so responses for an earlier category list are ignored.
    private var loadGeneration: Int = 0

    /**
     * Limits the no-network toast to one per category load; loadCategories resets it before the
     * requests go out.
     */
    private var networkToastShown = false

    private fun showIfAllLoaded(list: ArrayList<CategoryData>) {
        // Show everything once every category has been loaded; empty categories get no row
        if (list.size == results.size) {
            // Responses arrive in any order, so sorting restores the category list order before
            // rows are shown. Example: with categories A, B and C finishing as C, A, B, the rows
            // still appear as A, B, C.
            sortResults(list, results)
            // Rows are appended to whatever the adapter already holds; only a refresh clears it
            // first.
            adapter?.items?.addAll(results.filter { !it.result.isNullOrEmpty() })
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = LinearAdapter()
        binding.recyclerView.adapter = adapter

        adapter?.itemClickListener = {
            startActivity(
                Intent(mContext, AvatarListActivity::class.java).putExtra(
                    "category",
                    it
                )
            )
        }
    }

    private fun loadSourceList(list: ArrayList<CategoryData>, data: CategoryData) {
        // With no network (one toast per load), or without an id, no request is sent and the
        // category counts as empty.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (!networkToastShown) {
                networkToastShown = true
                toast("网络异常，请检查设置后重试")
            }
            results.add(AvatarResult(data, ArrayList()))
            showIfAllLoaded(list)
            return
        }
        if (data.id == null) {
            results.add(AvatarResult(data, ArrayList()))
            showIfAllLoaded(list)
            return
        }
        data.id?.let { id ->
            val generation = loadGeneration
            addDisposable(PicRepo.getSourceList(id, data.wallType, page, pageSize, sortType)
                .subscribe({
                    // A stale response must not add to the new results list, or the count check
                    // could fire before every current category has answered.
                    if (generation != loadGeneration) return@subscribe
                    it?.let { resp ->
                        resp.result?.let { r ->
                            Log.d(TAG, "load: ${data.category} ${r.size}")
                            results.add(AvatarResult(data, r))
                        } ?: results.add(AvatarResult(data, ArrayList()))
                        showIfAllLoaded(list)
                    }
                }, {
                    Log.d(TAG, "load: ${it.message}")
                    // An error becomes an empty entry, so the remaining categories can still be
                    // shown.
                    if (generation == loadGeneration) {
                        results.add(AvatarResult(data, ArrayList()))
                        showIfAllLoaded(list)
                    }
                })
            )
        }
    }

    /**
     * The refresh layout argument is not used; every pull reloads the categories and clears the
     * old rows.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        loadCategories(true)
    }

    private fun loadCategories(refresh: Boolean) {
        addDisposable(PicRepo.getNewCategories(WALL_TYPE_AVATAR)
            .subscribe({
                // Ends the pull-to-refresh animation on both success and error, whether or not a
                // pull started this load.
                binding.refreshLayout.finishRefresh()
                // A non-zero error code or a missing list leaves the screen as it is.
                if (it.errorCode == 0) {
                    it.result?.let { list ->
                        if (refresh) {
                            // Clearing happens only after new categories arrive, so the old rows
                            // stay visible until then. Bumping the generation makes callbacks
                            // still pending from the previous load discard their results.
                            loadGeneration++
                            results.clear()
                            adapter?.items?.clear()
                            adapter?.notifyDataSetChanged()
                        }
                        networkToastShown = false
                        for (data in list) {
                            loadSourceList(list, data)
                        }
                    }
                }
            }, {
                binding.refreshLayout.finishRefresh()
                Log.d(TAG, "error message: ${it.message}")
            })
        )
    }

    private fun sortResults(
        list: ArrayList<CategoryData>,
        result: ArrayList<AvatarResult>
    ) {
        // The comparator reads result.size, which at this point equals list.size.
        Collections.sort(result, AvatarResultComparator(list, result))
    }

    // Orders results by the position of their category in the category list
    class AvatarResultComparator(
        private val list: ArrayList<CategoryData>,
        private val result: ArrayList<AvatarResult>
    ) : Comparator<AvatarResult> {
        /**
         * Each category's index i becomes size minus i, and the first value is subtracted from the
         * second, which reduces to index1 minus index2, so results sort by ascending index.
         * Example with size 4: indices 0 and 2 give x=4 and y=2, so compare returns -2 and the
         * first result comes first. A category that is not found keeps -1 and sorts after every
         * found one.
         */
        override fun compare(o1: AvatarResult, o2: AvatarResult): Int {
            var x = list.indexOf(o1.categoryData)
            x = if (x != -1) result.size - x else x

            var y = list.indexOf(o2.categoryData)
            y = if (y != -1) result.size - y else y

            return y - x
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAvatarBestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        initRecyclerView()
        loadCategories(false)
    }

    companion object {
        /**
         * The arguments bundle is empty; the fragment takes no parameters.
         */
        fun newInstance(): AvatarBestFragment {
            val args = Bundle()
            val fragment = AvatarBestFragment()
            fragment.arguments = args
            return fragment
        }
    }

    inner class LinearAdapter : RecyclerView.Adapter<LinearAdapter.BindingViewHolder>() {
        /**
         * Filled by showIfAllLoaded with non-empty results only, and cleared on refresh.
         */
        val items = mutableListOf<AvatarResult>()

        var itemClickListener: ((CategoryData) -> Unit)? = null

        /**
         * Each bind builds a new two-row horizontal grid and a new HorizontalAdapter for this row,
         * so a recycled holder does not keep the previous row's image list.
         */
        override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
            val binding = holder.binding as ItemAvatarLinearBinding
            val categoryData = items[position].categoryData
            categoryData?.let {
                binding.tvTitle.text = categoryData.category
                binding.ivArrow.setDebouncedClickListener { itemClickListener?.invoke(categoryData) }
                binding.tvMore.setDebouncedClickListener { itemClickListener?.invoke(categoryData) }
                val layoutManager =
                    GridLayoutManager(holder.itemView.context, 2, RecyclerView.HORIZONTAL, false)
                // With two horizontal rows, a span of 2 makes the first image fill both rows as
                // one large cell. Later images fill each column top then bottom.
                layoutManager.spanSizeLookup = FirstRowSpanLookup()
                binding.rvList.layoutManager = layoutManager
                val adapter = HorizontalAdapter(categoryData)
                adapter.itemClickListener = {
                    startActivity(
                        Intent(
                            holder.itemView.context,
                            AvatarListActivity::class.java
                        ).putExtra("category", it)
                    )
                }
                binding.rvList.adapter = adapter

                // A null result leaves the grid empty.
                items[position].result?.let { list ->
                    adapter.items.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
            val binding =
                ItemAvatarLinearBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BindingViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class BindingViewHolder(val binding: ViewBinding) :
            RecyclerView.ViewHolder(binding.root)

        // The first item spans both rows
        inner class FirstRowSpanLookup : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position < 1) 2 else 1
            }
        }
    }

    class HorizontalAdapter(val categoryData: CategoryData) :
        RecyclerView.Adapter<HorizontalAdapter.HorizontalViewHolder>() {
        val items = ArrayList<SourceListResult>()

        /**
         * Sizes are fractions of the full screen width, read from the system display metrics and
         * computed once per adapter. On a 1000 px wide screen the large image is about 417 px,
         * small ones are about 194 px, and the left margin is 25 px.
         */
        private val firstItemWH by lazy {
            Resources.getSystem().displayMetrics.widthPixels.times(0.41666666f)
        }
        private val otherItemWH by lazy {
            Resources.getSystem().displayMetrics.widthPixels.times(0.19444445f)
        }
        private val marginLeftVal by lazy {
            Resources.getSystem().displayMetrics.widthPixels.times(0.025f)
        }
        /**
         * This is the space left when two small images are stacked beside the large one. On the
         * same screen it is about 417 - 2 x 194 ≈ 28 px, so two small cells plus this margin match
         * the large cell's height.
         */
        private val marginBottomVal by lazy {
            firstItemWH.minus(otherItemWH.times(2))
        }

        var itemClickListener: ((CategoryData) -> Unit)? = null

        override fun onBindViewHolder(holder: HorizontalViewHolder, position: Int) {
            val binding = holder.binding as ItemAvatarHorizontalBinding

            val layoutParams = binding.ivPic.layoutParams as ConstraintLayout.LayoutParams
            // Position 0 is the large cell spanning both rows; later positions are small cells
            // with a left margin.
            if (position == 0) {
                layoutParams.width = firstItemWH.toInt()
                layoutParams.height = firstItemWH.toInt()
            } else {
                layoutParams.width = otherItemWH.toInt()
                layoutParams.height = otherItemWH.toInt()
                layoutParams.leftMargin = marginLeftVal.toInt()
                // Odd positions land in the top row, because the large cell takes the first column
                // and the rest fill each column top then bottom. The bottom margin separates each
                // top cell from the cell below it.
                if (position % 2 == 1) {
                    Log.d(
                        "onBindViewHolder: ",
                        "firstItemWH: ${firstItemWH.toInt()} otherItemWH: ${otherItemWH.toInt()} marginBottomVal：${marginBottomVal.toInt()}"
                    )
                    layoutParams.bottomMargin = marginBottomVal.toInt()
                }
            }
            binding.ivPic.layoutParams = layoutParams

            items[position].oriImage?.let {
                // The corner radius is 10 dp converted to pixels with the screen density.
                val radius = (10.times(Resources.getSystem().displayMetrics.density)).toInt()
                // Images are decoded at 486 x 486, center-cropped and then rounded. The default
                // picture shows while loading and on failure. A null oriImage skips the request.
                Glide.with(holder.itemView.context)
                    .load(it)
                    .placeholder(R.drawable.ic_pic_list_default)
                    .error(R.drawable.ic_pic_list_default)
                    .override(486, 486)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
                    .into(binding.ivPic)
            }
            // Tapping any image opens the whole category, not the single picture.
            binding.root.setDebouncedClickListener {
                itemClickListener?.invoke(categoryData)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalViewHolder {
            val binding = ItemAvatarHorizontalBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return HorizontalViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class HorizontalViewHolder(val binding: ViewBinding) :
            RecyclerView.ViewHolder(binding.root)
    }


    /**
     * Pairs a category with its fetched images; a null or empty list means showIfAllLoaded drops
     * the row before display.
     */
    data class AvatarResult(
        var categoryData: CategoryData? = null,
        var result: ArrayList<SourceListResult>? = null
    )


}
