/*
 * Hosts a two-page ViewPager: page 0 is TemplatePicFragment and page 1 is PuzzleFragment. Two
 * header buttons show the selection, with the selected one at 24sp bold and the other at 16sp
 * regular. selectTab handles both button taps and swipes: it restyles the buttons, moves the
 * pager, and on its first call registers a page listener that calls selectTab again.
 * pageListenerAdded is cleared in onCreateView, so each new view hierarchy gets exactly one
 * listener.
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
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.search.SearchActivity2
import com.welsatec.fz.ui.setting.SettingActivity
import extensions.setDebouncedClickListener
import databinding.FragmentTabMainPuzzleBinding

class TabMainPuzzleFragment : BaseFragment() {
    companion object {
        private val TAG = TabMainPuzzleFragment::class.java.name

        /**
         * PuzzleFragment sends this value as the fromType extra when it opens
         * PuzzleDetailActivity.
         */
        fun getTagName(): String {
            return TAG
        }
    }
    /**
     * -99 until the first selectTab call, then 0 or 1.
     */
    private var currentTab = -99
    private var pageListenerAdded = false
    private lateinit var binding: FragmentTabMainPuzzleBinding
    class TabPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        /**
         * Creates a new page fragment for each position, 0 for templates and any other for
         * puzzles; FragmentPagerAdapter asks for one only when it has no fragment for that
         * position.
         */
        override fun getItem(position: Int) : Fragment {
            return if (position == 0) {
                TemplatePicFragment.createInstance()
            } else PuzzleFragment.newInstance()
        }

        override fun getCount() : Int {
            return 2
        }
    }
    private fun selectTab(position: Int) {
        if(position == 0){
            currentTab = 0
            binding.btnA.setTextSize(24F)
            binding.btnA.setTypeface(Typeface.DEFAULT_BOLD)

            binding.btnB.setTextSize(16F)
            binding.btnB.setTypeface(Typeface.DEFAULT)
        }else if(position == 1){
            currentTab = 1
            binding.btnA.setTextSize(16F)
            binding.btnA.setTypeface(Typeface.DEFAULT)

            binding.btnB.setTextSize(24F)
            binding.btnB.setTypeface(Typeface.DEFAULT_BOLD)
        }
        // Runs for every position, including values other than 0 and 1, which leave the button
        // styles unchanged.
        binding.viewPager.setCurrentItem(position,true)
        // 页面切换监听只注册一次，避免每次切换叠加监听
        if (!pageListenerAdded) {
            pageListenerAdded = true
            binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // A swipe goes back through selectTab, so the button styles match the page
                    // that is now shown.
                    selectTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTabMainPuzzleBinding.inflate(inflater, container, false)
        // The new binding has a new ViewPager without a listener, so a stale true here would leave
        // it without one.
        pageListenerAdded = false
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes the pages fragments nested under this one.
        val adapter = TabPagerAdapter(childFragmentManager)
        binding.viewPager.setAdapter(adapter)
        binding.btnA.setDebouncedClickListener {
            selectTab(0)
        }

        binding.btnB.setDebouncedClickListener {
            selectTab(1)
        }
        binding.tvSearch.setDebouncedClickListener {
            startActivity(Intent(context,SearchActivity2::class.java))
        }
        binding.ivSettings2.setDebouncedClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }
        // The first call selects the template page and adds the page listener.
        selectTab(0)
    }
}
