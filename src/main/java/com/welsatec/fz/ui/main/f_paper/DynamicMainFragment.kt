/*
 * Shows a swipeable pager of DynamicListFragment pages, one per video category from the
 * activity-shared view model, plus an optional floating pop-up banner. Once the view exists, it
 * collects the category flow and rebuilds the pager adapter and tab indicator on each non-empty
 * emission, then requests the banner config when the switch allows. The inner adapter stores
 * whichever page the pager marks as primary in the fragment's primaryFragment field, and the
 * refresh button reads that field to scroll the current page to the top. Tapping the banner opens
 * a dialog whose tab callback switches the host activity's tab.
 */
package com.welsatec.fz.ui.main.f_paper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import databinding.DynamicMainBinding
import extensions.setDebouncedClickListener
import app.viewmodel.WallpaperViewModel
import app.tracking.EventTracker
import com.bumptech.glide.Glide
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.HomePopBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.dialog.HomePopDialog
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.MainViewHelper
import indicator.IndicatorPagerBinder
import kotlinx.coroutines.launch
import config.AdConfig2

/**
 * 动态主Fragment
 */
class DynamicMainFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every other use of it runs from onViewCreated onward, so it is
     * always set by then.
     */
    private lateinit var binding: DynamicMainBinding
    private var pagerAdapter: CategoryPagerAdapter? = null
    /**
     * Written by the adapter's setPrimaryItem and read back through getPrimaryFragment; it stays
     * null until the pager first reports a primary page.
     */
    private var primaryFragment: DynamicListFragment? = null
    
    /**
     * activityViewModels shares this instance with the activity and its other fragments rather
     * than creating one per fragment.
     */
    val viewModel: WallpaperViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DynamicMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        binding.btnRefresh.setOnClickListener { onRefreshClicked(it) }
        
        // Collection is bound to the view lifecycle, so it stops when the view is destroyed and
        // starts again for a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getVideoCategories().collect { result ->
                // The first category is not shown as a tab
                if (result.isNotEmpty()) {
                    // The result is copied into a new list, so removing the first entry leaves the
                    // emitted list untouched; for example, [A, B, C] gives the tabs [B, C].
                    val list = ArrayList<CategoryData>().apply {
                        addAll(result)
                        removeAt(0)
                    }
                    setupTabs(list)
                }
            }
        }

        requestHomePop()
    }

    private fun setupTabs(list: ArrayList<CategoryData>) {
        // A new adapter replaces the previous one on every emission, so the tabs always follow the
        // latest category list.
        pagerAdapter = CategoryPagerAdapter(childFragmentManager, list)
        binding.viewPager.adapter = pagerAdapter
        // Up to two pages on each side of the current page are kept alive before their state is
        // saved and their fragments are destroyed.
        binding.viewPager.offscreenPageLimit = 2

        
        // Tab titles follow list order, so a tab's index matches the adapter position; clicking a
        // tab moves the pager to that index.
        binding.magicIndicator.navigator = MainViewHelper.createNavigator(
            appContext,
            list.map { it.category!! }
        ) { index ->
            binding.viewPager.currentItem = index
        }
        IndicatorPagerBinder.bind(binding.magicIndicator, binding.viewPager)
    }

    private fun onRefreshClicked(view: View) {
        pagerAdapter?.getPrimaryFragment()?.scrollToTop()
    }

    private fun requestHomePop() {
        // Only a switch value of 1 lets the request go out; any other value returns before a
        // network call is made.
        if (AdConfig2.drainageSwitch() != 1) return

        val disposable = CommonRepo.getDrainageConfigs("162")
            .subscribe(
                { result -> showHomePop(result) },
                { error -> onHomePopError(error) }
            )
        addDisposable(disposable)
    }

    private fun showHomePop(bean: HomePopBean) {
        // The container is hidden when the result is null or empty; otherwise only the first entry
        // is used.
        binding.layoutHomePop.isVisible = !bean.result.isNullOrEmpty()
        if (!bean.result.isNullOrEmpty()) {
            val info = bean.result[0]
            Glide.with(appContext).load(info.guideImage).into(binding.btnHomePop)
            binding.btnCloseHomePop.setOnClickListener { hideHomePop(it) }
            
            binding.btnHomePop.setDebouncedClickListener {
                EventTracker.reportEvent(appContext, "Index_click_yl_dialog")
                HomePopDialog.newInstance(2, info).apply {
                    // The dialog reports a tab index, which is forwarded to the host
                    // MainActivity's selectTab.
                    setTabCallback { index -> (activity as MainActivity).selectTab(index) }
                    show(this@DynamicMainFragment.childFragmentManager, "pop_home")
                }
            }
        }
    }

    private fun onHomePopError(e: Throwable) {}

    private fun hideHomePop(view: View) {
        binding.layoutHomePop.isVisible = false
    }

    inner class CategoryPagerAdapter(
        supportFragmentManager: FragmentManager,
        private val categoryData: ArrayList<CategoryData>
    ) : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        
        override fun getItem(position: Int): Fragment {
            val category = categoryData[position]
            // Only position 0 gets the isFirst flag; because the first category was dropped
            // earlier, this is the view model's second category.
            val isFirst = position == 0
            return DynamicListFragment.newInstance(category, isFirst)
        }

        override fun getCount(): Int {
            return categoryData.size
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // The pager passes the page fragment as the object argument, and every page here is
            // built by getItem as a DynamicListFragment.
            primaryFragment = `object` as DynamicListFragment
            super.setPrimaryItem(container, position, `object`)
        }

        fun getCategoryData(): ArrayList<CategoryData> {
            return categoryData
        }

        /**
         * Returns the outer fragment's primaryFragment field, not state held by the adapter
         * itself.
         */
        fun getPrimaryFragment(): DynamicListFragment? {
            return primaryFragment
        }
    }
}
