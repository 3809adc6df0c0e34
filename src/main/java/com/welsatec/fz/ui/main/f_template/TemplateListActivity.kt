/*
 * Shows a template picker screen: a ViewPager holding a TemplatePicFragment page and a
 * PuzzleFragment page, under a MagicIndicator tab strip. onCreate builds the fragment list and
 * passes it with the titles to setupViewPager. That method installs the adapter, a listener that
 * reports one event for each selected page, and a CommonNavigator that draws the titles through
 * TemplateTabAdapter. ViewPagerHelper.bind links the strip and the pager, so scrolling either one
 * moves the other. Titles and fragments are matched by index, so both lists must keep the same
 * length and order.
 */
package com.welsatec.fz.ui.main.f_template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.tracking.EventTracker
import binding.ActivityTemplateListBinding
import com.welsatec.fz.ui.base.BaseActivity
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 选择模版
 */
class TemplateListActivity : BaseActivity() {

    /**
     * Inflated lazily on first access; TemplateTabAdapter also reads this binding to switch pages.
     */
    override val binding: ActivityTemplateListBinding by lazy { ActivityTemplateListBinding.inflate(LayoutInflater.from(this)) }
    private val titles: List<String> = listOf("九宫格", "拼图模板")

    /**
     * The order here must match titles: index 0 is the first title, index 1 the second.
     */
    private fun createFragments(): ArrayList<Fragment> {
        val arrayList = ArrayList<Fragment>()
        arrayList.add(TemplatePicFragment.createInstance())
        arrayList.add(PuzzleFragment.newInstance())
        return arrayList
    }

    private fun setupViewPager(titles: List<String>, fragmentArrayList: ArrayList<Fragment>) {
        binding.viewPager.adapter = FragmentListPagerAdapter(
            supportFragmentManager, fragmentArrayList
        )
        // onPageSelected fires only on a change of page, not for the page shown at start, so the
        // tab 0 event is reported only when the user comes back to it.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        EventTracker.reportEventFlagged(
                            this@TemplateListActivity,
                            false,
                            "nine_pic_template_tab"
                        )
                    }
                    1 -> {
                        EventTracker.reportEventFlagged(
                            this@TemplateListActivity,
                            false,
                            "puzzle_template_tab"
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        binding.viewPager.offscreenPageLimit = 1
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = TemplateTabAdapter(titles, this)
        binding.magicIndicator.setNavigator(commonNavigator)
        // Forwards the pager's scroll and selection events to the indicator so the line follows
        // swipes.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener { onBackClick(it) }
        setupViewPager(this.titles, createFragments())
    }

    /**
     * Behavior 1 tells FragmentStatePagerAdapter to resume only the current page's fragment; the
     * other loaded page is kept started but not resumed.
     */
    class FragmentListPagerAdapter(
        supportFragmentManager: FragmentManager,
        fragmentList: ArrayList<Fragment>
    ) : FragmentStatePagerAdapter(
        supportFragmentManager, 1
    ) {
        val fragments: ArrayList<Fragment>

        init {
            fragments = fragmentList
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Returns the prebuilt instance at i; getCount bounds i, so the pager never asks past the
         * list.
         */
        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

    }

    companion object {
        /**
         * The class name is cached once, so getClassName always returns the same string.
         */
        private val className: String = TemplateListActivity::class.java.name
        fun getClassName(): String = className
    }
}
