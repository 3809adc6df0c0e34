/*
 * Supplies the tab strip for TemplateListActivity's CommonNavigator, with one title view per entry
 * in titles and a single line indicator. Clicking a title sets the activity's pager to that index.
 * The pager binding made in the activity then moves the indicator and fires the activity's page
 * listener.
 */
package com.welsatec.fz.ui.main.f_template

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.welsatec.sweetfun.utils.DisplayUtil
import com.welsatec.sweetfun.utils.dpToPx
import com.welsatec.fz.widget.magic.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TemplateTabAdapter(
    private val titles: List<String>,
    private val activity: TemplateListActivity
) : CommonNavigatorAdapter() {

    /**
     * Must equal the pager's page count, since a title index is used directly as a page index.
     */
    override fun getCount(): Int = this.titles.size

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        // Each title has 26dp of horizontal padding on both sides.
        val scaleTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
        scaleTransitionPagerTitleView.setPadding(
            DisplayUtil.dpToPx(26f), 0, DisplayUtil.dpToPx(26f), 0
        )
        scaleTransitionPagerTitleView.text = this.titles[index]
        scaleTransitionPagerTitleView.textSize = 16f
        scaleTransitionPagerTitleView.setMinScale(0.9f)
        scaleTransitionPagerTitleView.setNormalColor(Color.parseColor("#828797"))
        scaleTransitionPagerTitleView.setSelectedColor(Color.parseColor("#000000"))
        scaleTransitionPagerTitleView.setOnClickListener { onTitleClick(index, it) }
        return scaleTransitionPagerTitleView
    }

    /**
     * MODE_EXACTLY draws the line at the fixed width set below, not at the width of the title.
     */
    override fun getIndicator(context: Context?): IPagerIndicator? {

        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        // If context is null, the width, height and radius calls are skipped, and the line keeps
        // the library's defaults.
        if (context != null) {
            indicator.setLineWidth(dpToPx(context, 36f))
            indicator.setLineHeight(dpToPx(context, 6F))
            indicator.setRoundRadius(dpToPx(context, 4f))
        }
        // The start edge accelerates and the end edge decelerates, so the line stretches and then
        // shrinks while a page is swiped.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        indicator.setColors(Color.parseColor("#fb91ce"))
        return indicator
    }

    private fun onTitleClick(i: Int, view: View) {
        // Setting currentItem fires the activity's onPageSelected, so a tab tap reports the same
        // event as a swipe.
        activity.binding.viewPager.currentItem = i
    }
}
