/*
 * Stand-in for MagicIndicator's IPagerIndicator (not served by any registry): an indicator view
 * drawn under the titles, given the titles' bounds and the pager's events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Bounds of each title view, in the indicator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
