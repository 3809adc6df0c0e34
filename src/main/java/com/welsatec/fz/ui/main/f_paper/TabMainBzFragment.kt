/*
 * Hosts a two-page ViewPager under a collapsible app bar, with two header tab buttons, shortcut
 * buttons to other screens, and a collapse flag shared through an activity-scoped PicViewModel.
 * Tab taps and page swipes both go through switchTab, which restyles the tab buttons and moves the
 * pager. The app bar's offset listener writes the collapsed flag into the view model, and this
 * fragment collects it to show or hide expandView. Tapping expandView emits to expandRequests, and
 * the collector here expands the bar again. Because the view model is scoped to the activity,
 * other fragments in the same activity share these same flows.
 */
package com.welsatec.fz.ui.main.f_paper

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.tracking.EventTracker
import app.ui.binding.FragmentTabMainBzBinding
import app.ui.setDebouncedClickListener
import com.google.android.material.appbar.AppBarLayout
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.main.MainActivity
import com.welsatec.fz.ui.main.f_avatar.AvatarMainActivity
import com.welsatec.fz.ui.main.f_call.CallingMainActivity
import com.welsatec.fz.ui.main.f_charge.ChargeAnimActivity
import com.welsatec.fz.ui.search.SearchActivity2
import com.welsatec.fz.ui.setting.SettingActivity
import kotlinx.coroutines.launch
import l6.PicViewModel
import kotlin.math.abs

class TabMainBzFragment : BaseFragment() {

    private lateinit var binding: FragmentTabMainBzBinding
    private val viewModel: PicViewModel by activityViewModels()
    /**
     * Stays -99 until the first switchTab call in onViewCreated; after that only 0 or 1 is
     * assigned.
     */
    private var currentTab = -99

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTabMainBzBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        val adapter = MainPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter

        binding.btnA.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            switchTab(0)
        }
        binding.btnB.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            switchTab(1)
        }
        binding.tvSearch.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            startActivity(Intent(context, SearchActivity2::class.java))
        }
        binding.ivSettings2.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            startActivity(Intent(context, SettingActivity::class.java))
        }

        // Requires the host activity to be MainActivity, because the cast throws otherwise; this
        // button and btnBzMain2 switch MainActivity tabs instead of starting an activity.
        binding.btnBzMain1.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            EventTracker.reportEventFlagged(getMContext(), false, "index_wechat_face_entrance")
            (activity as MainActivity).selectTab("tab_face_main")
        }
        binding.btnBzMain2.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            EventTracker.reportEventFlagged(getMContext(), false, "index_wechat_gl_entrance")
            (activity as MainActivity).selectTab("tab_gl_main")
        }
        binding.btnBzMain3.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            EventTracker.reportEventFlagged(getMContext(), false, "index_charge_face_entrance")
            startActivity(Intent(context, ChargeAnimActivity::class.java))
        }
        binding.btnBzMain4.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            EventTracker.reportEventFlagged(getMContext(), false, "index_wechat_calling_entrance")
            startActivity(Intent(context, CallingMainActivity::class.java))
        }
        binding.btnBzMain5.setDebouncedClickListener {
            EventTracker.trackIndexClickFunc(getMContext())
            EventTracker.reportEventFlagged(getMContext(), false, "index_avatar_entrance")
            startActivity(Intent(context, AvatarMainActivity::class.java))
        }

        // Runs before the page listener is attached, so the initial styling is applied directly.
        // Moving to page 0 while it is already current raises no page change.
        switchTab(0)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // switchTab calls setCurrentItem on the page that is already selected, which does
                // not raise onPageSelected again, so the two cannot loop.
                switchTab(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // verticalOffset is 0 when the bar is fully expanded and reaches minus totalScrollRange
        // when it is fully collapsed. For example, with a range of 300, an offset of -300 gives
        // true, while -299 gives false.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            viewModel.collapsedState().value = abs(verticalOffset) == appBarLayout.totalScrollRange
        })

        // Collected on the view lifecycle, so collection stops when the view is destroyed and
        // binding is not touched afterward.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.collapsedState().collect {
                binding.expandView.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        }
        binding.expandView.setOnClickListener {
            // emit is a suspending call, so it needs a coroutine.
            lifecycleScope.launch {
                viewModel.expandRequests().emit(1)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.expandRequests().collect {
                // The emitted value is ignored; every emission expands the bar, including
                // emissions from other fragments that share the view model.
                binding.appBar.setExpanded(true)
            }
        }
    }

    /**
     * Only 0 and 1 change the button styling; any other index skips the styling but is still
     * passed to setCurrentItem.
     */
    private fun switchTab(index: Int) {
        when (index) {
            0 -> {
                currentTab = 0
                binding.btnA.textSize = 24f
                binding.btnA.typeface = Typeface.DEFAULT_BOLD
                binding.btnB.textSize = 16f
                binding.btnB.typeface = Typeface.DEFAULT
            }

            1 -> {
                currentTab = 1
                binding.btnA.textSize = 16f
                binding.btnA.typeface = Typeface.DEFAULT
                binding.btnB.textSize = 24f
                binding.btnB.typeface = Typeface.DEFAULT_BOLD
            }
        }
        binding.viewPager.setCurrentItem(index, true)
    }

    /**
     * Position 1 gives DynamicMainFragment, and every other position gives PicMainFragment.
     * getCount limits the positions to 0 and 1.
     */
    class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment =
            when (position) {
                1 -> DynamicMainFragment()
                else -> PicMainFragment()
            }

        override fun getCount(): Int = 2
    }
}
