/*
 * Hosts the two avatar tabs, DIY and best, in a ViewPager with a MagicIndicator header. onCreate
 * builds the title list and the fragment list in the same order. setupPagerAndIndicator then wires
 * three things: the pager adapter, a page listener that reports a tracking event for each tab, and
 * a CommonNavigator whose adapter draws one scaling title per entry plus a line indicator. The
 * title click listeners and e.a tie the header to that same pager.
 */
package com.welsatec.fz.ui.main.f_avatar

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import ab.e
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.DisplayUtil
import com.welsatec.fz.utils.dpToPx
import com.welsatec.fz.widget.magic.ScaleTransitionPagerTitleView
import databinding.AvatarMainBinding
import db.a
import db.c_2
import db.d
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import app.tracking.EventTracker

class AvatarMainActivity : BaseActivity() {

    /**
     * 静态代码块
     */
    companion object TagHolder {
        /**
         * Holds the fully qualified class name, which getTag exposes.
         */
        private val TAG: String = AvatarMainActivity::class.java.name
        fun getTag(): String {
            return this.TAG
        }
    }


    override val binding: AvatarMainBinding by lazy {
        AvatarMainBinding.inflate(LayoutInflater.from(this@AvatarMainActivity))
    }

    /**
     * This order must match tabTitles and the positions in onPageSelected: index 0 is DIY and
     * index 1 is best.
     */
    private fun createFragments(): ArrayList<Fragment> {
        return arrayListOf(
            AvatarDIYFragment.newInstance(),
            AvatarBestFragment.newInstance()
        )

    }

    private fun setupPagerAndIndicator(
        tabTitles: List<String>,
        fragments: ArrayList<Fragment>
    ) {
        // The pager takes its page count from fragments, while the header takes its count from
        // tabTitles, so both lists need the same size.
        binding.viewPager.adapter = FragmentListAdapter(supportFragmentManager, fragments)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Selecting page 0 or page 1 reports that tab's event with the flag false; any
                // other position reports nothing.
                when (position) {
                    0 -> {
                        // diyhead tab
                        EventTracker.reportEventFlagged(this@AvatarMainActivity, false, "diy_avatar_tab")
                    }
                    1 -> {
                        // best tab
                        EventTracker.reportEventFlagged(this@AvatarMainActivity, false, "best_avatar_tab")
                    }
                    else -> {
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 缓存页 1 个 // 目前只有2个tab
        binding.viewPager.offscreenPageLimit = 1
        val navigator = CommonNavigator(this@AvatarMainActivity)
        // In this adapter, a returns the tab count, b builds the shared indicator line, and c
        // builds the title view for one index.
        navigator.adapter = object : a() {
            override fun a(): Int {
                return tabTitles.size
            }

            override fun b(context: Context?): c_2? {
                return LinePagerIndicator(context).apply {
                    // With MODE_EXACTLY the line uses the fixed lineWidth of 36dp, with a height
                    // of 6dp and 4dp corners. When context is null, these sizes keep their
                    // defaults.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    if (context != null) {
                        lineWidth = dpToPx(context, 36.0f)
                        lineHeight = dpToPx(context, 6.0f)
                        roundRadius = dpToPx(context, 4.0f)
                    }
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(Color.parseColor("#FF7A00"))
                }
            }

            override fun c(context: Context?, index: Int): d {
                return ScaleTransitionPagerTitleView(context).apply {
                    setPadding(DisplayUtil.dpToPx(26f), 0, DisplayUtil.dpToPx(26f), 0)
                    // Titles are looked up by navigator index, so every index must be below
                    // tabTitles.size.
                    text = tabTitles[index]
                    textSize = 16f
                    minScale = 0.9f
                    normalColor = Color.parseColor("#828797")
                    selectedColor = Color.parseColor("#000000")
                    // Tapping a title moves the pager to that page. When that page differs from
                    // the current one, onPageSelected fires and reports its event.
                    setOnClickListener {
                        binding.viewPager.currentItem = index
                    }
                }
            }
        }
        binding.magicIndicator.navigator = navigator
        e.a(
            binding.magicIndicator,
            binding.viewPager
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener {
           this.onBackPressed()
        }
        val tabTitles = listOf(
            "DIY头像",
            "精选头像",
        )
        val fragments: ArrayList<Fragment> = createFragments()
        setupPagerAndIndicator(tabTitles, fragments)
    }


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed state.
     * getItem returns the instances built in createFragments rather than creating new ones.
     */
    class FragmentListAdapter(
        fm: FragmentManager, private val fragmentList: ArrayList<Fragment>,
    ) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        fun getFragments(): ArrayList<Fragment> {
            return fragmentList
        }

    }
}
