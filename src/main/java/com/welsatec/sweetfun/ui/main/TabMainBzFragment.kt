/*
 * Builds a home screen fragment holding a two-page pager, two tab buttons and several entry
 * buttons that log tracking events and then open other screens or switch the host MainActivity's
 * tab. The tab buttons and the pager stay in step through selectTab, which restyles the buttons,
 * moves the pager and re-registers a page listener that calls back into selectTab. An app bar
 * offset listener writes the collapse state into an activity-scoped SharedViewModel. The fragment
 * observes that state to show a back-to-top button, whose click emits on expandAppBar; a second
 * collector answers each emission by expanding the app bar.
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
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.ui.main.avatar.AvatarMainActivity
import com.welsatec.sweetfun.ui.main.bz.DynamicMainFragment
import com.welsatec.sweetfun.ui.main.bz.PicMainFragment
import com.welsatec.sweetfun.ui.main.call.CallingMainActivity
import com.welsatec.sweetfun.ui.main.charge.ChargeAnimActivity
import com.welsatec.sweetfun.ui.search.SearchActivity2
import com.welsatec.sweetfun.ui.setting.SettingActivity
import app.ui.setDebouncedClickListener
import app.viewmodel.SharedViewModel
import kotlinx.coroutines.launch
import app.tracking.MobEventTracker
import databinding.FragmentTabMainBzBinding
import kotlin.math.abs

class TabMainBzFragment : BaseFragment() {

    private val viewModel by activityViewModels<SharedViewModel>()

    /**
     * Starts at -99, a value that matches no page, until selectTab stores 0 or 1.
     */
    private var currentTab = -99

    private lateinit var binding: FragmentTabMainBzBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTabMainBzBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager)

        binding.btnA.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            selectTab(0)
        }

        binding.btnB.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            selectTab(1)
        }

        binding.tvSearch.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SearchActivity2::class.java))
        }

        binding.ivSettings2.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            startActivity(Intent(context, SettingActivity::class.java))
        }

        binding.btnBzMain1.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.logEvent(mContext, false, "index_wechat_face_entrance")
            (activity as MainActivity).selectTab("tab_face_main")
        }

        binding.btnBzMain2.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.logEvent(mContext, false, "index_wechat_gl_entrance")
            (activity as MainActivity).selectTab("tab_gl_main")
        }

        binding.btnBzMain3.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.logEvent(mContext, false, "index_charge_face_entrance")
            startActivity(Intent(context, ChargeAnimActivity::class.java))
        }

        binding.btnBzMain4.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.logEvent(mContext, false, "index_wechat_calling_entrance")
            startActivity(Intent(context, CallingMainActivity::class.java))
        }

        binding.btnBzMain5.setDebouncedClickListener {
            MobEventTracker.trackIndexClickFunc(mContext)
            MobEventTracker.logEvent(mContext, false, "index_avatar_entrance")
            startActivity(Intent(context, AvatarMainActivity::class.java))
        }

        // Runs before any page listener exists, so this first call registers the listener as well
        // as styling tab 0.
        selectTab(0)

        // Reports whether the app bar is fully collapsed
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val show = abs(verticalOffset) == appBarLayout.totalScrollRange
            viewModel.appBarCollapsed.value = show
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting in the view lifecycle scope stops when the view is destroyed, so binding
            // is not touched afterwards.
            viewModel.appBarCollapsed.collect { show ->
                binding.btnBackTop.visibility = if (show) View.VISIBLE else View.INVISIBLE
            }
        }

        binding.btnBackTop.setOnClickListener {
            lifecycleScope.launch {
                // The emission is consumed by the collector below, which expands the app bar; the
                // offset listener then reports false and hides this button.
                viewModel.expandAppBar.emit(1)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.expandAppBar.collect {
                binding.appBar.setExpanded(true)
            }
        }
    }

    private fun selectTab(position: Int) {
        // Positions other than 0 or 1 leave currentTab and the button styles unchanged, but the
        // pager is still moved.
        when (position) {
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
        // On a click, this fires the previously registered listener, which re-enters selectTab
        // with the same position. Because that page is already current, the nested call does not
        // select a new page, so the recursion stops there.
        binding.viewPager.setCurrentItem(position, true)
        // Clearing first keeps exactly one listener registered, however many times selectTab runs.
        binding.viewPager.clearOnPageChangeListeners()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // A swipe routes through selectTab so that the button styles follow the page.
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Position 0 maps to the btnA tab and position 1 maps to the btnB tab; any other
            // position falls back to the picture page.
            return when (position) {
                0 -> PicMainFragment()
                1 -> DynamicMainFragment()
                else -> PicMainFragment()
            }
        }

        /**
         * Must stay 2 to match the two tabs that selectTab styles.
         */
        override fun getCount() = 2
    }

}
