/*
 * Shows a tabbed picture-category screen: it collects the category list from a view model shared
 * with the host activity, drops the first entry, and builds a ViewPager of PicListFragment pages
 * with a MagicIndicator tab strip bound to it. TitleAdapter builds each tab view and restyles it
 * on select and deselect. CategoryPagerAdapter creates the pages and records the page on screen in
 * the fragment's listFragment field, which the refresh button uses to scroll that page to the top.
 * Separately, when the general switch is on, the fragment requests a drainage config and, if a
 * result comes back, shows a floating pop button that opens HomePopDialog. BannerAdapter is a
 * wrapping image list over SourceListResult items.
 */
package com.welsatec.sweetfun.ui.main.bz

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.HomePopBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.dialog.HomePopDialog
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.utils.getDensity

import databinding.FragmentPicMainBinding

import app.ui.setDebouncedClickListener

import net.lucode.hackware.magicindicator.ViewPagerHelper


import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import app.tracking.MobEventTracker

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import app.viewmodel.CategoryViewModel

class PicMainFragment : BaseFragment() {
    private lateinit var binding: FragmentPicMainBinding
    /**
     * Scoped to the activity, so this fragment shares one CategoryViewModel instance with anything
     * else in the same activity that asks for it.
     */
    val viewModel: CategoryViewModel by activityViewModels<CategoryViewModel>()
    /**
     * Stays null until initPager runs, so the refresh click does nothing before the first
     * non-empty category list arrives.
     */
    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Written only by CategoryPagerAdapter.setPrimaryItem and read through currentFragment.
     */
    private var listFragment: PicListFragment? = null
    private var pagerInitialized: Boolean = false
    private val tag: String = "PicMainFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPicMainBinding.inflate(inflater, container, false)
        // Reset for every new view so that the first category emission after the view is recreated
        // builds a pager into the new binding instead of being skipped by the guard in initPager.
        pagerInitialized = false
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnRefresh.setOnClickListener(this::onRefreshClick)
        // The collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getCategories().collect { categories: ArrayList<CategoryData> ->
                if (categories.isNotEmpty()) {
                    // the first category is not shown as a page
                    val newCat = ArrayList<CategoryData>()
                    // Copying first keeps removeAt from changing the list held by the view model;
                    // for example [A, B, C] yields pages B and C.
                    newCat.addAll(categories)
                    newCat.removeAt(0)
                    initPager(newCat)
                }
            }
        }
        // Runs on every view creation, so the pop config is requested again each time the view is
        // rebuilt.
        refreshHomePop()
    }

    private fun refreshHomePop() {
        // The subscription is handed to addDisposable together with the fragment's other Rx
        // subscriptions.
        if (isGeneralSwitchOn()) {
            val dis = CommonRepo.getDrainageConfigs(
                "162"
            ).subscribe(
                { showHomePop(it) },
                { onHomePopError(it) }
            )
            addDisposable(dis)
        }
    }

    private fun onHomePopError(e: Throwable) {
    }

    private fun showHomePop(homePopBean: HomePopBean) {
        // A null or empty result hides the pop; otherwise only the first entry is used for the
        // image and the dialog.
        binding.layoutHomePop.visibility =
            if (homePopBean.result.isNullOrEmpty()) View.GONE else View.VISIBLE
        homePopBean.result?.takeIf { it.isNotEmpty() }?.let {
            val homePop = it[0]
            Glide.with(mContext).load(homePop.guideImage).into(binding.btnHomePop)
            binding.btnCloseHomePop.setOnClickListener {
                binding.layoutHomePop.visibility = View.GONE
            }
            binding.btnHomePop.setDebouncedClickListener {
                MobEventTracker.trackEvent(mContext, "Index_click_yl_dialog")
                val dialog = HomePopDialog.create(2, homePop)
                // The cast requires the dialog to be attached to MainActivity when a tab is
                // chosen.
                dialog.tabSelectListener = { url ->
                    (dialog.activity as MainActivity).selectTab(url)
                }
                dialog.show(childFragmentManager, "pop_home")
            }
        }
    }


    private fun onRefreshClick(view: View) {
        // Both safe calls matter: nothing happens before the pager exists or before the pager has
        // set a primary page.
        pagerAdapter?.currentFragment?.scrollToTop()
    }

    private fun loadSourceList(category: CategoryData) {
        // Categories without an id are skipped; a successful response reaches sourceList through
        // onSourceListLoaded.
        category.id?.let {
            val disposable = PicRepo.getSourceList(it, category.wallType, 1, 10, 1)
                .subscribe(
                    this::onSourceListLoaded,
                    this::onSourceListError
                )
            addDisposable(disposable)
        }
    }

    private fun onSourceListError(e: Throwable) {
    }

    var sourceList = ArrayList<SourceListResult>()
    private fun onSourceListLoaded(list: SourceListBean?) {
        // A null bean or null result keeps the previous list instead of clearing it.
        list?.result?.let {
            sourceList = it
        }
    }

    private var currentCategory: CategoryData? = null
    private fun initPager(categories: ArrayList<CategoryData>) {
        // The pager is built only once per view. Later category emissions are ignored, so the tabs and
        // pages always reflect the first non-empty list received.
        if (pagerInitialized) {
            return
        }
        pagerInitialized = true
        // Pages go into childFragmentManager, so they belong to this fragment rather than to the
        // activity.
        pagerAdapter = CategoryPagerAdapter(childFragmentManager, categories)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The position is an index into the trimmed list, so page 0 is the second category
                // the view model emitted.
                MobEventTracker.trackTabTouch(mContext, position.toString())

            }

            override fun onPageScrollStateChanged(p0: Int) {
            }
        })
        // Keeps two pages on each side of the current one alive, so switching to a nearby tab does
        // not recreate it.
        binding.viewPager.offscreenPageLimit = 2
        val commonNavigator = CommonNavigator(mContext)
        // TitleAdapter gets the same list as the pager, so tab index and page index always match.
        commonNavigator.adapter = TitleAdapter(categories, this)
        binding.magicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, which calls the
        // onSelected and onDeselected callbacks below.
        ViewPagerHelper.bind(
            binding.magicIndicator,
            binding.viewPager
        )
    }

    class TitleAdapter(
        private val categories: ArrayList<CategoryData>,
        private val fragment: PicMainFragment
    ) : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return categories.size
        }

        override fun getTitleView(
            context: Context?,
            index: Int
        ): IPagerTitleView {
            val commonPagerTitleView = CommonPagerTitleView(context)

            // load custom layout
            val frameLayout =
                FrameLayout(context!!)
            frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The padding is converted from dp to pixels with getDensity; at density 3 the 7 dp
            // sides become 21 px each.
            frameLayout.setPadding(
                (getDensity() * 7f).toInt(),
                (getDensity() * 0f).toInt(),
                (7f * getDensity()).toInt(),
                (getDensity() * 0f).toInt()
            )

            val textView = TextView(context)
            // The height is a fixed 30 dp converted to pixels, while textSize 14f is read as sp.
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (30 * getDensity()).toInt())
            layoutParams.gravity = Gravity.CENTER
            textView.layoutParams = layoutParams
            textView.gravity = Gravity.CENTER
            textView.setPadding(
                (getDensity() * 16f).toInt(),
                (getDensity() * 0f).toInt(),
                (16f * getDensity()).toInt(),
                (0f * getDensity()).toInt()
            )
            textView.textSize = 14f
            textView.setTextColor(Color.parseColor("#ff282C34"))
            textView.text =
                categories[index].category
            frameLayout.addView(textView)
            // The index captured here is the page position, because both adapters share one list.
            commonPagerTitleView.setOnClickListener {
                fragment.binding.viewPager.currentItem = index
            }
            commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                override fun onEnter(
                    index: Int,
                    totalCount: Int,
                    enterPercent: Float,
                    leftToRight: Boolean
                ) {
                }

                override fun onDeselected(
                    index: Int,
                    totalCount: Int
                ) {
                    // Restores the unselected look; it must mirror onSelected, or a tab would keep
                    // bold white text after losing focus.
                    textView.setBackgroundResource(R.drawable.bg_magic_indi_unselected)
                    textView.setTextColor(Color.parseColor("#ff282C34"))
                    textView.setTypeface(Typeface.DEFAULT)
                }

                override fun onSelected(
                    index: Int,
                    totalCount: Int
                ) {
                    textView.setBackgroundResource(R.drawable.bg_magic_indi_selected)
                    textView.setTextColor(Color.parseColor("#ffffffff"))
                    textView.setTypeface(Typeface.DEFAULT_BOLD)
                }

                override fun onLeave(
                    index: Int,
                    totalCount: Int,
                    leavePercent: Float,
                    leftToRight: Boolean
                ) {
                }
            })
            commonPagerTitleView.setContentView(frameLayout)
            return commonPagerTitleView
        }

        override fun getIndicator(
            context: Context?
        ): IPagerIndicator? {
            // Returning null means no indicator line is drawn, so the selected tab is marked only
            // by its background and text style.
            return null
        }

    }

    inner class CategoryPagerAdapter(
        fm: FragmentManager,
        val categories: ArrayList<CategoryData>,
    ) :
        FragmentStatePagerAdapter(
            fm,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        override fun getCount(): Int {
            return categories.size
        }

        override fun getItem(position: Int): Fragment {
            // Only the first page of the trimmed list receives true for the second argument.
            return PicListFragment.newInstance(categories[position], position == 0)
        }

        /**
         * Reads the outer fragment's field, which an inner class can reach.
         */
        val currentFragment: PicListFragment?
            get() {
                return listFragment
            }

        override fun setPrimaryItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            // The ViewPager calls this with the page on screen; the cast holds because getItem
            // only creates PicListFragment instances.
            listFragment = `object` as PicListFragment
            super.setPrimaryItem(container, position, `object`)
        }
    }

    class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
        var data: ArrayList<SourceListResult> = ArrayList()
        var itemClickListener: ((Int, SourceListResult) -> Unit)? = null

        // effectively endless; positions wrap around the data
        override fun getItemCount(): Int {
            // Reports Int.MAX_VALUE items, and onBindViewHolder maps each position onto data with
            // a modulo: with three items, position 7 shows data[7 % 3] = data[1].
            return Int.MAX_VALUE
        }

        override fun onBindViewHolder(
            holder: BannerViewHolder,
            position: Int
        ) {
            // With empty data nothing is loaded and no click listener is set for that holder.
            if (data.size > 0) {
                val setBean = data[position % data.size]
                // detailUrl is used when it is non-empty; a null or empty detailUrl falls back to
                // coverUrl.
                val url = setBean.detailUrl.takeUnless {
                    it.isNullOrEmpty()
                } ?: setBean.coverUrl
                Glide.with(holder.itemView.context)
                    .load(url)
                    .transform(MultiTransformation(CenterCrop()))
                    .into(holder.imageView)
                holder.itemView.setOnClickListener {
                    // The listener receives the unwrapped adapter position, not the data index;
                    // callers must take it modulo data.size to find the item's place in data.
                    itemClickListener?.invoke(position, setBean)
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BannerViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_bz_banner, parent, false)
            return BannerViewHolder(view)
        }

        class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Requires the item_bz_banner layout to contain an ImageView with id pic.
             */
            val imageView: ImageView = itemView.findViewById<ImageView>(R.id.pic)!!
        }
    }

}
