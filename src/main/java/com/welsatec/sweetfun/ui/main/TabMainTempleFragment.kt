/*
 * Shows a three-page swipeable pager under two header buttons. Clicking button A or B first logs
 * an index click and a named event through MobEventTracker, then calls selectTab. selectTab
 * restyles the buttons, hides both indicators and moves the pager. The third page has no button
 * and can only be reached by swiping or by calling selectTab(2). As in the puzzle tab,
 * onPageSelected calls selectTab again for the page already shown, and that second call ends the
 * loop. The search and settings buttons log the index click before starting their activities.
 */
package com.welsatec.sweetfun.ui.main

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
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.template.PuzzleFragment
import com.welsatec.sweetfun.ui.main.template.TemplatePicFragment
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity
import app.ui.setDebouncedClickListener
import app.tracking.MobEventTracker
import databinding.TabTempleBinding

class TabMainTempleFragment : BaseFragment() {

    private lateinit var binding: TabTempleBinding
    /**
     * Holds -99 until selectTab(0) runs at the end of onViewCreated, and after that holds 0, 1 or
     * 2.
     */
    private var selectedTab = -99

    /**
     * This is public, so callers can switch pages, but only after onCreateView has set binding.
     * For example, position 2 sets both buttons to 14sp regular and shows the third page.
     */
    fun selectTab(position: Int) {
        when (position) {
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
        // A position outside 0..2 changes no styles, and ViewPager clamps it to the nearest page.
        binding.viewPager.setCurrentItem(position, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TabTempleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page fragments are nested under this fragment's child manager.
        val pagerAdapter = TempleTabPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = pagerAdapter

        // 点击监听器应该放这里
        binding.btnA.setDebouncedClickListener {
            // The index click is tracked before each event is sent, and also before each search
            // or settings launch.
            MobEventTracker.trackIndexClickFunc(mContext)
            // The event name tells which tab button was pressed.
            MobEventTracker.trackEvent(
                mContext,
                "tab_main_temple_tab_a"
            )
            selectTab(0)
        }
        binding.btnB.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.trackEvent(
                mContext,
                "tab_main_temple_tab_b"
            )
            selectTab(1)
        }
        binding.btnSearch.setDebouncedClickListener {
            // The search and settings buttons send only the index click and no named event.
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SearchActivity2::class.java))
        }
        binding.btnSettings.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SettingActivity::class.java))
        }
        // Keeps one page on each side of the current one alive, so all three exist while the
        // middle page is shown.
        binding.viewPager.offscreenPageLimit = 1

        // Registered once so that page changes do not keep adding listeners
        binding.viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                // A swipe updates the button styles the same way a click does.
                selectTab(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit
        })

        // Styles page 0 at start, because adding the listener does not report the current page.
        selectTab(0)
    }

    class TempleTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * This must stay at 3 for the third page to exist, even though it has no button.
         */
        override fun getCount(): Int = 3

        override fun getItem(position: Int): Fragment {
            // Pages 0 and 2 get separate TemplatePicFragment instances. The else branch is
            // required because a when expression on an Int must be exhaustive.
            return when (position) {
                0 -> {
                    TemplatePicFragment.newInstance()
                }
                1 -> {
                    PuzzleFragment.create()
                }
                2 -> {
                    TemplatePicFragment.newInstance()

                }
                else -> {
                    TemplatePicFragment.newInstance()
                }
            }
        }

    }
}
