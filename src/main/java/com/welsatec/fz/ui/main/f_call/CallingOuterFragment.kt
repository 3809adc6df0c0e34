/*
 * Shows two tabs, each backed by a CallingListFragment for a different wallType (7 and 10), inside
 * a ViewPager. Both button clicks and swipes end in selectTab, which restyles the two buttons and
 * indicators and moves the pager. A click calls selectTab, whose setCurrentItem fires
 * onPageSelected, which then calls selectTab once more for the same position. Setting the pager to
 * the page it already shows does not fire the listener again, so this stops after one repeat.
 * Clicks also report an event through EventTracker.
 */
package com.welsatec.fz.ui.main.f_call

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import databinding.FragmentCallingOuterBinding
import ext.setDebouncedClickListener
import app.tracking.EventTracker
import com.welsatec.fz.ui.base.BaseFragment

class CallingOuterFragment : BaseFragment() {

    class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Position 0 gets wallType 7, and any other position gets 10.
            return if (position == 0) {
                CallingListFragment.newInstance(7)
            } else {
                CallingListFragment.newInstance(10)
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    /**
     * -99 means no tab has been chosen yet, and selectTab sets it to 0 or 1.
     */
    private var currentTab = -99
    private lateinit var binding : FragmentCallingOuterBinding
    /**
     * The selected button gets 16 text size, the dark color and a visible indicator, while the
     * other gets 14, the grey color and an INVISIBLE indicator, which keeps its layout space. A
     * tab other than 0 or 1 changes no styling but is still passed to the pager.
     */
    fun selectTab(tab: Int) {
        when (tab) {
            0 -> {
                currentTab = 0
                binding.btnA.textSize = 16.0f
                binding.btnA.setTextColor(Color.parseColor("#FF000000"))
                binding.indicatorA.visibility = View.VISIBLE

                binding.btnB.textSize = 14.0f
                binding.btnB.setTextColor(Color.parseColor("#FF999999"))
                binding.indicatorB.visibility = View.INVISIBLE
            }
            1 -> {
                currentTab = 1
                binding.btnA.textSize = 14.0f
                binding.btnA.setTextColor(Color.parseColor("#FF999999"))
                binding.indicatorA.visibility = View.INVISIBLE

                binding.btnB.textSize = 16.0f
                binding.btnB.setTextColor(Color.parseColor("#FF000000"))
                binding.indicatorB.visibility = View.VISIBLE
            }

        }

        binding.viewPager.setCurrentItem(tab, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCallingOuterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager)
        binding.btnA.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(appContext)
            EventTracker.reportEvent(appContext, "calling_show_wechat_tab")
            selectTab(0)
        }

        binding.btnB.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(appContext)
            EventTracker.reportEvent(appContext, "calling_show_qq_tab")
            selectTab(1)
        }

        // Keeps both list fragments attached, so switching tabs does not rebuild their views or
        // reload their data.
        binding.viewPager.offscreenPageLimit = 2

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })

        // Starts on the first tab, which styles the buttons before any click or swipe.
        selectTab(0)
    }
}
