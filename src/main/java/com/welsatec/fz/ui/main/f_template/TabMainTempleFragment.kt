/*
 * Builds a home tab with two header buttons above a three-page ViewPager, plus search and settings
 * buttons that each start another activity. Button taps and page swipes both go through selectTab,
 * which restyles the buttons, moves the pager and registers a fresh page listener, so header
 * styling follows the visible page. The pager adapter makes PuzzleFragment for position 1 and a
 * TemplatePicFragment for every other position. selectTab reads the binding set in onCreateView,
 * so it must only run once the view exists.
 */
package com.welsatec.fz.ui.main.f_template

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.tracking.EventTracker
import binding.TabMainTempleBinding
import ui.setDebouncedClickListener
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.search.SearchActivity2
import com.welsatec.fz.ui.setting.SettingActivity

class TabMainTempleFragment : BaseFragment() {

    private lateinit var binding: TabMainTempleBinding
    /**
     * Holds -99 until the first selectTab call in onViewCreated; selectTab then stores 0, 1 or 2.
     */
    private var selectedTab = -99 // 0-选中左侧 1-选中右侧
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        binding = TabMainTempleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        val pagerAdapter = TemplatePagerAdapter(childFragmentManager)
        binding!!.viewPager.adapter = pagerAdapter
        binding!!.btnA.setDebouncedClickListener{
            EventTracker.trackIndexClickFunc(appContext)
            EventTracker.reportEvent(appContext, "tab_main_temple_tab_a")
            selectTab(0)
        }
        binding!!.btnB.setDebouncedClickListener{
            EventTracker.trackIndexClickFunc(appContext)
            EventTracker.reportEvent(appContext, "tab_main_temple_tab_b")
            selectTab(1)
        }
        binding!!.btnSearch.setDebouncedClickListener{
            EventTracker.trackIndexClickFunc(appContext)
            startActivity(Intent(context, SearchActivity2::class.java))
        }
        binding!!.btnSettings.setDebouncedClickListener{
            EventTracker.trackIndexClickFunc(appContext)
            startActivity(Intent(context, SettingActivity::class.java))
        }
        // Keeps one page on each side of the current page alive, so neighbouring pages are not
        // recreated on every swipe.
        binding!!.viewPager.offscreenPageLimit = 1
        // Starts on page 0; this also sets the first styling and registers the first page
        // listener.
        selectTab(0)
    }

    /**
     * For 0, button A becomes 24sp bold and B 14sp regular; 1 swaps them; 2 sets both to 14sp
     * regular. Any other index skips styling, and setCurrentItem clamps it into the page range, so
     * selectTab(5) shows page 2.
     */
    fun selectTab(index: Int) {
        when (index) {
            0 -> {
                selectedTab = 0
                binding.btnA.textSize = 24f
                binding.btnA.typeface = Typeface.DEFAULT_BOLD
                binding.indicatorA.visibility = View.INVISIBLE
                binding.btnB.textSize = 14f
                binding.btnB.typeface = Typeface.DEFAULT
                binding.indicatorB.visibility = View.INVISIBLE
            }
            1 -> {
                selectedTab = 1
                binding.btnA.textSize = 14f
                binding.btnA.typeface = Typeface.DEFAULT
                binding.indicatorA.visibility = View.INVISIBLE
                binding.btnB.textSize = 24f
                binding.btnB.typeface = Typeface.DEFAULT_BOLD
                binding.indicatorB.visibility = View.INVISIBLE
            }
            2 -> {
                selectedTab = 2
                binding.btnA.textSize = 14f
                binding.btnA.typeface = Typeface.DEFAULT
                binding.indicatorA.visibility = View.INVISIBLE
                binding.btnB.textSize = 14f
                binding.btnB.typeface = Typeface.DEFAULT
                binding.indicatorB.visibility = View.INVISIBLE
            }
        }
        // Runs before the old listener is cleared, so a page change makes that listener call
        // selectTab(index) once more; the nested call finds the pager already on index, and no
        // further callback follows.
        binding.viewPager.setCurrentItem(index, true)
        // Each call replaces the listener of the call before, so one swipe runs selectTab once.
        binding.viewPager.clearOnPageChangeListeners()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes arrive here with a position already inside 0..2.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * getItem is only called for a position that has no fragment yet, so positions 0 and 2 each
     * get their own TemplatePicFragment.
     */
    class TemplatePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> PuzzleFragment.newInstance()
                else -> TemplatePicFragment.createInstance()
            }
        }

        override fun getCount(): Int {
            // Three pages but only two header buttons; page 2 is reached by swiping, and
            // selectTab(2) shows both buttons at 14sp.
            return 3
        }
    }
}
