/*
 * Shows a two-page swipeable pager, with a template picture page first and a puzzle page second,
 * under two header buttons that act as tabs. Button clicks and swipes both go through
 * updateTabStyle, which enlarges and bolds the chosen button, resets the other and moves the
 * pager. When that move fires onPageSelected, updateTabStyle runs again for the page already
 * shown, so ViewPager reports no further change and the loop stops. The search and settings
 * buttons each start their own activity. All wiring happens in onViewCreated, after onCreateView
 * has set the binding.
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
import databinding.TabPuzzleBinding

class TabMainPuzzleFragment : BaseFragment() {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: TabPuzzleBinding
    /**
     * Starts at -99, which matches no page, until the first updateTabStyle(0) in onViewCreated.
     */
    private var selectedTab = -99

    /**
     * For example, index 1 gives btnB 24sp bold and btnA 16sp regular. Any other index leaves both
     * styles as they are and still reaches setCurrentItem, which ViewPager clamps to 0..1.
     */
    private fun updateTabStyle(index: Int) {
        when (index) {
            0 -> {
                selectedTab = 0
                binding.btnA.run {
                    textSize = 24f
                    typeface = Typeface.DEFAULT_BOLD
                }

                binding.btnB.run {
                    textSize=16f
                    typeface=Typeface.DEFAULT
                }
            }
            1 -> {
                selectedTab = 1
                binding.btnA.run {
                    textSize = 16f
                    typeface = Typeface.DEFAULT
                }

                binding.btnB.run {
                    textSize = 24f
                    typeface = Typeface.DEFAULT_BOLD
                }
            }

        }
        binding.viewPager.setCurrentItem(index, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TabPuzzleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child manager keeps the page fragments inside this fragment's lifecycle.
        val pagerAdapter = PuzzleTabPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = pagerAdapter

        // 点击监听器应该放这里
        binding.btnA.setDebouncedClickListener {
            updateTabStyle(0)
        }
        binding.btnB.setDebouncedClickListener {
            updateTabStyle(1)
        }
        binding.tvSearch.setDebouncedClickListener{
            startActivity(Intent(context, SearchActivity2::class.java))
        }
        binding.ivSettings2.setDebouncedClickListener{
            startActivity(Intent(context, SettingActivity::class.java))
        }

        // Registered once so that page changes do not keep adding listeners
        binding.viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) {
                updateTabStyle(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit
        })

        // Adding the listener does not report the page already shown, so the first styling is
        // applied here.
        updateTabStyle(0)
    }

    companion object {
        /**
         * Returns the fully qualified class name, for use as a fragment tag.
         */
        val tag: String
            get() = className

        private val className = TabMainPuzzleFragment::class.java.name
    }

    /**
     * Calls getItem only when the manager holds no fragment for a position yet, and then reuses
     * that fragment.
     */
    class PuzzleTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment {
            // Position 0 gives the picture page, and every other position gives the puzzle page.
            return if (position == 0) {
                TemplatePicFragment.newInstance()
            } else {
                PuzzleFragment.create()

            }
        }

    }
}
