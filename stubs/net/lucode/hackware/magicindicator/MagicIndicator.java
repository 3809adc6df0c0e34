/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves:
 * own code written from the program's callers. Hosts a CommonNavigator and hands it the pager's
 * scroll and selection events (ViewPagerHelper.bind).
 */
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.onAttachToMagicIndicator();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) navigator.onPageScrollStateChanged(state);
    }
}
