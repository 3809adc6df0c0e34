/*
 * Hosts two tabs in a ViewPager, TemplatePicFragment and PuzzleFragment, with a MagicIndicator
 * title bar above them. titles and the list from createFragments are matched by index, so both
 * must keep the same order and length. setupViewPager attaches the pager adapter and a page
 * listener that logs one tracking event per tab. It also sets up a CommonNavigator whose title
 * clicks move the pager. ViewPagerHelper.bind keeps the indicator in step with swipes.
 */
package com.welsatec.sweetfun.ui.main.template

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
import app.tracking.MobEventTracker
import com.welsatec.sweetfun.ui.base.BaseActivity
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.dpToPx
import com.welsatec.sweetfun.widget.magic.ScaleTransitionPagerTitleView
import databinding.ActivityTemplateListBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TemplateListActivity: BaseActivity() {
    override val binding: ActivityTemplateListBinding by lazy {
        ActivityTemplateListBinding.inflate(LayoutInflater.from(this))
    }

    /**
     * Index 0 titles the TemplatePicFragment page and index 1 the PuzzleFragment page.
     */
    private val titles: List<String> = arrayListOf("九宫格", "拼图模板")

    companion object {
        // Fully qualified class name, exposed through getClassName.
        private val className = TemplateListActivity::class.java.name
        fun getClassName(): String = className
    }

    /**
     * Serves pages from a list built in advance, so getItem hands back the same instances rather
     * than creating new ones. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen
     * reaches the resumed state.
     */
    class FragmentAdapter(supportFragmentManager: FragmentManager, fragmentList: ArrayList<Fragment>) : FragmentStatePagerAdapter(supportFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        val fragments: ArrayList<Fragment>

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        init {
            fragments = fragmentList
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { onBackClick(it) }

        val fragments = createFragments()
        setupViewPager(titles, fragments)
    }

    private fun createFragments(): ArrayList<Fragment> {
        val fragments = arrayListOf<Fragment>()
        fragments.add(TemplatePicFragment.newInstance())
        fragments.add(PuzzleFragment.create())
        return fragments
    }

    private fun setupViewPager(titles: List<String>, fragments: ArrayList<Fragment>) {
        binding.viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Each tab selection logs its own event, and positions other than 0 and 1 log
                // nothing.
                when(position){
                    0 -> {
                        MobEventTracker.logEvent(this@TemplateListActivity, false, "nine_pic_template_tab")
                    }
                    1 -> {
                        MobEventTracker.logEvent(this@TemplateListActivity, false, "puzzle_template_tab")
                    }
                }
            }

        })
        // With only two pages, a limit of one keeps the hidden page attached, so switching tabs
        // does not rebuild it.
        binding.viewPager.offscreenPageLimit = 1
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // One title per entry in titles. The navigator and the pager agree only while
                // titles matches the fragment list.
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth, here 36dp, whatever the width of the
                // title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // With a null context the width, height and radius keep their defaults.
                context?.let {
                    indicator.lineWidth = dpToPx(it, 36f)
                    indicator.lineHeight = dpToPx(it, 6f)
                    indicator.roundRadius = dpToPx(it, 4f)
                }
                indicator.startInterpolator = AccelerateInterpolator()
                // The two ends of the line use different interpolators, so the line stretches and
                // shrinks while it slides between tabs.
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#fb91ce"))
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setPadding(DisplayUtil.dpToPx(26f),0,DisplayUtil.dpToPx(26f),0)
                simplePagerTitleView.setText(titles[index])
                simplePagerTitleView.textSize = 16f
                // Unselected titles shrink to 90% and turn grey, while the selected one is shown
                // at full size in black.
                simplePagerTitleView.minScale = 0.9f
                simplePagerTitleView.setNormalColor(Color.parseColor("#828797"))
                simplePagerTitleView.setSelectedColor(Color.parseColor("#000000"))
                simplePagerTitleView.setOnClickListener { onTitleClick(index, it) }
                return simplePagerTitleView
            }

            private fun onTitleClick(index: Int, it: View?) {
                // Only moves the pager. The page listener and the bound indicator then update from
                // that change.
                binding.viewPager.setCurrentItem(index)
            }
        }
        binding.indicator.setNavigator(commonNavigator)
        // Forwards the pager's scroll and selection callbacks to the indicator, so swiping moves
        // the line and the titles.
        ViewPagerHelper.bind(binding.indicator, binding.viewPager)
    }

    private fun onBackClick(it: View){
        finish()
    }

}
