package com.welsatec.sweetfun.ui.main

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.dpToPx
import com.welsatec.sweetfun.widget.magic.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Adapter class for tab titles in ViewPager
 */
class TabTitleAdapter(private val titles: ArrayList<String>, private val fragment: TabMainMemberFragment) :
    CommonNavigatorAdapter() {
    /**
     * Returns the number of items in the adapter.
     */
    override fun getCount(): Int = titles.size

    /**
     * Creates and returns an indicator for the tab bar.
     */
    override fun getIndicator(context: Context?): IPagerIndicator = LinePagerIndicator(context).apply {
        // MODE_EXACTLY draws the line at lineWidth (26dp) instead of the title's width.
        mode = LinePagerIndicator.MODE_EXACTLY
        // With a null context, the indicator keeps its default line sizes.
        context?.let {
            lineWidth = dpToPx(it, 26f)
            lineHeight = dpToPx(it, 4f)
            roundRadius = dpToPx(it, 2f)
        }
        startInterpolator = AccelerateInterpolator()
        endInterpolator = DecelerateInterpolator(2.0f)

        setColors(Color.parseColor("#FF648E"))
    }

    /**
     * Creates and returns a tab title view.
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        return ScaleTransitionPagerTitleView(context).apply {
            setPadding(DisplayUtil.dpToPx(12f), 0, DisplayUtil.dpToPx(12f), 0)
            // index comes from the navigator and stays below getCount(), which is titles.size.
            text = titles[index]
            textSize = 18f
            /* Set the scaling ratio to apply when the unselected state is normal */
            minScale = 0.9f
            normalColor = Color.parseColor("#828797")
            selectedColor = Color.parseColor("#000000")
            //处理标题的点击事件
            setOnClickListener {
                // Tapping a title selects the pager page with the same index, so titles must stay
                // in the pager's page order.
                fragment.binding.viewPager.currentItem=index
            }
        }
    }


}
