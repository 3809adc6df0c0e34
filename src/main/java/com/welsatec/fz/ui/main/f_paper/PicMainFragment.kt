/*
 * Shows category tabs over a pager of PicListFragment pages, with an optional home pop banner.
 * Categories come from the activity-scoped WallpaperViewModel flow. Each non-empty emission drops
 * its first entry, then rebuilds the pager adapter and tab indicator. The adapter records the
 * visible page in listFragment, so the More button acts on whichever page is showing. The banner
 * is requested once per view creation and shown only if the response has entries.
 */
package com.welsatec.fz.ui.main.f_paper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.welsatec.fz.http.CommonRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.HomePopBean
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.dialog.HomePopDialog
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.MainViewHelper
import databinding.PicMainBinding
import ext.setDebouncedClickListener
import app.viewmodel.WallpaperViewModel
import app.tracking.EventTracker
import indicator.IndicatorPagerBinder
import config.AdConfig2
import kotlinx.coroutines.launch

class PicMainFragment : BaseFragment() {

    /**
     * Set by CategoryPagerAdapter.setPrimaryItem; stays null until the pager picks a visible page.
     */
    private var listFragment: PicListFragment ?= null
    private lateinit var binding: PicMainBinding
    val viewModel: WallpaperViewModel by activityViewModels()

    private var pagerAdapter: CategoryPagerAdapter?= null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PicMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnMore.setOnClickListener { onMoreClick(it) }

        // Tied to the view lifecycle; every non-empty emission replaces the previous adapter and
        // navigator.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collect {
                if (it.isNotEmpty()) {
                    val categoryData = ArrayList(it)
                    // The copy leaves the view model's list untouched, and the first category
                    // never becomes a tab: [A, B, C] yields tabs B and C.
                    categoryData.removeAt(0)
                    initTabs(categoryData)
                }
            }
        }

        requestHomePop()
    }

    private fun initTabs(categoryData: ArrayList<CategoryData>) {
        pagerAdapter = CategoryPagerAdapter(childFragmentManager, categoryData)
        binding.viewPager.apply {
            adapter = pagerAdapter
            // Keeps two pages on each side of the current one alive.
            offscreenPageLimit = 2
        }

        // The !! throws if any category name is null; tapping a tab moves the pager to that index.
        val commonNavigator = MainViewHelper.createNavigator(appContext, categoryData.map { it.category!! }) {
            binding.viewPager.currentItem = it
        }
        binding.magicIndicator.navigator = commonNavigator
        // Keeps the indicator following swipes, while the click lambda above covers taps.
        IndicatorPagerBinder.bind(binding.magicIndicator, binding.viewPager)
    }

    private fun onMoreClick(view: View) {
        // Does nothing until tabs exist and a primary page has been set.
        pagerAdapter?.currentFragment?.onMoreButtonClick()
    }

    inner class CategoryPagerAdapter(
        supportFragmentManager: FragmentManager,
        val categoryData: ArrayList<CategoryData>
    ) :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        val currentFragment: PicListFragment ?
            get() = listFragment

        override fun setPrimaryItem(
            container: ViewGroup,
            position: Int,
            item: Any
        ) {
            // The pager calls this for the visible page; the cast assumes every page is a
            // PicListFragment.
            listFragment = item as PicListFragment
            super.setPrimaryItem(container, position, item)
        }

        override fun getCount(): Int {
            return categoryData.size
        }

        override fun getItem(position: Int): Fragment {
            // Only the first tab gets true for the second argument.
            return PicListFragment.newInstance(categoryData[position], position == 0)
        }
    }

    // 首页弹窗
    private fun requestHomePop() {
        // Runs only when the switch returns 1; errors are dropped, so the banner layout stays as
        // it was.
        if (AdConfig2.homePopSwitch() == 1) {
            val disposable = CommonRepo.getDrainageConfigs("162")
                .subscribe({ showHomePop(it) }, { /* errors are ignored */ })
            addDisposable(disposable)
        }
    }

    private fun showHomePop(bean: HomePopBean) {
        val result = bean.result
        // Hidden for a null or empty result; otherwise only the first entry is used.
        binding.layoutHomePop.isGone = result.isNullOrEmpty()
        if (!result.isNullOrEmpty()) {
            val homePopInfo = result[0]
            Glide.with(appContext).load(homePopInfo.guideImage).into(binding.btnHomePop)
            binding.btnClose.setOnClickListener { hideHomePop(it) }
            binding.btnHomePop.setDebouncedClickListener {
                EventTracker.reportEvent(appContext, "Index_click_yl_dialog")
                val newInstance = HomePopDialog.newInstance(2, homePopInfo)
                // Casts the dialog's host activity to MainActivity and forwards the chosen tab
                // index.
                newInstance.setTabCallback { (newInstance.activity as MainActivity).selectTab(it) }
                newInstance.show(childFragmentManager, "pop_home")
            }
        }
    }

    private fun hideHomePop(view: View) {
        // Only hides the banner; it reappears only if showHomePop runs again.
        binding.layoutHomePop.isGone = true
    }
}
