/*
 * Hosts two avatar pages in a ViewPager, with two text buttons acting as tabs, plus search and
 * settings shortcuts. Both button clicks and page swipes go through selectTab, which enlarges and
 * bolds the active button and moves the pager. Because the pager's page listener also calls
 * selectTab, the button styles and the current page stay in step whichever way the user switches.
 * The binding must be inflated in onCreateView before onViewCreated uses it.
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
import com.welsatec.sweetfun.ui.main.avatar.AvatarBestFragment
import com.welsatec.sweetfun.ui.main.avatar.AvatarDIYFragment
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.databinding.TabMainAvatarFragmentBinding as AvatarFragmentBinding

class TabMainAvatarFragment : BaseFragment() {

    /**
     * Set in onCreateView; any access before that throws because the property is lateinit.
     */
    lateinit var binding: AvatarFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AvatarFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pages are built with childFragmentManager, so they are children of this fragment.
        val adapter = AvatarPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter
        binding.btnA.setDebouncedClickListener {
            selectTab(0)
        }
        binding.btnB.setDebouncedClickListener {
            selectTab(1)
        }
        binding.tvSearch.setDebouncedClickListener {
            val intent = Intent(context, SearchActivity2::class.java)
            startActivity(intent)
        }
        binding.ivSettings2.setDebouncedClickListener {
            val intent = Intent(context, SettingActivity::class.java)
            startActivity(intent)
        }
        // Runs before the page listener is added, so the first styling and page move happen
        // directly rather than through the listener.
        selectTab(0)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the buttons in step with swipes. A button click reaches selectTab twice: once
            // directly, then here after the pager moves, this time targeting the page already
            // shown.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    /**
     * Holds the last index styled by selectTab; -99 means no tab has been selected yet.
     */
    private var selectedTab = -99

    /**
     * Only 0 and 1 change the button styles; the active button gets 24sp bold and the other 16sp
     * regular. Any position still goes to setCurrentItem.
     */
    private fun selectTab(position: Int) {
        when (position) {
            0 -> {
                selectedTab = 0
                binding.btnA.apply {
                    textSize = 24f
                    typeface = Typeface.DEFAULT_BOLD
                }
                binding.btnB.apply {
                    textSize = 16f
                    typeface = Typeface.DEFAULT

                }
            }

            1 -> {
                selectedTab = 1
                binding.btnA.apply {
                    textSize = 16f
                    typeface = Typeface.DEFAULT
                }
                binding.btnB.apply {
                    textSize = 24f
                    typeface = Typeface.DEFAULT_BOLD
                }
            }
        }
        // Smooth-scrolls to the page, so a tap on btnB slides from page 0 to page 1.
        binding.viewPager.setCurrentItem(position, true)
    }

    /**
     * Maps position 0 to AvatarDIYFragment and every other position to AvatarBestFragment.
     */
    class AvatarPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    AvatarDIYFragment.newInstance()
                }

                else -> {
                    AvatarBestFragment.newInstance()
                }
            }
        }

        /**
         * The pager asks for two pages only, so getItem sees just positions 0 and 1.
         */
        override fun getCount(): Int = 2
    }

    companion object {
        /**
         * The class's fully qualified name, usable as a fragment tag or log tag.
         */
        val TAG: String = TabMainAvatarFragment::class.java.name
    }
}
