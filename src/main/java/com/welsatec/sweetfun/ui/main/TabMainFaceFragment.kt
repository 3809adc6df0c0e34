/*
 * Hosts a three-page ViewPager of FaceMainFragment pages, one per wall type, with three buttons
 * acting as tabs above it. selectTab is the single place that styles the buttons, records the
 * chosen index and moves the pager. The page-change listener sends swipes back into selectTab, so
 * a tap and a swipe end in the same state. Tab taps log tracking events before switching, and the
 * search and settings buttons open their activities.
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
import app.tracking.MobEventTracker
import com.welsatec.sweetfun.databinding.TabMainFaceFragmentBinding as TabMainFaceBinding
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_GLOBAL_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_QQ_FACE
import com.welsatec.sweetfun.http.bean.SourceListResult.Companion.WALL_TYPE_WECHAT_FACE
import app.ui.setDebouncedClickListener
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.face.FaceMainFragment
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity

class TabMainFaceFragment : BaseFragment() {

    private lateinit var binding: TabMainFaceBinding

    /**
     * Holds -99 until onViewCreated calls selectTab(0), and after that holds the last index from 0
     * to 2.
     */
    private var selectedTab: Int = -99

    // Single listener instance so that repeated tab selection does not register it again
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // By the time this fires the pager is already at position, so the setCurrentItem inside
        // selectTab asks for the page that is already showing.
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

    }

    /**
     * The chosen button gets 24sp bold text and the other two get 14sp normal text, while every
     * branch sets all three indicators INVISIBLE. An index outside 0..2 leaves the styles and
     * selectedTab unchanged but is still passed to setCurrentItem.
     */
    fun selectTab(tabIndex: Int) {
        when (tabIndex) {
            0 -> {
                selectedTab = 0
                binding.btnA.textSize = 24F
                binding.btnA.typeface = Typeface.DEFAULT_BOLD
                binding.indicatorA.visibility = View.INVISIBLE

                binding.btnB.textSize = 14F
                binding.btnB.typeface = Typeface.DEFAULT
                binding.indicatorB.visibility = View.INVISIBLE

                binding.btnC.textSize = 14F
                binding.btnC.typeface = Typeface.DEFAULT
                binding.indicatorC.visibility = View.INVISIBLE
            }
            1 -> {
                selectedTab = 1
                binding.btnA.textSize = 14F
                binding.btnA.typeface = Typeface.DEFAULT
                binding.indicatorA.visibility = View.INVISIBLE

                binding.btnB.textSize = 24F
                binding.btnB.typeface = Typeface.DEFAULT_BOLD
                binding.indicatorB.visibility = View.INVISIBLE

                binding.btnC.textSize = 14F
                binding.btnC.typeface = Typeface.DEFAULT
                binding.indicatorC.visibility = View.INVISIBLE
            }
            2 -> {
                selectedTab = 2
                binding.btnA.textSize = 14F
                binding.btnA.typeface = Typeface.DEFAULT
                binding.indicatorA.visibility = View.INVISIBLE

                binding.btnB.textSize = 14F
                binding.btnB.typeface = Typeface.DEFAULT
                binding.indicatorB.visibility = View.INVISIBLE

                binding.btnC.textSize = 24F
                binding.btnC.typeface = Typeface.DEFAULT_BOLD
                binding.indicatorC.visibility = View.INVISIBLE
            }
        }

        binding.viewPager.setCurrentItem(tabIndex, true)
        // Removing before adding keeps exactly one registration, even though selectTab runs on
        // every tap and swipe; otherwise each call would append another copy and fire selectTab
        // repeatedly.
        binding.viewPager.removeOnPageChangeListener(pageChangeListener)
        binding.viewPager.addOnPageChangeListener(pageChangeListener)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned root itself.
        binding = TabMainFaceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        val adapter = MainFacePagerAdapter(childFragmentManager)

        binding.viewPager.setAdapter(adapter)

        // Button A maps to index 0, the WeChat wall, matching position 0 in MainFacePagerAdapter;
        // B maps to the global wall and C to the QQ wall in the same way.
        binding.btnA.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.trackEvent(mContext, "tab_main_face_tab_wechat")
            selectTab(0)
        }

        binding.btnB.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.trackEvent(mContext, "tab_main_face_tab_global")
            selectTab(1)
        }

        binding.btnC.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.trackEvent(mContext, "tab_main_face_tab_qq")
            selectTab(2)
        }

        binding.btnSearch.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SearchActivity2::class.java))
        }

        binding.btnSettings.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SettingActivity::class.java))
        }

        // With three pages, a limit of 2 keeps every page's view alive whichever page is showing.
        binding.viewPager.offscreenPageLimit = 2

        // Sets the first tab's style and registers the page listener before the user does
        // anything.
        selectTab(0)

    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is already in the
     * manager, and reuses existing fragments otherwise.
     */
    class MainFacePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount() = 3

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    FaceMainFragment.newInstance(WALL_TYPE_WECHAT_FACE)
                }
                1 -> {
                    FaceMainFragment.newInstance(WALL_TYPE_GLOBAL_FACE)
                }
                else -> {
                    FaceMainFragment.newInstance(WALL_TYPE_QQ_FACE)
                }
            }
        }

    }

}
