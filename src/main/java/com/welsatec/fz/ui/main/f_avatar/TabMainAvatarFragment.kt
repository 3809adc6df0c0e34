/*
 * Shows the avatar home tab: two header buttons over a ViewPager of the DIY and best avatar
 * fragments, plus shortcuts to search and settings. updateTabStyle is the single path for
 * switching tabs. Button clicks and page swipes both go through it, and it restyles the buttons
 * before moving the pager. The binding is set in onCreateView, and all of this needs it to exist
 * first.
 */
package com.welsatec.fz.ui.main.f_avatar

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
import databinding.TabMainAvatarBinding
import ui.setDebouncedClickListener

class TabMainAvatarFragment : BaseFragment() {

    /**
     * 静态代码块
     */
    companion object TabTagHolder {
        private val TAG: String = TabMainAvatarFragment::class.java.name
        fun getTag(): String {
            return this.TAG
        }
    }

    /**
     * ViewBinding
     */
    private lateinit var binding: TabMainAvatarBinding

    fun getBinding(): TabMainAvatarBinding {
        return binding
    }

    fun setBinding(binding: TabMainAvatarBinding) {
        this.binding = binding
    }

    /**
     * 头部 两个tab切换
     */
    private val SELECT_TEXT_SIZE1 = 24F
    private val SELECT_TEXT_SIZE2 = 16F
    /**
     * Holds -99 until the first call; only 0 and 1 are ever stored here.
     */
    private var currentTab: Int = -99
    /**
     * A swipe calls this from onPageSelected, and this then calls setCurrentItem on the page
     * already shown. ViewPager fires no second onPageSelected for that, so the loop stops. Any
     * index other than 0 or 1 leaves the styles unchanged but still moves the pager.
     */
    private fun updateTabStyle(selectedTab: Int) {
        when (selectedTab) {
            0 -> {
                currentTab = selectedTab

                getBinding().btnA.textSize = SELECT_TEXT_SIZE1
                getBinding().btnA.typeface = Typeface.DEFAULT_BOLD // 加粗
                getBinding().btnB.textSize = SELECT_TEXT_SIZE2
                getBinding().btnB.typeface = Typeface.DEFAULT // 非粗
            }

            1 -> {
                currentTab = selectedTab

                getBinding().btnA.textSize = SELECT_TEXT_SIZE2
                getBinding().btnA.typeface = Typeface.DEFAULT // 非粗
                getBinding().btnB.textSize = SELECT_TEXT_SIZE1
                getBinding().btnB.typeface = Typeface.DEFAULT_BOLD // 加粗
            }
        }

        getBinding().viewPager.setCurrentItem(selectedTab, true)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setBinding(TabMainAvatarBinding.inflate(inflater, container, false))
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager keeps the page fragments nested under this fragment.
        val adapter = FragmentPageAdapter(childFragmentManager)
        binding.viewPager.adapter = adapter
        // keeps the header tabs in sync with swipes
        getBinding().viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTabStyle(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        getBinding().btnA.setDebouncedClickListener {
            updateTabStyle(0)
        }

        getBinding().btnB.setDebouncedClickListener {
            updateTabStyle(1)
        }

        getBinding().tvSearch.setDebouncedClickListener {
            startActivity(Intent(context, SearchActivity2::class.java))
        }

        getBinding().ivSettings2.setDebouncedClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }

        // When the view is first created, this styles button A as selected (24 and bold) and shows
        // page 0.
        updateTabStyle(0)
    }


    /**
     * FragmentPagerAdapter calls getItem only for a page whose fragment is not already in the
     * manager, so each call builds a new instance. getCount is fixed at 2; position 0 is DIY and
     * any other position is best.
     */
    class FragmentPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> AvatarDIYFragment.newInstance()
                else -> AvatarBestFragment.newInstance()
            }
        }

        override fun getCount(): Int {
            return 2
        }

    }

}
