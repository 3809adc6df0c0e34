/*
 * Builds a tabbed screen of thirteen pages, each a UsedPicListFragment made with its own number,
 * shown in a ViewPager under a MagicIndicator title strip. onViewCreated creates the fragments and
 * passes them with tabTitles to setupTabs. setupTabs installs the pager adapter and a page
 * listener, then a CommonNavigator whose titles come from TitleNavigatorAdapter. Titles and pages
 * are paired only by list position. ViewPagerHelper.bind passes pager changes to the strip, and
 * title clicks set the pager's current item, so both stay in step.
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
import com.welsatec.sweetfun.R
import com.welsatec.sweetfun.ui.base.BaseFragment
import com.welsatec.sweetfun.utils.getDensity
import app.databinding.FragmentCollectionBinding as SkinFragmentBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class SkinTabFragment : BaseFragment() {

    /**
     * Set in onCreateView. setupTabs reads it, and so do title clicks through
     * TitleNavigatorAdapter.fragment, so neither may run before onCreateView.
     */
    private lateinit var binding: SkinFragmentBinding

    /**
     * Order must match createFragments. For example, position 7 shows "QQ来电秀" over the fragment
     * built with 10. The strip counts this list while the pager counts the fragment list.
     */
    private val tabTitles = listOf(
        "动态", "静态", "充电动画", "微信皮肤", "QQ皮肤",
        "微信头像", "微信来电秀", "QQ来电秀", "图片模板", "拼图",
        "头像DIY", "全局皮肤", "3D壁纸"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container is passed without attaching, because the fragment manager adds the
        // returned root itself.
        binding = SkinFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new set of fragments is made each time the view is created.
        val fragments = createFragments()
        setupTabs(tabTitles, fragments)
    }

    /**
     * The numbers do not follow tab order (the first tab gets 2 and the second gets 1), so only
     * the position in this list ties a page to its title.
     */
    private fun createFragments(): ArrayList<Fragment> {
        val result = ArrayList<Fragment>()
        result.add(UsedPicListFragment.newInstance(2))   // 动态
        result.add(UsedPicListFragment.newInstance(1))   // 静态
        result.add(UsedPicListFragment.newInstance(3))   // 充电动画
        result.add(UsedPicListFragment.newInstance(4))   // 微信皮肤
        result.add(UsedPicListFragment.newInstance(5))   // QQ皮肤
        result.add(UsedPicListFragment.newInstance(6))   // 微信头像
        result.add(UsedPicListFragment.newInstance(7))   // 微信来电秀
        result.add(UsedPicListFragment.newInstance(10))  // QQ来电秀
        result.add(UsedPicListFragment.newInstance(9))   // 图片模板
        result.add(UsedPicListFragment.newInstance(11))  // 拼图
        result.add(UsedPicListFragment.newInstance(12))  // 头像DIY
        result.add(UsedPicListFragment.newInstance(13))  // 全局皮肤
        result.add(UsedPicListFragment.newInstance(15))  // 3D壁纸
        return result
    }

    private fun setupTabs(tabTitles: List<String>, fragments: ArrayList<Fragment>) {
        val binding = this.binding
        
        // 设置ViewPager适配器
        binding.viewPager.adapter = FragmentListAdapter(childFragmentManager, fragments)
        
        // 设置页面切换监听器
        binding.viewPager.addOnPageChangeListener(PageChangeListener())
        
        // 设置预加载页面数
        binding.viewPager.offscreenPageLimit = 1
        
        // 设置MagicIndicator
        val navigator = CommonNavigator(mContext)
        // Passing this fragment lets each title's click reach binding.viewPager.
        navigator.adapter = TitleNavigatorAdapter(tabTitles, this)
        binding.magicIndicator.navigator = navigator
        
        // 绑定ViewPager和MagicIndicator
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)
    }

    /**
     * getItem returns the prebuilt instance for a position rather than creating one.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT caps the other pages below the resumed state.
     */
    class FragmentListAdapter(
        supportFragmentManager: FragmentManager,
        val fragmentList: ArrayList<Fragment>
    ) : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = fragmentList.size

        override fun getItem(position: Int): Fragment = fragmentList[position]
    }

    class TitleNavigatorAdapter(
        val tabTitles: List<String>,
        val fragment: SkinTabFragment
    ) : CommonNavigatorAdapter() {

        override fun getCount(): Int = tabTitles.size

        /**
         * Returning null draws no indicator line, so only the title's own background and color
         * show the selection.
         */
        override fun getIndicator(context: Context?): IPagerIndicator? = null

        /**
         * Wraps a TextView in a FrameLayout inside a CommonPagerTitleView, with paddings scaled by
         * getDensity(). If it returns 2.0, the container gets 20 left and 6 top and bottom.
         */
        override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
            val titleView = CommonPagerTitleView(context)

            // 创建容器布局
            val container = FrameLayout(context!!)
            container.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The right padding is zero, so the gap between tabs comes only from each tab's left
            // padding.
            container.setPadding(
                (10 * getDensity()).toInt(),
                (3 * getDensity()).toInt(),
                0,
                (3 * getDensity()).toInt()
            )

            // 创建标题TextView
            val textView = TextView(context)
            textView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
            textView.gravity = Gravity.CENTER
            textView.textSize = 12.0f
            // This inner padding sets the area the selected and unselected drawables fill. With a
            // factor of 3.0 it is 45 by 21 on each side.
            textView.setPadding(
                (15 * getDensity()).toInt(),
                (7 * getDensity()).toInt(),
                (15 * getDensity()).toInt(),
                (7 * getDensity()).toInt()
            )
            // This is only the starting color; onDeselected and onSelected overwrite it as the selection
            // changes.
            textView.setTextColor(Color.parseColor("#ffffffff"))
            // index runs from 0 to getCount() - 1, which is within tabTitles.
            textView.text = tabTitles[index]

            container.addView(textView)

            // 设置点击事件
            titleView.setOnClickListener {
                // Changing the pager's item moves the strip through the binding, which then calls
                // onSelected on this title and onDeselected on the previous one.
                fragment.binding.viewPager.currentItem = index
            }

            // 设置标题样式切换监听器
            titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                // onDeselected applies the unselected text color and background.
                override fun onDeselected(index: Int, totalCount: Int) {
                    textView.setTextColor(Color.parseColor("#ff282C34"))
                    textView.setBackgroundResource(R.drawable.bg_magic_indi_unselected)
                }

                // onEnter and onLeave do nothing, so during a swipe the style switches all at once
                // instead of blending.
                override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                    // 空实现
                }

                // onSelected applies the selected text color and background.
                override fun onSelected(index: Int, totalCount: Int) {
                    textView.setTextColor(Color.parseColor("#FFFFFF"))
                    textView.setBackgroundResource(R.drawable.bg_magic_indi_selected)
                }

                override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    // 空实现
                }
            })

            // The container becomes the title's content.
            titleView.setContentView(container)
            return titleView
        }
    }

    /**
     * All three callbacks are empty, so registering this listener does not change paging.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // 空实现
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // 空实现
        }

        override fun onPageSelected(position: Int) {
            // 空实现
        }
    }
}
