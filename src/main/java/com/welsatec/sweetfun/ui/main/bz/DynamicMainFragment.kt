/*
 * Builds a category tab strip and a pager from the activity-scoped category flow, and shows an
 * optional home pop banner when the general switch is on. Pager setup runs once per view:
 * onViewCreated clears pagerInitialized, and setupPager sets it before building anything. While
 * the pager settles on a page, CategoryPagerAdapter stores that page in currentListFragment, and
 * the refresh button uses it to scroll that page to the top. BannerAdapter repeats its data across
 * a virtual item count so a list can appear to loop.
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

import app.tracking.MobEventTracker

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ad.isGeneralSwitchOn
import com.welsatec.sweetfun.http.CommonRepo
import com.welsatec.sweetfun.http.api.PicRepo
import com.welsatec.sweetfun.http.bean.CategoryData
import com.welsatec.sweetfun.http.bean.HomePop
import com.welsatec.sweetfun.http.bean.HomePopBean
import com.welsatec.sweetfun.http.bean.SourceListBean
import com.welsatec.sweetfun.http.bean.SourceListResult
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.dialog.HomePopDialog
import com.welsatec.sweetfun.ui.main.MainActivity
import com.welsatec.sweetfun.utils.getDensity

import databinding.FragmentDynamicMainBinding

import app.ui.setDebouncedClickListener


import kotlinx.coroutines.launch

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import app.viewmodel.CategoryViewModel

class DynamicMainFragment : BaseFragment() {
    private val TAG = "DynamicMainFragment"

    private lateinit var binding: FragmentDynamicMainBinding
    /**
     * Scoped to the host activity, so the category flow is shared with that activity's other
     * fragments and outlives this fragment's view.
     */
    val viewModel: CategoryViewModel by activityViewModels()
    /**
     * Replaced as a whole by onSourceListLoaded; a failed or empty load leaves the previous list
     * in place.
     */
    var sourceResults: ArrayList<SourceListResult> = arrayListOf()

    private var currentCategory: CategoryData? = null

    /** ViewPager标志位，每个视图只执行一次 */
    private var pagerInitialized: Boolean = false

    /** 保存ListFragment引用，用于刷新 */
    private var currentListFragment: DynamicListFragment? = null

    /**
     * Stays null until the first non-empty category list reaches setupPager, so refresh does
     * nothing before then.
     */
    private var pagerAdapter: CategoryPagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentDynamicMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.refresh.setOnClickListener { refreshAll(it) }

        // Cleared for each new view, because a recreated binding has an empty ViewPager that must
        // be set up again even if an earlier view had done so.
        pagerInitialized = false
        // Collecting in the view lifecycle scope stops the collection when the view is destroyed,
        // so setupPager never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission is handled, but only the first non-empty one builds the pager;
            // setupPager returns early on later ones.
            viewModel.getVideoCategories().collect { list ->
                if (!list.isNullOrEmpty()) {
                    val categories = arrayListOf<CategoryData>()
                    categories.addAll(list)
                    // Drops the first category before building tabs, so an emitted list of A, B, C
                    // gives the tabs B and C. A one-item list gives zero tabs.
                    categories.removeAt(0)
                    setupPager(categories)
                }
            }
        }

        loadDrainageConfigs()
    }

    /**
     * 刷新：交给当前显示的列表页处理
     */
    private fun refreshAll(view: View) {
        // clearState does nothing at present. The let block runs only once a page has been made
        // primary, and getCurrentFragment returns that same stored page.
        clearState()
        currentListFragment?.let {
            pagerAdapter?.getCurrentFragment()?.scrollToTop()
        }
    }

    private fun clearState() {
    }

    private fun loadDrainageConfigs() {
        // When the switch is off, no request is made and layoutHomePop keeps the visibility set in
        // its layout.
        if (isGeneralSwitchOn()) {
            addDisposable(
                CommonRepo.getDrainageConfigs("162")
                    .subscribe(
                        { result -> showHomePop(result) },
                        { throwable -> onDrainageError(throwable) },
                    )
            )
        }
    }

    private fun showHomePop(result: HomePopBean) {
        // The pop layout is shown only for a non-empty result, and only the first entry is used.
        binding.layoutHomePop.visibility =
            if (result.result?.isNotEmpty() == true) View.VISIBLE else View.GONE
        if (result.result?.isNotEmpty() == true) {
            val pop: HomePop = result.result[0]
            Glide.with(mContext).load(pop.guideImage).into(binding.btnHomePop)
            binding.closeHomePop.setOnClickListener { hideHomePop(it) }
            binding.btnHomePop.setDebouncedClickListener {
                MobEventTracker.trackEvent(mContext, "Index_click_yl_dialog")
                val dialog = HomePopDialog.create(2, pop)
                // Casts the dialog's host activity to MainActivity, which throws
                // ClassCastException if the dialog is shown from any other activity.
                dialog.tabSelectListener = {
                    (dialog.activity as MainActivity).selectTab(it)
                }
                dialog.show(childFragmentManager, "pop_home")
            }
        }
    }

    private fun onDrainageError(throwable: Throwable?) {
    }

    /**
     * Only hides the pop layout; it appears again only if showHomePop runs again with a non-empty
     * result.
     */
    private fun hideHomePop(view: View?) {
        binding.layoutHomePop.visibility = View.GONE
    }

    /**
     * 拉取SourceList
     */
    private fun loadSourceList(data: CategoryData) {
        // A category with a null id sends no request.
        data.id?.let {
            addDisposable(
                PicRepo.getSourceList(it, data.wallType, 1, 10, 1)
                    .subscribe(
                        { result ->
                            onSourceListLoaded(result)
                        },
                        { throwable ->
                            onSourceListError((throwable))
                        },
                    )
            )
        }
    }

    /**
     * ResourceList数据加载成功
     */
    private fun onSourceListLoaded(result: SourceListBean?) {
        // A null bean or a null list keeps the current sourceResults.
        result?.result?.let {
            sourceResults = it
        }
    }

    /**
     * ResourceList数据加载失败
     */
    private fun onSourceListError(throwable: Throwable) {
    }

    /**
     * 设置ViewPager和MagicIndicator
     * - 每个视图只执行一次
     * - ViewPager在MagicIndicator之前设置
     * - OffscreenPageLimit=2预加载
     */
    private fun setupPager(categories: ArrayList<CategoryData>) {
        // 幂等：防止重复初始化
        if (pagerInitialized) return
        // Set before any setup work, so a second emission returns early instead of adding another
        // page listener and navigator.
        pagerInitialized = true

        // Uses childFragmentManager so the page fragments are owned by this fragment and are
        // restored and removed along with it.
        pagerAdapter = CategoryPagerAdapter(childFragmentManager, categories)
        binding.viewPager.adapter = pagerAdapter

        binding.viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // The tracked position indexes the filtered list, so position 0 is the second
                    // category of the emitted list.
                    MobEventTracker.trackTabTouch(mContext, position.toString())
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                    // 暂不处理滚动
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // 暂不处理滚动
                }
            }
        )

        // OffscreenPageLimit=2，预加载左右页
        binding.viewPager.offscreenPageLimit = 2

        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter =
            object : CommonNavigatorAdapter() {
                override fun getCount(): Int = categories.size

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val titleView = CommonPagerTitleView(context)
                    // Throws NullPointerException if the navigator passes a null context.
                    val rootLayout = FrameLayout(context!!)
                    rootLayout.layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                        )
                    // Converts dp to pixels by multiplying by the density; at density 3, the 7 dp
                    // side padding becomes 21 px.
                    rootLayout.setPadding(
                        (getDensity() * 7).toInt(),
                        (getDensity() * 0).toInt(),
                        (getDensity() * 7).toInt(),
                        (getDensity() * 0).toInt(),
                    )
                    val textView = TextView(context)
                    // The title height is fixed at 30 dp, which is 90 px at density 3, and its
                    // width wraps the text.
                    val layoutParams =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            (30 * getDensity()).toInt(),
                        )
                    layoutParams.gravity = Gravity.CENTER
                    textView.layoutParams = layoutParams
                    textView.gravity = Gravity.CENTER
                    textView.setPadding(
                        (getDensity() * 16).toInt(),
                        (getDensity() * 0).toInt(),
                        (getDensity() * 16).toInt(),
                        (getDensity() * 0).toInt(),
                    )
                    textView.textSize = 14f
                    textView.setTextColor(Color.parseColor("#ff282C34"))
                    textView.text = categories[index].category
                    rootLayout.addView(textView)
                    // Tapping a title moves the pager, and the binding made at the end of
                    // setupPager then tells the navigator to restyle the titles.
                    titleView.setOnClickListener { binding.viewPager.currentItem = index }
                    titleView.setOnPagerTitleChangeListener(
                        object : CommonPagerTitleView.OnPagerTitleChangeListener {
                            // Selection is shown only by switching background, colour and
                            // boldness. onLeave and onEnter are empty, so the style changes in one
                            // step rather than blending during a swipe.
                            override fun onSelected(index: Int, totalCount: Int) {
                                textView.setBackgroundResource(R.drawable.bg_magic_indi_selected)
                                textView.setTextColor(Color.parseColor("#ffffffff"))
                                textView.setTypeface(Typeface.DEFAULT_BOLD)
                            }

                            override fun onDeselected(index: Int, totalCount: Int) {
                                textView.setBackgroundResource(R.drawable.bg_magic_indi_unselected)
                                textView.setTextColor(Color.parseColor("#ff282C34"))
                                textView.setTypeface(Typeface.DEFAULT)
                            }

                            override fun onLeave(
                                index: Int,
                                totalCount: Int,
                                leavePercent: Float,
                                leftToRight: Boolean,
                            ) {

                            }

                            override fun onEnter(
                                index: Int,
                                totalCount: Int,
                                enterPercent: Float,
                                leftToRight: Boolean,
                            ) {
                            }
                        }
                    )
                    titleView.setContentView(rootLayout)
                    return titleView
                }

                // Returning null means no sliding indicator is drawn under the titles.
                override fun getIndicator(context: Context?): IPagerIndicator? {
                    return null
                }
            }
        binding.magicIndicator.setNavigator(commonNavigator)
        // Forwards the pager's scroll and selection events to the indicator; the navigator has to
        // be set before this call.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    /**
     * 类目Pager适配器
     * - 使用Fragment的静态工厂方法创建
     */
    inner class CategoryPagerAdapter(
        fragmentManager: FragmentManager,
        val categories: ArrayList<CategoryData>,
    ) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = categories.size

        override fun getItem(position: Int): Fragment {
            val category = categories[position]
            // Only the page at position 0 gets true as its second argument.
            return DynamicListFragment.newInstance(category, position == 0)
        }

        /**
         * Runs each time the pager settles and can repeat for the same page. The cast holds
         * because getItem only returns DynamicListFragment instances.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            // 保存当前Fragment引用
            currentListFragment = obj as DynamicListFragment
            super.setPrimaryItem(container, position, obj)
        }

        /**
         * 获取当前Fragment（用于刷新）
         */
        fun getCurrentFragment(): DynamicListFragment? = currentListFragment
    }

    /**
     * Banner适配器（虚拟无限循环）
     */
    class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
        /**
         * Receives the raw adapter position, not the index wrapped into data.
         */
        var itemClickListener: ((Int, SourceListResult) -> Unit)? = null
        var data: ArrayList<SourceListResult> = arrayListOf()

        class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // Throws NullPointerException if item_bz_banner has no view with id pic.
            val image: ImageView = itemView.findViewById<ImageView>(R.id.pic)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_bz_banner, parent, false)
            return BannerViewHolder(view)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            // When data is empty, the holder is left unbound: it keeps any earlier image and gets
            // no click listener.
            if (data.size > 0) {
                // Maps the virtual position onto the data; with 3 items, position 7 shows item 1.
                val actualPos = position % data.size
                val item = data[actualPos]
                // Uses detailUrl when it is present and falls back to coverUrl when it is null or
                // empty.
                val imgUrl =
                    if (item.detailUrl.isNullOrEmpty()) {
                        item.coverUrl
                    } else item.detailUrl
                Glide.with(holder.itemView.context)
                    .load(imgUrl)
                    .transform(MultiTransformation(CenterCrop()))
                    .into((holder.image))

                holder.itemView.setOnClickListener { onItemClick(position, item) }
            }
        }

        override fun getItemCount(): Int {
            // A count of Int.MAX_VALUE lets the list scroll for practical purposes without end;
            // onBindViewHolder wraps each position back onto the data.
            return Int.MAX_VALUE
        }

        private fun onItemClick(position: Int, item: SourceListResult) {
            itemClickListener?.invoke(position, item)
        }
    }
}
