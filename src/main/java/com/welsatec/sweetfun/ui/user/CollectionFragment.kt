/*
 * Shows a tabbed screen: a ViewPager of thirteen CollectionListFragment pages under a
 * MagicIndicator strip of text titles. Once the view exists, onViewCreated hands the titles and
 * the page list from createFragments to setupViewPager. That method sets the pager adapter, builds
 * a CommonNavigator around TitleAdapter and binds the indicator to the pager so swiping and
 * tapping stay in step. Titles and pages are paired by position. binding must be inflated in
 * onCreateView before any of this runs, because TitleAdapter's click handler reads it through its
 * CollectionFragment reference.
 */
package com.welsatec.sweetfun.ui.user

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.databinding.FragmentCollectionBinding
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.utils.getDensity
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class CollectionFragment : BaseFragment() {
    private val tag = "CollectionFragment"
    private lateinit var binding: FragmentCollectionBinding
    /**
     * Both this list and createFragments hold 13 entries; TitleAdapter counts titles and the pager
     * counts fragments, so the nth title labels the nth page.
     */
    private val titles = listOf("动态", "静态", "充电动画", "微信皮肤", "QQ皮肤", "微信头像", "微信来电秀", "QQ来电秀", "图片模板", "拼图", "头像DIY", "全局皮肤", "3D壁纸")

    /**
     * Serves a fixed list built beforehand: getItem hands back the same stored instance for a
     * position instead of creating a new one. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the
     * visible page is resumed.
     */
    class CollectionPagerAdapter(supportFragmentManager: FragmentManager,
                                 fragmentList: ArrayList<Fragment>) :
        FragmentStatePagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
        val fragments = fragmentList
        override fun getCount(): Int {
            return fragments.size;
        }


        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }



    /**
     * The number passed to newInstance is not the page position: the first page gets 2, the second
     * 1, and the eighth gets 10 before the ninth's 9. Reordering here without reordering titles
     * mislabels the tabs.
     */
    private fun createFragments(): ArrayList<Fragment> {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(CollectionListFragment.newInstance(2))
        fragmentList.add(CollectionListFragment.newInstance(1))
        fragmentList.add(CollectionListFragment.newInstance(3))
        fragmentList.add(CollectionListFragment.newInstance(4))
        fragmentList.add(CollectionListFragment.newInstance(5))
        fragmentList.add(CollectionListFragment.newInstance(6))
        fragmentList.add(CollectionListFragment.newInstance(7))
        fragmentList.add(CollectionListFragment.newInstance(10))
        fragmentList.add(CollectionListFragment.newInstance(9))
        fragmentList.add(CollectionListFragment.newInstance(11))
        fragmentList.add(CollectionListFragment.newInstance(12))
        fragmentList.add(CollectionListFragment.newInstance(13))
        fragmentList.add(CollectionListFragment.newInstance(15))
        return fragmentList
    }

    /**
     * Every callback is empty, so registering this listener leaves paging unchanged.
     */
    class NoopPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }
    }

    class TitleAdapter(
        private val titles: List<String>,
        private val fragment: CollectionFragment
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        /**
         * Builds one tab: a centred TextView inside a FrameLayout inside a CommonPagerTitleView.
         * Padding is in dp times getDensity(); at density 3 the frame gets 30px on the left and
         * 9px top and bottom, and the text gets 45px sideways and 21px vertically. context!!
         * throws if the navigator passes null.
         */
        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val commonPagerTitleView = CommonPagerTitleView(context)
            val frameLayout = FrameLayout(context!!)
            frameLayout.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            frameLayout.setPadding(
                (10 * getDensity()).toInt(),
                (3f * getDensity()).toInt(),
                0,
                (3f * getDensity()).toInt()
            )
            val textView = TextView(context)
            textView.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        gravity = Gravity.CENTER
                    }
            textView.gravity = Gravity.CENTER
            textView.textSize = 12f
            textView.setPadding(
                (getDensity() * 15f).toInt(),
                (getDensity() * 7f).toInt(),
                (getDensity() * 15f).toInt(),
                (getDensity() * 7f).toInt()
            )
            // Only the starting colour; TitleColorListener replaces it with white or dark as soon
            // as the tab's selection state is reported.
            textView.setTextColor(Color.parseColor("#ffffffff"))
            textView.text = titles[index]
            frameLayout.addView(textView)
            // Tapping a tab moves the pager; ViewPagerHelper then reports the new page back to the
            // indicator, which triggers onSelected/onDeselected.
            commonPagerTitleView.setOnClickListener { fragment.binding.viewPager.currentItem = index }
            commonPagerTitleView.setOnPagerTitleChangeListener(TitleColorListener(textView))
            commonPagerTitleView.setContentView(frameLayout)
            return commonPagerTitleView
        }

        /**
         * No indicator is drawn, so the selected tab is marked only by the background
         * TitleColorListener sets.
         */
        override fun getIndicator(context: Context?): IPagerIndicator? {
            return null
        }

        /**
         * Reacts only to selection, not scroll progress: onLeave and onEnter do nothing, so
         * colours switch at once rather than fading during a swipe.
         */
        class TitleColorListener(private val textView: TextView) : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onLeave(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
            }

            override fun onEnter(
                index: Int,
                totalCount: Int,
                percent: Float,
                leftToRight: Boolean
            ) {
            }

            // Selected title: white text on the selected background
            override fun onSelected(index: Int, totalCount: Int) {
                textView.setTextColor(Color.parseColor("#FFFFFF"))
                textView.setBackgroundResource(R.drawable.bg_magic_indi_selected)
            }

            // Unselected title: dark text on the unselected background
            override fun onDeselected(index: Int, totalCount: Int) {
                textView.setTextColor(Color.parseColor("#ff282C34"))
                textView.setBackgroundResource(R.drawable.bg_magic_indi_unselected)
            }

        }
    }

    private fun setupViewPager(titles: List<String>, fragments: ArrayList<Fragment>) {
        // childFragmentManager nests the pages under this fragment, so they follow its lifecycle.
        binding.viewPager.adapter = CollectionPagerAdapter(childFragmentManager, fragments)
        binding.viewPager.addOnPageChangeListener(NoopPageChangeListener())
        // Keeps one page on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 1
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = TitleAdapter(titles, this)
        binding.magicIndicator.navigator = commonNavigator
        // Bound after the navigator is set so the indicator follows both scrolling and page
        // selection.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentCollectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view gets fresh page instances and a new
        // adapter.
        setupViewPager(titles, createFragments())
    }


}
