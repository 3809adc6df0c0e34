/*
 * Hosts two avatar tabs, DIY and best, in a ViewPager, with a MagicIndicator tab strip above them.
 * onCreate wires the back button and then calls setupPager. setupPager installs FragmentAdapter,
 * logs a tracking event whenever a page is selected, and builds a CommonNavigator with scaling
 * title views and a line indicator. ViewPagerHelper.bind keeps the strip and the pager in step.
 * The titles, the fragments from createFragments and the positions in onPageSelected are matched
 * by index, so their orders must agree.
 */
package com.welsatec.sweetfun.ui.main.avatar

import app.tracking.MobEventTracker
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.dpToPx
import com.welsatec.sweetfun.widget.magic.ScaleTransitionPagerTitleView
import databinding.ActivityAvatarMainBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AvatarMainActivity : BaseActivity() {
    override val binding by lazy { ActivityAvatarMainBinding.inflate(LayoutInflater.from(this@AvatarMainActivity)) }
    /**
     * Index 0 labels the DIY fragment and index 1 the best fragment, matching createFragments.
     */
    private val titles = listOf("DIY头像", "精选头像")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { onBackClick(it) }
        setupPager(titles, createFragments())
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * The order of these adds fixes each tab's position, which the titles and tracking events rely
     * on.
     */
    private fun createFragments() = ArrayList<Fragment>().apply {
        add(AvatarDIYFragment.newInstance())
        add(AvatarBestFragment.newInstance())
    }

    private fun setupPager(titles: List<String>, fragmentList: ArrayList<Fragment>) {
        binding.viewPager.adapter = FragmentAdapter(supportFragmentManager, fragmentList)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Positions other than 0 and 1 log no event.
                when (position) {
                    0 -> MobEventTracker.logEvent(this@AvatarMainActivity, false, "diy_avatar_tab")
                    1 -> MobEventTracker.logEvent(this@AvatarMainActivity, false, "best_avatar_tab")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Keeps one page on each side alive, so with two tabs both fragments stay attached.
        binding.viewPager.offscreenPageLimit = 1
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size
            override fun getIndicator(context: Context?): IPagerIndicator? {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the fixed 36 dp lineWidth set below, regardless of the title
                // width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                // The dp sizes are applied only when a context is given. Otherwise the indicator
                // keeps its defaults.
                if (context != null) {
                    linePagerIndicator.lineWidth = dpToPx(context, 36f)
                    linePagerIndicator.lineHeight = dpToPx(context, 6f)
                    linePagerIndicator.roundRadius = dpToPx(context, 4f)
                }
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(
                    Color.parseColor(
                        "#fb91ce"
                    )
                )
                return linePagerIndicator
            }

            // Builds one title per index. Tapping a title sets the pager item, which, through the
            // binding below, moves the indicator and fires onPageSelected.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context).apply {
                    setPadding(DisplayUtil.dpToPx(26.0f), 0, DisplayUtil.dpToPx(26.0f), 0)
                    text = titles[index]
                    textSize = 16f
                    // Unselected titles shrink to 90% of their size.
                    minScale = 0.9f
                    normalColor = Color.parseColor("#828797")
                    selectedColor = Color.parseColor("#000000")
                    setOnClickListener {
                        binding.viewPager.currentItem = index
                    }
                }
            }
        }
        binding.magicIndicator.navigator = commonNavigator
        // Links the indicator to the pager
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    /**
     * Returns the fragments held in the list rather than creating new ones.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible fragment, while the
     * off-screen one stops at started.
     */
    class FragmentAdapter(
        supportFragmentManager: FragmentManager,
        val fragmentList: ArrayList<Fragment>
    ) : FragmentStatePagerAdapter(
        supportFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun getCount(): Int = fragmentList.size
    }

    companion object {
        /**
         * Uses the fully qualified class name, and getTag exposes it outside the class.
         */
        private val TAG = AvatarMainActivity::class.java.name

        fun getTag(): String {
            return TAG
        }
    }
}
