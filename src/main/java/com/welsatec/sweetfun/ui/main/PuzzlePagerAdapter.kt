/*
 * Supplies a two-page pager in which position 0 builds a TemplatePicFragment and any other
 * position a PuzzleFragment.
 */
package com.welsatec.sweetfun.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welsatec.sweetfun.ui.main.template.PuzzleFragment
import com.welsatec.sweetfun.ui.main.template.TemplatePicFragment

class PuzzlePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            TemplatePicFragment.newInstance()
        } else{
            PuzzleFragment.create()
        }
    }

    override fun getCount(): Int {
        // Fixed at 2, so getItem only ever sees positions 0 and 1.
        return 2
    }

}
