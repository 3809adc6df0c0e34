/*
 * Switches between two CallingListFragment pages, one per call-show wall type, using two tab
 * buttons above a ViewPager. Button clicks and swipes both go through selectTab, which restyles
 * the buttons and moves the pager; a click also sends two tracking events first. The pager's
 * adapter builds each list fragment on demand through the child fragment manager.
 */
package com.welsatec.sweetfun.ui.main.call

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_CALL_SHOW_QQ
import com.welsatec.sweetfun.ui.base.BaseFragment
import app.tracking.MobEventTracker
import databinding.FragmentCallingOuterBinding
import app.ui.setDebouncedClickListener

class CallingOuterFragment : BaseFragment() {
    private lateinit var binding: FragmentCallingOuterBinding
    /**
     * -99 until the selectTab(0) call at the end of onViewCreated sets it to 0.
     */
    private var currentTab = -99

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCallingOuterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes the list fragments children of this fragment, so they are
        // kept and restored with it.
        val adapter = CallingPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter
        binding.btnA.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.trackEvent(mContext, "calling_show_wechat_tab")
            selectTab(0)
        }

        binding.btnB.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.trackEvent(mContext, "calling_show_qq_tab")
            selectTab(1)
        }
        // With getCount 2, a limit of 2 keeps all pages alive once built, so lists are not
        // reloaded when switching.
        binding.viewPager.offscreenPageLimit = 2
        // 监听页面变化
        binding.viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // selectTab then calls setCurrentItem with the page already shown, which ViewPager
            // treats as no change, so this does not loop.
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Styles tab 0 as active at startup; the pager already shows page 0.
        selectTab(0)
    }

    /**
     * An index other than 0 or 1 leaves styling and currentTab unchanged but still goes to
     * setCurrentItem.
     */
    fun selectTab(index: Int) {
        when(index) {
            0 -> {
                currentTab = 0
                // The active tab gets 16 sp black text and a visible indicator, the other 14 sp
                // grey text; INVISIBLE rather than GONE keeps the indicator's space so the row
                // does not shift.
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

        // true requests a smooth scroll, so a tab click animates the page change.
        binding.viewPager.setCurrentItem(index, true)
    }

    class CallingPagerAdapter(fm : FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return 2
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already
         * attached, so each page's list is built once and then reused.
         */
        override fun getItem(position: Int): Fragment {
            // Position 0 lists wallType 7; position 1 lists wallType 10.
            return if (position == 0) CallingListFragment.newInstance(WALL_TYPE_CALL_SHOW) else CallingListFragment.newInstance(WALL_TYPE_CALL_SHOW_QQ)
        }
    }
}
